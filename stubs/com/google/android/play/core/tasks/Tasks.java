// Stand-in for the Play Core tasks API's Tasks (not served here): makes completed tasks for the other
// stand-ins.
package com.google.android.play.core.tasks;

public final class Tasks {

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(null, exception);
    }
}
