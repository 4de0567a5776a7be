// Stand-in for Google Play services' Task (com.google.android.gms.tasks.Task): the finished
// outcome of an asynchronous call, a result or a failure. Listeners are told on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {

    final T result;
    final RuntimeException failure;

    /** A task that finished with result, or, where failure is not null, failed with it. */
    public Task(T result, RuntimeException failure) {
        this.result = result;
        this.failure = failure;
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    /** The result; a failed task throws its failure. */
    public T getResult() {
        if (failure != null) throw failure;
        return result;
    }
}
