/*
 * Receives the SDK's result broadcasts on the app context and republishes each one on the public
 * bus, where the game's observers hear it. register puts the one shared receiver on the current
 * application context and takes it off any earlier one. onReceive reads the common extras with
 * defaults, then picks the values to send by the type extra. Types outside the handled set are
 * dropped.
 */
package com.galnotra.sdk.base.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.AppBaseUtils;

/**
 * Hands the SDK's result broadcasts (the "type" extra) on to the game's observers, with the
 * values each {@link com.galnotra.sdk.SDKObserver} case reads: 3 login, 6 switch, 4 bind,
 * 24 user forbidden, 45 email code sent, 46 email bound, 23/29 agreement refused/accepted,
 * 37 VIP gift bags, 11 voucher, 34 Play review finished, 51 invalid quick login.
 */
public class ResultBroadcastRelay extends BroadcastReceiver {
    /**
     * The application context the shared receiver is on now; null until the first register.
     */
    private static Context sRegistered;

    /** Registers the relay on the app once. */
    public static synchronized void register(Context context) {
        Context app = context.getApplicationContext();
        // Calls from several activities of one app give the same application context, so the
        // receiver is registered once.
        if (sRegistered == app) {
            return;
        }
        if (sRegistered != null) {
            try {
                // Moving to a new application context takes the receiver off the old one first, so
                // it is not left registered on both.
                sRegistered.unregisterReceiver(sInstance);
            } catch (IllegalArgumentException ignored) {
                // the old app's receiver is gone already
            }
        }
        sRegistered = app;
        AppBaseUtils.registerBroadcastReceiver(app, sInstance, new IntentFilter(Constants.BroadcastConstants.getRequiredAction(app)));
    }

    private static final ResultBroadcastRelay sInstance = new ResultBroadcastRelay();

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", 0);
        // A broadcast without the success extra counts as a success.
        boolean success = intent.getBooleanExtra("success", true);
        int errCode = intent.getIntExtra("err_code", 0);
        LoginType loginType = (LoginType) intent.getSerializableExtra("login_type");
        if (loginType == null) {
            loginType = LoginType.TYPE_NONE;
        }
        long uid = intent.getLongExtra("uid", 0);
        String token = intent.getStringExtra("token") == null ? "" : intent.getStringExtra("token");
        BaseObservable observers = Observables.getPublic();
        switch (type) {
            case 3:
                if (success) {
                    User user = UserManager.getInstance().getCurrentUser();
                    // The IP is sent only when the current user is the one that logged in: for uid
                    // 42 while the current user's app uid is 7, the ip is empty.
                    String ip = user != null && user.getAppUid() == uid && user.userInfo.getIp() != null ? user.userInfo.getIp() : "";
                    observers.notifyCmd(3, uid, token, loginType, ip);
                } else {
                    // A failed login sends false where a success sends the uid, followed by the
                    // login type and error code.
                    observers.notifyCmd(3, false, loginType, errCode);
                }
                break;
            case 6:
                if (success) {
                    observers.notifyCmd(6, uid, token, loginType);
                } else {
                    observers.notifyCmd(6, false, loginType, errCode);
                }
                break;
            case 4:
                observers.notifyCmd(4, success, uid, token, loginType, errCode);
                break;
            case 45:
            case 46:
                String msg = intent.getStringExtra("err_msg");
                // Both email results carry their own type, and an empty message where none came.
                observers.notifyCmd(type, success, errCode, msg == null ? "" : msg);
                break;
            case 37:
                observers.notifyCmd(37, intent.getIntExtra("count", 0));
                break;
            case 11:
                observers.notifyCmd(11, intent.getIntExtra("price", 0));
                break;
            case 24:
            case 23:
            case 29:
            case 34:
            case 51:
                observers.notifyCmd(type);
                break;
            default:
                break;
        }
    }
}
