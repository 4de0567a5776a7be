// Stand-in for Google Play services' Tasks (com.google.android.gms.tasks.Tasks): waits for a task.
// The stand-in tasks are finished when made, so nothing is waited for.
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Tasks {

    private Tasks() {
    }

    /** The task's result; a failed task throws ExecutionException with its failure as the cause. */
    public static <T> T await(Task<T> task, long timeout, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        if (task.failure != null) throw new ExecutionException(task.failure);
        return task.result;
    }
}
