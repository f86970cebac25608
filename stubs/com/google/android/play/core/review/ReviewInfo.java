// Stand-in for Play Core's ReviewInfo (Play Core is not served here): never made, since
// requestReviewFlow always fails here.
package com.google.android.play.core.review;

import android.os.Parcelable;

public abstract class ReviewInfo implements Parcelable {
}
