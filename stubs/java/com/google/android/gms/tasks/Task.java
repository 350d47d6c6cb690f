// Stand-in for Google Play services' com.google.android.gms.tasks.Task (not served by any registry
// here): an already completed result or failure (made by Tasks) whose listeners are posted to the
// main looper. A listener bound to an activity is skipped once that activity is destroyed.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** Throws when the task failed, as the real Task does. */
    public TResult getResult() {
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    /**
     * Checked only for destruction when the post runs; the real Task drops such a listener once
     * the activity stops.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!activity.isDestroyed()) {
                listener.onComplete(this);
            }
        });
        return this;
    }
}
