// Stand-in for the Play Core tasks API's OnCompleteListener (not served here).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
