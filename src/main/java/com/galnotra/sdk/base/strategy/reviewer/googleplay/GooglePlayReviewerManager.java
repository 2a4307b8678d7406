/*
 * Starts the in-app review flow when invoke receives the "appReviewer" tag with an Activity as its
 * first parameter. On a ThreadManager executor thread it creates a ReviewManager and requests a
 * ReviewInfo. On success it launches the review flow. When that flow completes, when the request
 * fails, or when scheduling throws, it sends a broadcast limited to this package so a receiver
 * knows the review step is over. The reviewManager field is shared by the request and launch
 * steps, so launchReviewFlow relies on appReviewer having set it first.
 */
package com.galnotra.sdk.base.strategy.reviewer.googleplay;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.galnotra.sdk.base.manager.BaseManager;
import com.galnotra.sdk.base.manager.ThreadManager;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.LLog;

public class GooglePlayReviewerManager extends BaseManager {


    /**
     * Set on the executor thread in appReviewer and read later by launchReviewFlow; each review
     * call replaces it with a fresh instance.
     */
    private ReviewManager reviewManager;


    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public Object invoke(String tag, Object... params) {
        // Only this tag is handled here; any other tag, or an empty params array, falls through to
        // BaseManager. The cast throws ClassCastException if params[0] is not an Activity.
        if ("appReviewer".equals(tag) &&  params.length > 0) {
            Activity activity = (Activity) params[0];
            if (activity != null) {
                appReviewer(activity);
            } else {
                LLog.d("GooglePlayReviewerManager", "activity is null");
            }
            // Returns null whether or not a review was started; the outcome is reported later only
            // through the close broadcast.
            return null;
        }
        return super.invoke(tag, params);
    }

    private void appReviewer(final Activity activity){
        // The catch covers only scheduling the Runnable on the executor; exceptions thrown later
        // inside run or the listeners are not caught here.
        try {
            ThreadManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    reviewManager = ReviewManagerFactory.create(activity);
                    reviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                        @Override
                        public void onComplete(Task<ReviewInfo> task) {
                            if (task.isSuccessful()) {
                                ReviewInfo result = task.getResult();
                                LLog.d("GooglePlayReviewerHelper", "task >>> " + result.toString());
                                launchReviewFlow(activity, result);
                            } else {
                                // A failed request still sends the close broadcast, so the
                                // receiver hears back whether or not any review UI appeared.
                                sendCloseCallback(activity);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            sendCloseCallback(activity);
            LLog.e("GooglePlayReviewerHelper", " >>> "+e.toString());
        }
    }

    private void launchReviewFlow(final Activity activity, ReviewInfo reviewInfo) {
        reviewManager.launchReviewFlow(activity, reviewInfo)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // The listener fires on every completion of the launch task, successful or
                        // not, so the close broadcast follows any launch attempt.
                        sendCloseCallback(activity);
                        LLog.d("GooglePlayReviewerHelper", "launchReviewFlow >>> onComplete");
                    }
                });
    }

    private void sendCloseCallback(Activity activity) {
        // The action comes from Constants for this application context, and setPackage limits
        // delivery to this app's receivers; the "type" extra is always 34.
        Intent broadcastIntent = new Intent(Constants.BroadcastConstants.getRequiredAction(activity.getApplicationContext()));
        broadcastIntent.setPackage(activity.getPackageName());
        broadcastIntent.putExtra("type", 34);
        activity.sendBroadcast(broadcastIntent);
    }
}
