/*
 * Polls a VIP heartbeat while the VIP entrance is enabled: one request at once, then one every 300
 * seconds. Polling restarts after a login or bind succeeds, when command 611 arrives, and when the
 * app broadcast carries type 5 with success. Each request sends the current user's app and
 * platform credentials through VipHeartBeatHandler. mHeartBeatObserver receives the reply, stores
 * a new VipInfo in UserManager and broadcasts the gift count to this app's package. onCreate must
 * run before any of these triggers, and onDestroy undoes its registrations.
 */
package com.galnotra.sdk.base.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.galnotra.sdk.account.base.handler.VipHeartBeatHandler;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.account.base.observer.BindObserver;
import com.galnotra.sdk.account.base.observer.LoginObserver;
import com.galnotra.sdk.account.base.observer.VipHeartBeatObserver;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.handler.HandlerFactory;
import com.galnotra.sdk.base.manager.BaseManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.model.UserDetail;
import com.galnotra.sdk.base.model.VipInfo;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.util.AppBaseUtils;
import com.galnotra.sdk.common.util.LLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class VipRedPointManager extends BaseManager {

    private static final String TAG = "VipRedPointManager";

    /**
     * Set in onCreate and used again in onDestroy to unregister the receiver, so onDestroy assumes
     * onCreate has run.
     */
    private Context mContext;

    /**
     * The value is in seconds; resumeTask multiplies it by 1000, giving a period of 300000 ms.
     */
    private static final int VIP_RED_POINT_HEARTBEAT_INTERVAL = 300;

    /**
     * A single timer thread runs every heartbeat request, never on the main thread.
     */
    private final Timer mTimer = new Timer();

    private TimerTask mTimerTask;

    @Override
    public void onCreate() {
        SDKRuntime.getInstance().addObserver(mHeartBeatObserver);
        SDKRuntime.getInstance().addObserver(loginObserver);
        SDKRuntime.getInstance().addObserver(bindObserver);
        SDKRuntime.getInstance().addObserver(redPointObserver);
        mContext = SDKRuntime.getInstance().getApplicationContext();

        mReceiver = new SDKBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.BroadcastConstants.getRequiredAction(mContext));
        AppBaseUtils.registerBroadcastReceiver(mContext, mReceiver, intentFilter);
    }

    private final LoginObserver loginObserver = new LoginObserver() {
        @Override
        protected void onSuccess(int status, Map<String, String> params, JSONObject response) {
            super.onSuccess(status, params, response);
            // Login success restarts the schedule, so the new user gets an immediate heartbeat.
            resumeTask();
        }
    };

    private final BindObserver bindObserver = new BindObserver() {
        @Override
        protected void onSuccess(int status, Map<String, String> params, JSONObject response) {
            super.onSuccess(status, params, response);
            resumeTask();
        }
    };

    private final VipRedPointObserver redPointObserver = new VipRedPointObserver() {
        @Override
        protected void onNotify() {
            super.onNotify();
            resumeTask();
        }
    };

    private SDKBroadCastReceiver mReceiver;

    @Override
    public void onDestroy() {
        cancelTask();
        // A cancelled Timer rejects new tasks, so resumeTask must not run after this point. The
        // observers and receiver removed just below are its only callers.
        mTimer.cancel();
        SDKRuntime.getInstance().deleteObserver(mHeartBeatObserver);
        SDKRuntime.getInstance().deleteObserver(loginObserver);
        SDKRuntime.getInstance().deleteObserver(bindObserver);
        SDKRuntime.getInstance().deleteObserver(redPointObserver);
        mContext.unregisterReceiver(mReceiver);
        mReceiver = null;
    }

    private void resumeTask() {
        if (!SDKConfig.INSTANCE.getConfigParams().isShowVipEntrance()) {
            // vip 开关没有开放则不走心跳
            return;
        }
        // Cancelling first makes every trigger restart the schedule from zero. A cancelled
        // TimerTask cannot be scheduled again, so a new task is built each time.
        cancelTask();
        // After cancelTask this field is always null, so a new task is scheduled on every call
        // that passes the switch check.
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    sendHeartbeatReq();
                }
            };
            // A delay of 0 sends the first request immediately, and the period is 300 × 1000 =
            // 300000 ms.
            mTimer.scheduleAtFixedRate(mTimerTask, 0, VIP_RED_POINT_HEARTBEAT_INTERVAL * 1000);
        }
    }

    private void cancelTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void sendHeartbeatReq() {
        Map<String, String> requestParams = new HashMap<>();

        UserDetail detail = UserManager.getInstance().getCurrentUserDetail();
        // Skips the request when there is no user detail, no User, a platform ID of 0 or an empty
        // platform token. The schedule continues, so a later tick retries.
        if (detail == null) {
            LLog.d(TAG, " get current UserDetail fail, dont go Vip heart beat");
            return;
        }
        User user = detail.getUser();
        if (user == null || detail.getPlatformID() == 0 || TextUtils.isEmpty(detail.getPlatformToken())) {
            LLog.d(TAG, " get current User fail, dont go Vip heart beat");
            return;
        }

        requestParams.put("app_uid", String.valueOf(user.getAppUid()));
        requestParams.put("app_token", user.getAppToken());
        requestParams.put("uid", "" + detail.getPlatformID());
        requestParams.put("access_token", detail.getPlatformToken());
        HandlerFactory.get(VipHeartBeatHandler.class).sendVipRedPointHeartBeat(requestParams);
    }

    private final VipHeartBeatObserver mHeartBeatObserver = new VipHeartBeatObserver() {
        @Override
        protected void onVipRequestCallback(boolean isSuccess, int code, JSONObject response) {
            // Both the handler's success flag and a result field of "success" are needed. For
            // example, {"result":"success","enabled":1,"gift_count":2} stores VIP enabled with 2
            // gifts and empty tip text.
            if (isSuccess && "success".equals(response.optString("result", ""))) {
                boolean enabled = response.optInt("enabled", 0) == 1;
                int giftCount = response.optInt("gift_count", 0);
                String text = response.optString("notify_text", "");
                setVipInfoToMem(enabled, giftCount, text);
            } else {
                // Any failure stores VIP disabled with 0 gifts, so the broadcast count drops to 0.
                setVipInfoToMem(false, 0, "");
                LLog.d(TAG, "response -->" + response);
            }
        }
    };

    private void setVipInfoToMem(boolean serverEnableVip, int unReceiveGiftBag, String text) {
        UserManager userManager = UserManager.getInstance();
        // A new VipInfo replaces the previous one each time, so no earlier field survives a reply.
        VipInfo vipInfo = new VipInfo();
        vipInfo.setServerEnableVip(serverEnableVip);
        vipInfo.setUnReceiveGiftBag(unReceiveGiftBag);
        vipInfo.setShowTipText(text);
        userManager.setVipInfo(vipInfo);
        sendVipRedPointBroadcase(unReceiveGiftBag);
    }

    private final class SDKBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = Constants.BroadcastConstants.getRequiredAction(context);
            // Intents carrying any other action are ignored.
            if (action == null || !action.equals(intent.getAction())) {
                return;
            }

            int typeValue = intent.getIntExtra("type", -1);
            LLog.d(TAG, "onReceive" + typeValue);
            // Only type 5 with success true restarts polling. The type-37 intent that
            // sendVipRedPointBroadcase sends is skipped here.
            if (typeValue == 5) {
                boolean isSuccess = intent.getBooleanExtra("success", false);
                if (isSuccess) {
                    VipRedPointManager.this.resumeTask();
                }
            }
        }
    }

    private static final int BROADCAST_TYPE_VIP_RED_POINT_INTERFACE = 37;

    private void sendVipRedPointBroadcase(int gitfCount) {
        String action = Constants.BroadcastConstants.getRequiredAction(SDKRuntime.getInstance().getApplicationContext());
        Intent intent = new Intent(action);
        // Setting the package limits delivery to receivers in this app's own package.
        intent.setPackage(SDKRuntime.getInstance().getApplicationContext().getPackageName());
        intent.putExtra("type", BROADCAST_TYPE_VIP_RED_POINT_INTERFACE);
        intent.putExtra("count", gitfCount);
        SDKRuntime.getInstance().sendBroadcast(intent);
    }
}
