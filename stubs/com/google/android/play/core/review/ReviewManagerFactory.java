// Stand-in for Play Core's ReviewManagerFactory (Play Core is not served here): its ReviewManager
// answers requestReviewFlow with a failed task, like a device without the Play Store; a launched
// flow completes at once, as the real one does when it shows nothing.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.Tasks;

public class ReviewManagerFactory {

    /**
     * The context argument is never used in this stub, unlike Play Core, whose factory builds its
     * manager from the given context.
     */
    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Tasks.forException(new IllegalStateException("Play Store not found (Play Core stand-in)"));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return Tasks.forResult(null);
            }
        };
    }
}
