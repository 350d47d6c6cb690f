// Stand-in for Google Play services' com.google.android.gms.tasks.OnCompleteListener (not served by
// any registry here): called on the main thread when a stand-in Task is complete.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
