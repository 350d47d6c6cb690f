// Stand-in for Google Play services' com.google.android.gms.tasks.Tasks (not served by any registry
// here): makes the completed Tasks that the Firebase Auth stand-in returns.
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<>(null, e);
    }
}
