// Stand-in for the Play Core tasks API's OnSuccessListener (not served here).
package com.google.android.play.core.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
