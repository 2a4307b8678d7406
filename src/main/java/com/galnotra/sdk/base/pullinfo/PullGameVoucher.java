/*
 * Polls the server for the current user's point balance until it differs from the value held in
 * UserInfo, then stores the new value and broadcasts it within the app. pullInfoTask starts at
 * most one background loop at a time. The loop waits one second; then queryVoucher asks the
 * server, waits ten seconds on the instance monitor and calls itself again. The loop stops by
 * throwing VoucherQueryQuitException when the balance changes, the retry limit passes or a wait is
 * interrupted, and the catch resets the shared count and busy flag so a later call can start a new
 * loop.
 */
package com.galnotra.sdk.base.pullinfo;

import android.content.Intent;

import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.network.HttpsEngine;
import com.galnotra.sdk.base.network.JsonResponse;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.LLog;

import java.util.HashMap;
import java.util.Map;

public class PullGameVoucher {

    private static final String FILE_REQUEST_QUERY_DB = "/v2/api/sdk/pay/query_lilith_points";

    /**
     * queryVoucher throws once the count exceeds this, so counts 0 through 10 each send a request:
     * eleven requests at most per run.
     */
    private static final int MAX_REQUEST_COUNT = 10;
    private static final String TAG = "PullGameVoucher";

    private volatile int mRequestCount = 0;
    private volatile boolean mIsRequesting = false;

    private static class SingletonHolder {
        private static final PullGameVoucher INSTANCE = new PullGameVoucher();
    }

    public static PullGameVoucher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PullGameVoucher() {
    }

    public void pullInfoTask() {
        // The reset comes before the busy check, so a call while a loop is running gives that loop
        // a fresh retry budget instead of starting a second loop.
        mRequestCount = 0;
        if (mIsRequesting) {
            return;
        }
        mIsRequesting = true;
        SDKRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (PullGameVoucher.this) {
                    try {
                        // One-second delay before the first query; wait releases this monitor in
                        // the meantime.
                        PullGameVoucher.this.wait(1000);
                    } catch (InterruptedException e) {
                        mRequestCount = 0;
                        mIsRequesting = false;
                        e.printStackTrace();
                        return;
                    }
                }
                try {
                    queryVoucher();
                } catch (VoucherQueryQuitException | RuntimeException e) {
                    mRequestCount = 0;
                    mIsRequesting = false;
                    e.printStackTrace();
                }
            }
        });
    }

    private synchronized void queryVoucher() throws VoucherQueryQuitException {
        if (mRequestCount > MAX_REQUEST_COUNT) {
            throw new VoucherQueryQuitException();

        }
        LLog.d(TAG, "querying voucher, count = " + mRequestCount);
        User currentUser = UserManager.getInstance().getCurrentUser();
        // Baseline for the comparison: the poll ends only once the server's value differs from it.
        int prevPoint = currentUser.getUserInfo().getRestPoint();
        Map<String, String> params = new HashMap<>();
        params.put("app_uid", currentUser.getAppUid() + "");
        params.put("app_token", currentUser.getAppToken());
        HttpsEngine.Response response = SDKRuntime.getInstance().getHttpsEngine().postHttpsRequestSync(FILE_REQUEST_QUERY_DB, params);
        if (response != null && response.isSuccess()) {
            JsonResponse jsonResponse = JsonResponse.parseData(FILE_REQUEST_QUERY_DB, response.getResponseMsg());
            if (jsonResponse != null && jsonResponse.getData() != null) {
                String newPoint = jsonResponse.getData().optString("rest_points");
                String result = jsonResponse.getData().optString("result");
                LLog.d(TAG, "voucher received, count = " + mRequestCount + ", point = " + newPoint);
                // A result other than success, or a failed or empty response, falls through to the
                // retry wait.
                if ("success".equals(result)) {
                    int nextPoint = 0;
                    try {
                        // An unparsable value leaves nextPoint at 0.
                        nextPoint = Integer.parseInt(newPoint);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (nextPoint != prevPoint) {
                        currentUser.getUserInfo().setRestPoint(nextPoint);
                        sendResumePurchaseSucceedBroadcast(nextPoint);
                        // Thrown to stop the loop once the change has been stored and broadcast.
                        throw new VoucherQueryQuitException();
                    }
                }
            }
        }
        try {
            // wait inside this synchronized method releases the monitor, so another thread can
            // enter a block synchronized on this instance during the pause.
            wait(10 * 1000); // 十秒后再查询一次
        } catch (InterruptedException e) {
            throw new VoucherQueryQuitException(e);
        }
        mRequestCount++;
        // Each retry adds a stack frame, at most twelve deep counting the call that throws at the
        // limit.
        queryVoucher();
    }

    void sendResumePurchaseSucceedBroadcast(int nextPoint) {
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(SDKRuntime.getInstance().getApplicationContext()));
        intent.setPackage(SDKRuntime.getInstance().getApplicationContext().getPackageName());
        // Broadcast type 11, with the new balance under the price key; setPackage limits delivery
        // to this app's own package.
        intent.putExtra("type", 11);
        intent.putExtra("price", nextPoint);
        SDKRuntime.getInstance().sendBroadcast(intent);
    }

    private static class VoucherQueryQuitException extends Exception {
        private VoucherQueryQuitException() {
        }

        private VoucherQueryQuitException(Throwable cause) {
            super(cause);
        }
    }
}
