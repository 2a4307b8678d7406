/*
 * Stand-in for Google Play Core's com.google.android.play.core.review.ReviewManager. As the Play
 * service does, it hands out a review ticket only when the Play Store app is on the device, and
 * a ticket opens one flow; the flow's task completes when the flow is over, whether or not the
 * player left a review (the Play service never tells).
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    static final String PLAY_STORE = "com.android.vending";

    private final Context mContext;

    ReviewManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public Task<ReviewInfo> requestReviewFlow() {
        Task<ReviewInfo> task = new Task<>();
        try {
            mContext.getPackageManager().getPackageInfo(PLAY_STORE, 0);
            task.setResult(new ReviewInfo(mContext.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            task.setException(new IllegalStateException("Play Store app is not installed", e));
        }
        return task;
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Task<Void> task = new Task<>();
        if (reviewInfo == null || !reviewInfo.getPackageName().equals(activity.getPackageName())) {
            task.setException(new IllegalArgumentException("ReviewInfo of another app"));
        } else {
            reviewInfo.use();
            task.setResult(null);
        }
        return task;
    }
}
