/*
 * Pays a server-made order with the Alipay SDK's PayTask and turns the cashier's result status
 * into the SDK's pay callbacks. It also opens the Alipay app to sign a pay agreement. doPay needs
 * the order_info string from the server's order. It runs the blocking cashier on the short-task
 * executor, then posts the outcome back to the main thread, where onPaySuccess or onPayFail reach
 * the PayListener.
 */
package com.galnotra.sdk.base.strategy.pay.ali;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.domestic.strategy.pay.BaseDomesticPayStrategy;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Pays the server's order through the Alipay cashier, and signs Alipay pay agreements.
 */
public class AliPayStrategy extends BaseDomesticPayStrategy {
    private static final String TAG = "AliPayStrategy";

    // the pay codes of ErrorConstants (ERR_PAY_THIRD_PARTY_*)
    private static final int ERR_PAY_USER_CANCELED = -40;
    private static final int ERR_PAY_FAILED = -41;
    private static final int ERR_PAY_PROCESSING = -42;
    private static final int ERR_PAY_NOT_INSTALLED_OR_SUPPORTED = -45;

    /**
     * The URL-encoded agreement order is appended after sign_params; the rest of the URL is used
     * as it stands.
     */
    private static final String SIGN_URL = "alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=";

    public AliPayStrategy(Activity activity, PayType payType, PayListener payListener) {
        super(activity, payType, payListener);
    }

    @Override
    protected void doPay(final Map<String, String> params, Map<String, String> initParams, final Map<String, String> convertedParams) {
        // Without order_info there is nothing to hand the cashier, so the pay fails with
        // ERR_PAY_FAILED and the converted params.
        final String orderInfo = params.get("order_info");
        if (TextUtils.isEmpty(orderInfo)) {
            onPayFail(ERR_PAY_FAILED, convertedParams);
            return;
        }
        // the cashier blocks until the player leaves it
        SDKRuntime.getInstance().getThreadManager().getShortTaskExecutor().execute(() -> {
            Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
            // A null result leaves the status null, which falls through to ERR_PAY_FAILED.
            final String status = result == null ? null : result.get("resultStatus");
            LLog.d(TAG, "alipay result = " + result);
            // Posting to the main looper makes listeners run on the UI thread rather than on the
            // executor's thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                // The reported info is the converted params plus the server's order_id. For
                // example, status 6001 reports ERR_PAY_USER_CANCELED (-40) with that order_id.
                Map<String, String> info = new HashMap<>(convertedParams);
                info.put("order_id", params.get("order_id"));
                // Only 9000 counts as paid. 8000 and 6004 report as still processing (-42), 6001
                // as canceled (-40), and any other status as failed (-41).
                if ("9000".equals(status)) {
                    onPaySuccess(info);
                } else if ("8000".equals(status) || "6004".equals(status)) {
                    onPayFail(ERR_PAY_PROCESSING, info);
                } else if ("6001".equals(status)) {
                    onPayFail(ERR_PAY_USER_CANCELED, info);
                } else {
                    onPayFail(ERR_PAY_FAILED, info);
                }
            });
        });
    }

    /**
     * Opens Alipay on the agreement order that the server made; the server learns of the signing
     * from Alipay.
     */
    @Override
    public void signContract(Activity activity, String order, SignContractListener listener) {
        // A missing activity or an empty order fails at once with ERR_PAY_FAILED.
        if (activity == null || TextUtils.isEmpty(order)) {
            listener.onSignContractFailed(ERR_PAY_FAILED);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SIGN_URL + URLEncoder.encode(order, "UTF-8")));
            // If no installed app resolves the URL, the listener gets -45 instead of startActivity
            // being tried.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                listener.onSignContractFailed(ERR_PAY_NOT_INSTALLED_OR_SUPPORTED);
                return;
            }
            activity.startActivity(intent);
            // Success here means only that the app was opened; the signing's result goes to the
            // server, not to this listener.
            listener.onSignContractSuccess();
        } catch (Exception e) {
            // Encoding or launch errors are logged and reported as ERR_PAY_FAILED.
            LLog.re(TAG, "sign contract: " + e);
            listener.onSignContractFailed(ERR_PAY_FAILED);
        }
    }
}
