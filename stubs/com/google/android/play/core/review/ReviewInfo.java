/*
 * Stand-in for Google Play Core's com.google.android.play.core.review.ReviewInfo: the ticket of
 * one review flow, for the app that asked for it.
 */
package com.google.android.play.core.review;

public final class ReviewInfo {
    private final String mPackageName;
    private boolean mUsed;

    ReviewInfo(String packageName) {
        mPackageName = packageName;
    }

    String getPackageName() {
        return mPackageName;
    }

    synchronized boolean use() {
        boolean first = !mUsed;
        mUsed = true;
        return first;
    }

    @Override
    public String toString() {
        return "ReviewInfo{" + mPackageName + "}";
    }
}
