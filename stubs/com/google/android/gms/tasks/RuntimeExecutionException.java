// Stand-in for Google Play services' RuntimeExecutionException
// (com.google.android.gms.tasks.RuntimeExecutionException): a task that failed, as its result reports it.
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {
}
