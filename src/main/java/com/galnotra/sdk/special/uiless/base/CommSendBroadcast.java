/*
 * Sends the account result broadcasts through one shared stateless instance. Each intent uses the
 * action from Constants.BroadcastConstants.getRequiredAction and is limited to the app's own
 * package. An int "type" extra marks the event: 6 for switch, 3 for login, 4 for bind, 24 for
 * forbidden, 45 for email code and 46 for bind email. Success methods read the current user from
 * UserManager and add uid, token and login_type. When there is no user they send the matching
 * failure with a fixed code instead. Many methods then finish all activities in the runtime's
 * activity record.
 */
package com.galnotra.sdk.special.uiless.base;

import android.content.Context;
import android.content.Intent;

import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.error.EmailCodeError;
import com.galnotra.sdk.common.error.SendCodeError;
import com.galnotra.sdk.common.util.LLog;

public class CommSendBroadcast {
    /**
     * Created eagerly when the class loads. It holds no fields, so sharing it across callers
     * carries no state.
     */
    private static final CommSendBroadcast ourInstance = new CommSendBroadcast();
    public static CommSendBroadcast getInstance() {
        return ourInstance;
    }

    public void sendSwitchAccountFailBroadcast(Context context, LoginType type, int error_code) {
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(context));
        // setPackage limits delivery to receivers in the caller's own package.
        intent.setPackage(context.getPackageName());
        // Uses the same type 6 as the switch success. The failure is marked by success false and
        // err_code, while the success intent sets no "success" extra.
        intent.putExtra("type", 6);
        intent.putExtra("success", false);
        // The LoginType enum is stored as a Serializable extra.
        intent.putExtra("login_type", type);
        intent.putExtra("err_code", error_code);
        context.sendBroadcast(intent);
    }

    public void sendSwitchAccountSuccessBroadcast(Context context) {
        User user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(context));
            intent.setPackage(context.getPackageName());
            intent.putExtra("type", 6);
            intent.putExtra("uid", user.getAppUid());
            intent.putExtra("token", user.getAppToken());
            intent.putExtra("login_type", user.getLoginType());
            context.sendBroadcast(intent);
            // Finishing all recorded activities happens only on this success path. The null-user
            // path below leaves them open.
            SDKRuntime.getInstance().getActivityRecord().finishAll();
        } else {
            LLog.re("send_broadcast", "send switch broadcast user is null");
            // With no current user, a switch failure with TYPE_NONE and a fixed code is sent in
            // place of the success.
            sendSwitchAccountFailBroadcast(context, LoginType.TYPE_NONE, 10021012);
        }
    }

    public void sendLoginAccountSuccessBroadcast(Context context) {
        User user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(context));
            intent.setPackage(context.getPackageName());
            intent.putExtra("type", 3);
            intent.putExtra("uid", user.getAppUid());
            intent.putExtra("token", user.getAppToken());
            intent.putExtra("login_type", user.getLoginType());
            context.sendBroadcast(intent);
            SDKRuntime.getInstance().getActivityRecord().finishAll();
        } else {
            // The login failure sent here does not finish any activities, unlike the success
            // branch.
            sendLoginAccountFailBroadcast(context, LoginType.TYPE_NONE, 10020002);
        }
    }

    public void sendLoginAccountFailBroadcast(Context context, LoginType type, int error_code) {
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(context));
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", 3);
        intent.putExtra("success", false);
        intent.putExtra("login_type", type);
        intent.putExtra("err_code", error_code);
        context.sendBroadcast(intent);
    }

    public void sendBindSuccessBroadcast(Context context) {
        // Defaults to finishing all activities after the broadcast.
        sendBindSuccessBroadcast(context, true);
    }

    public void sendBindSuccessBroadcast(Context context, boolean isNeedFinish) {
        User user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(context));
            intent.setPackage(context.getPackageName());
            intent.putExtra("type", 4);
            intent.putExtra("success", true);
            intent.putExtra("uid", user.getAppUid());
            intent.putExtra("token", user.getAppToken());
            intent.putExtra("login_type", user.getLoginType());
            context.sendBroadcast(intent);
            if (isNeedFinish) {
                SDKRuntime.getInstance().getActivityRecord().finishAll();
            }
        } else {
            // With no current user, the failure is sent with finishAll set to true, whatever
            // isNeedFinish was.
            sendBindFailBroadcast(context, 10020002, true);
        }
    }

    public void sendBindSuccessBroadcast(Context context, LoginType type, boolean isNeedFinish) {
        User user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(context));
            intent.setPackage(context.getPackageName());
            intent.putExtra("type", 4);
            intent.putExtra("success", true);
            intent.putExtra("uid", user.getAppUid());
            intent.putExtra("token", user.getAppToken());
            // The login_type comes from the caller's type argument rather than from the user's own
            // login type.
            intent.putExtra("login_type", type);
            context.sendBroadcast(intent);
            if (isNeedFinish) {
                SDKRuntime.getInstance().getActivityRecord().finishAll();
            }
        } else {
            sendBindFailBroadcast(context, 10020002, true);
        }
    }

    /**
     * Carries no uid, token or login_type, only the error code and success false. The caller
     * decides whether the activities close.
     */
    public void sendBindFailBroadcast(Context context, int error_code, boolean finishAll) {
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(context));
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", 4);
        intent.putExtra("err_code", error_code);
        intent.putExtra("success", false);
        context.sendBroadcast(intent);
        if (finishAll) {
            SDKRuntime.getInstance().getActivityRecord().finishAll();
        }
    }

    /**
     * Static, unlike the other senders, so it can be called without getInstance(). It always
     * finishes all activities.
     */
    public static void sendUserForbiddenBroadcast(Context context) {
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(context));
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", 24);
        context.sendBroadcast(intent);
        SDKRuntime.getInstance().getActivityRecord().finishAll();
    }

    public void sendEmailCodeSuccessBroadcast(Context context) {
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(context));
        intent.setPackage(context.getPackageName());
        // No user data is attached; the type and the success flag alone report the email code
        // result.
        intent.putExtra("type", 45);
        intent.putExtra("success", true);
        context.sendBroadcast(intent);
        SDKRuntime.getInstance().getActivityRecord().finishAll();
    }

    public void sendEmailCodeFailBroadcast(Context context, int err_code) {
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(context));
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", 45);
        intent.putExtra("success", false);
        // The raw code is mapped through SendCodeError before sending, and err_msg is built from
        // the same raw code using the context.
        intent.putExtra("err_code", SendCodeError.INSTANCE.getFinalErrCode(err_code));
        intent.putExtra("err_msg", SendCodeError.INSTANCE.getErrorMsg(context, err_code));
        context.sendBroadcast(intent);
        SDKRuntime.getInstance().getActivityRecord().finishAll();
    }

    public void sendBindEmailSuccessBroadcast(Context context) {
        User user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(context));
            intent.setPackage(context.getPackageName());
            intent.putExtra("type", 46);
            intent.putExtra("success", true);
            intent.putExtra("uid", user.getAppUid());
            intent.putExtra("token", user.getAppToken());
            intent.putExtra("login_type", user.getLoginType());
            context.sendBroadcast(intent);
            SDKRuntime.getInstance().getActivityRecord().finishAll();
        } else {
            // With no current user, this sends a bind-email failure with a fixed code, and that
            // path also finishes all activities.
            sendBindEmailFailBroadcast(context, 10020002);
        }
    }

    public void sendBindEmailFailBroadcast(Context context, int error_code) {
        Intent intent = new Intent(Constants.BroadcastConstants.getRequiredAction(context));
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", 46);
        // Mapped through EmailCodeError, which is a different mapper from the one
        // sendEmailCodeFailBroadcast uses, with err_msg built from the raw code.
        intent.putExtra("err_code", EmailCodeError.INSTANCE.getFinalErrCode(error_code));
        intent.putExtra("success", false);
        intent.putExtra("err_msg", EmailCodeError.INSTANCE.getErrorMsg(context, error_code));
        context.sendBroadcast(intent);
        SDKRuntime.getInstance().getActivityRecord().finishAll();
    }
}
