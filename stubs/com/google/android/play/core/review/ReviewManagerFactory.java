/*
 * Stand-in for Google Play Core's com.google.android.play.core.review.ReviewManagerFactory.
 */
package com.google.android.play.core.review;

import android.content.Context;

/**
 * Play Core's ReviewManager is an interface; here create returns a new class instance on every
 * call.
 */
public class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager(context);
    }
}
