/*
 * Turns a login error code into a UI reaction for the UI-less login screens. Each of the two
 * public handlers switches on the code. For most codes, if the SDK singleton's isShowCustomDialog
 * flag is on, the handler broadcasts a login failure and closes the UI; otherwise it shows a
 * ParkDialog or a toast. showSwitchAccountAlert and handleActivateAccount build the dialogs, and
 * their button callbacks start UILessSwitchActivity or the activation request. Codes with no case
 * return false, and CommonWidgetUtils.handleCommonError runs for them only when the caller passes
 * defaultHandle true.
 */
package com.galnotra.sdk.special.uiless.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.account.base.helper.AccountHelper;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.common.callback.CommonDialogCallback;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.CommonWidgetUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.widget.CommonToast;
import com.galnotra.sdk.common.widget.ParkDialog;
import com.galnotra.sdk.special.uiless.UILessBindActivity;
import com.galnotra.sdk.special.uiless.UILessSwitchActivity;
import com.galnotra.sdk.special.uiless.UILessUserDeviceUsedActivity;
import com.galnotra.sdk.special.uiless.activate_account.ActivateAccountManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no state: every member is static and works only on the Activity passed in. Calls that
 * finish that activity leave it unusable afterwards.
 */
public class CommonResultHandler {

    /**
     * Chooses the next screen from actionType: 7 opens UILessBindActivity and every other value
     * opens UILessUserDeviceUsedActivity. The calls in this class pass 5, so they always reach the
     * device-used screen. The caller activity is finished right after the new one starts.
     */
    public static void gotoForceBindOrDeviceUsedActivity(Activity activity,int actionType){
        Intent intent = null;
        if(actionType==7){
            intent = new Intent(activity, UILessBindActivity.class);
        }else {
            intent = new Intent(activity, UILessUserDeviceUsedActivity.class);
        }
        // The receiving activity reads the same actionType back under the ACTION_TYPE key, so it
        // knows which case started it.
        intent.putExtra("ACTION_TYPE",actionType);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Delegates with defaultHandle true, so a code with no case still gets
     * CommonWidgetUtils.handleCommonError. The return value only says whether a specific case
     * matched.
     */
    public static boolean handleCommonLoginFail(Activity activity, int ecode, ExtraInfo extraInfo) {
        return handleUILoginFail(activity, ecode, true, extraInfo);
    }

    /**
     * 在登入过程中 执行某个错误导致登入失败的处理
     *
     * @param defaultHandle true：当没有其他需要执行的错误处理时, 默认辅助处理一下错误(例如给一个toast提示)
     *                      false：由调用者完成错误处理
     * @return true: 已处理该错误 false: 未处理该错误
     */
    public static boolean handleUILoginFail(Activity activity, int ecode, boolean defaultHandle, ExtraInfo extraInfo) {
        // Starts as true and only the default branch clears it. A listed code therefore counts as
        // handled even when it only shows a toast.
        boolean handled = true;
        switch (ecode) {
            case 1:
            case 11203:
                // In custom-dialog mode no SDK dialog appears. The failure is broadcast with
                // TYPE_QUICK_LOGIN and the raw ecode, then closeSDKUI runs. Every broadcast in
                // this class uses TYPE_QUICK_LOGIN, whichever flow called it.
                if (LilithSDK.getInstance().isShowCustomDialog()) {
                    CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(activity, LoginType.TYPE_QUICK_LOGIN, ecode);
                    LilithSDK.getInstance().closeSDKUI();
                } else {
                    // The switch button starts UILessSwitchActivity with ACTION_TYPE 3 but does
                    // not finish the current activity, so it stays underneath. The cancel callback
                    // does nothing beyond the dismiss done in showSwitchAccountAlert.
                    showSwitchAccountAlert(activity, activity.getString(R.string.lilith_sdk_abroad_register_forbid_for_ip), new CancelLoginListener() {
                        @Override
                        public void switchAccount() {
                            Intent intent = new Intent(activity, UILessSwitchActivity.class);
                            intent.putExtra("ACTION_TYPE", 3);
                            activity.startActivity(intent);
                        }

                        @Override
                        public void cancelLogin() {

                        }
                    });
                }
                break;

            case 137:
            case 11006:
                if (LilithSDK.getInstance().isShowCustomDialog()) {
                    // The user-forbidden broadcast is a static call and goes out before the
                    // general failure broadcast, so receivers see the two in that order.
                    CommSendBroadcast.sendUserForbiddenBroadcast(activity);
                    CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(activity, LoginType.TYPE_QUICK_LOGIN, ecode);
                    LilithSDK.getInstance().closeSDKUI();
                } else {
                    // Builds the message as the resource text plus the forbidden UID in brackets.
                    // For example, UID 12345 gives the text followed by "(UID:12345)".
                    showSwitchAccountAlert(activity, activity.getString(R.string.lilith_sdk_abroad_server_user_forbidden) + "(UID:" + AccountHelper.INSTANCE.getForbiddenAppUid() + ")", new CancelLoginListener() {
                        @Override
                        public void switchAccount() {
                            Intent intent = new Intent(activity, UILessSwitchActivity.class);
                            intent.putExtra("ACTION_TYPE", 3);
                            activity.startActivity(intent);
                        }

                        @Override
                        public void cancelLogin() {

                        }
                    });
                }
                break;

            case 11001:
            case 11201:
                if (LilithSDK.getInstance().isShowCustomDialog()) {
                    CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(activity, LoginType.TYPE_QUICK_LOGIN, ecode);
                    LilithSDK.getInstance().closeSDKUI();
                } else {
                    // Shows a plain dialog with its default setup and no callback. The activity
                    // stays open and nothing is broadcast.
                    new ParkDialog(activity).setMessage(activity.getString(R.string.lilith_sdk_abroad_register_or_login_forbid)).setDefault().show();
                }
                break;

            case 11202:
                if (LilithSDK.getInstance().isShowCustomDialog()) {
                    CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(activity, LoginType.TYPE_QUICK_LOGIN, ecode);
                    LilithSDK.getInstance().closeSDKUI();
                } else {
                    showSwitchAccountAlert(activity, activity.getString(R.string.lilith_park_sdk_uiless_forbidden_register), new CancelLoginListener() {
                        @Override
                        public void switchAccount() {
                            Intent intent = new Intent(activity, UILessSwitchActivity.class);
                            intent.putExtra("ACTION_TYPE", 3);
                            activity.startActivity(intent);
                        }

                        @Override
                        public void cancelLogin() {

                        }
                    });
                }
                break;

            case 11204:
                if (LilithSDK.getInstance().isShowCustomDialog()) {
                    CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(activity, LoginType.TYPE_QUICK_LOGIN, ecode);
                    LilithSDK.getInstance().closeSDKUI();
                } else {
                    new ParkDialog(activity).setDefault().setMessage(R.string.lilith_sdk_abroad_login_register_forbid_for_ip).show();
                }
                break;

            case 11010:
            case 11023:
                // Shows a toast only. No failure is broadcast and the activity stays open.
                CommonToast.makeCommonText(activity, R.string.lilith_sdk_verify_code_fail, 0).showAtCenter();
                break;
            case 11401:
                CommonToast.makeCommonText(activity, R.string.lilith_sdk_abroad_server_lilith_login_valid_failed, 0).showAtCenter();
                break;
            // Behaves the same in both modes: a toast, then a failure broadcast, then the activity
            // finishes, whatever the custom-dialog flag says.
            case 11029:
                //验证码超限
                CommonToast.makeCommonText(activity, activity.getString(R.string.lilith_sdk_server_captcha_limit), 0).showAtCenter();
                CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(activity, LoginType.TYPE_QUICK_LOGIN, ecode);
                activity.finish();
                break;
            case 139:
                // Logs a trace naming this handler, then goes to the device-used screen with
                // ACTION_TYPE 5. That call also finishes the activity.
                LLog.reportTraceLog("login", "user_device_used in handleUILoginFail");
                gotoForceBindOrDeviceUsedActivity(activity, 5);
                break;
            case 11030:
                // Passes false, so cancelling the activation dialog opens the switch screen
                // without FROM_TYPE and keeps this activity alive.
                handleActivateAccount(activity, extraInfo, false);
                break;
            default:
                handled = false;
                break;
        }
        // Default handling runs only when no case matched and the caller asked for it. A caller
        // passing false must handle the error itself when this returns false.
        if (!handled && defaultHandle) {
            CommonWidgetUtils.handleCommonError(activity, ecode);
        }
        return handled;
    }

    /**
     * Covers the same codes as handleUILoginFail plus 10020012. Here most branches finish the
     * activity instead of calling closeSDKUI. Switch intents also carry FROM_TYPE 4. Cancel paths
     * broadcast the failure, so the listener gets a failure result whichever button is chosen.
     */
    public static boolean handleAutoAndQuickLoginFail(final Activity activity, int ecode, boolean defaultHandle, ExtraInfo extraInfo) {
        boolean handled = true;
        switch (ecode) {
            case 1:
            case 11203:
                if (LilithSDK.getInstance().isShowCustomDialog()) {
                    CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(activity, LoginType.TYPE_QUICK_LOGIN, ecode);
                    // Finishes only this activity, where the UI-flow handler calls closeSDKUI.
                    activity.finish();
                } else {
                    showSwitchAccountAlert(activity, activity.getString(R.string.lilith_sdk_abroad_register_forbid_for_ip), new CancelLoginListener() {
                        @Override
                        public void switchAccount() {
                            Intent intent = new Intent(activity, UILessSwitchActivity.class);
                            intent.putExtra("ACTION_TYPE", 3);
                            // FROM_TYPE 4 is set only on this auto/quick path and in
                            // handleActivateAccount when isFromAutoLogin is true.
                            intent.putExtra("FROM_TYPE", 4);
                            activity.startActivity(intent);
                            activity.finish();
                        }

                        @Override
                        public void cancelLogin() {
                            // Sends the same broadcast as custom-dialog mode, then finishes, so
                            // cancelling ends the login with a failure result.
                            CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(activity, LoginType.TYPE_QUICK_LOGIN, ecode);
                            activity.finish();
                        }
                    });
                }
                break;

            case 137:
            case 11006:
                if (LilithSDK.getInstance().isShowCustomDialog()) {
                    CommSendBroadcast.sendUserForbiddenBroadcast(activity);
                    CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(activity, LoginType.TYPE_QUICK_LOGIN, ecode);
                    activity.finish();
                } else {
                    showSwitchAccountAlert(activity, activity.getString(R.string.lilith_sdk_abroad_server_user_forbidden) + "(UID:" + AccountHelper.INSTANCE.getForbiddenAppUid() + ")", new CancelLoginListener() {
                        @Override
                        public void switchAccount() {
                            Intent intent = new Intent(activity, UILessSwitchActivity.class);
                            intent.putExtra("ACTION_TYPE", 3);
                            intent.putExtra("FROM_TYPE", 4);
                            activity.startActivity(intent);
                            activity.finish();
                        }

                        @Override
                        public void cancelLogin() {
                            // As in the custom-dialog branch, the user-forbidden broadcast goes
                            // out before the failure broadcast.
                            CommSendBroadcast.sendUserForbiddenBroadcast(activity);
                            CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(activity, LoginType.TYPE_QUICK_LOGIN, ecode);
                            activity.finish();
                        }
                    });
                }
                break;

            case 11202:
                if (LilithSDK.getInstance().isShowCustomDialog()) {
                    CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(activity, LoginType.TYPE_QUICK_LOGIN, ecode);
                    activity.finish();
                } else {
                    showSwitchAccountAlert(activity, activity.getString(R.string.lilith_park_sdk_uiless_forbidden_register), new CancelLoginListener() {
                        @Override
                        public void switchAccount() {
                            Intent intent = new Intent(activity, UILessSwitchActivity.class);
                            intent.putExtra("ACTION_TYPE", 3);
                            intent.putExtra("FROM_TYPE", 4);
                            activity.startActivity(intent);
                            activity.finish();
                        }

                        @Override
                        public void cancelLogin() {
                            CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(activity, LoginType.TYPE_QUICK_LOGIN, ecode);
                            activity.finish();
                        }
                    });
                }
                break;

            case 11204:
                if (LilithSDK.getInstance().isShowCustomDialog()) {
                    CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(activity, LoginType.TYPE_QUICK_LOGIN, ecode);
                    // Unlike the other cases in this method, this branch calls closeSDKUI rather
                    // than finishing the activity.
                    LilithSDK.getInstance().closeSDKUI();
                } else {
                    // The dismiss listener fires on any dismissal of the shown dialog. It
                    // broadcasts the failure and finishes, so the user cannot stay on this screen.
                    new ParkDialog(activity).setDefault().setMessage(R.string.lilith_sdk_abroad_login_register_forbid_for_ip).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(activity, LoginType.TYPE_QUICK_LOGIN, ecode);
                            activity.finish();
                        }
                    });
                }
                break;

            case 11010:
            case 11023:
                CommonToast.makeCommonText(activity, R.string.lilith_sdk_verify_code_fail, 0).showAtCenter();
                break;
            case 11401:
                CommonToast.makeCommonText(activity, R.string.lilith_sdk_abroad_server_lilith_login_valid_failed, 0).showAtCenter();
                break;

            // Opens the device-used screen with ACTION_TYPE 5 and finishes. This gives the same
            // result as gotoForceBindOrDeviceUsedActivity(activity, 5), but without the trace log
            // that case 139 writes.
            case 10020012:
                Intent intent = new Intent(activity, UILessUserDeviceUsedActivity.class);
                intent.putExtra("ACTION_TYPE", 5);
                activity.startActivity(intent);
                activity.finish();
                break;
            case 11029:
                //验证码超限
                CommonToast.makeCommonText(activity, activity.getString(R.string.lilith_sdk_server_captcha_limit), 0).showAtCenter();
                CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(activity, LoginType.TYPE_QUICK_LOGIN, ecode);
                activity.finish();
                break;
            case 139:
                LLog.reportTraceLog("login", "user_device_used in handleAutoAndQuickLoginFail");
                gotoForceBindOrDeviceUsedActivity(activity, 5);
                break;
            case 11001:
            case 11201:
                if (LilithSDK.getInstance().isShowCustomDialog()) {
                    CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(activity, LoginType.TYPE_QUICK_LOGIN, ecode);
                    activity.finish();
                } else {
                    // The dialog cannot be cancelled and has a single confirm button, so that
                    // button is the only exit. It dismisses, broadcasts the failure and finishes.
                    new ParkDialog(activity)
                            .setMessage(activity.getString(R.string.lilith_sdk_abroad_register_or_login_forbid))
                            .setCancelable(false)
                            .setMiddleBtn(activity.getString(R.string.lilith_sdk_confirm), new CommonDialogCallback() {
                                @Override
                                public void onResult(AlertDialog dialog) {
                                    // The callback may receive a null dialog, so dismiss is
                                    // guarded; the broadcast and finish still run.
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    CommSendBroadcast.getInstance().sendLoginAccountFailBroadcast(activity, LoginType.TYPE_QUICK_LOGIN, ecode);
                                    activity.finish();
                                }
                            })
                            .show();
                }
                break;
            case 11030:
                // Passes true, so both the activation request and the cancel path take their
                // auto-login variants.
                handleActivateAccount(activity, extraInfo, true);
                break;
            default:
                handled = false;
                break;
        }
        if (!handled && defaultHandle) {
            CommonWidgetUtils.handleCommonError(activity, ecode);
        }
        return handled;
    }


    /**
     * The dialog cannot be cancelled, so the user has to press one of its two buttons. The
     * negative button maps to cancelLogin and the positive one to switchAccount. Each dismisses
     * the dialog first. A null listener is allowed, and then either button just closes the dialog.
     */
    public static void showSwitchAccountAlert(final Activity activity, String msg, final CancelLoginListener listener) {
        new ParkDialog(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeBtn(activity.getString(R.string.lilith_park_sdk_uiless_cancel_login), dialog -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if(listener!=null){
                        listener.cancelLogin();
                    }
                })
                .setPositiveBtn(activity.getString(R.string.lilith_sdk_new_switch_account), dialog -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if(listener!=null){
                        listener.switchAccount();
                    }
                })
                .show();
    }

    /**
     * Callbacks for the two buttons of showSwitchAccountAlert. Each implementation decides whether
     * to finish the activity or broadcast, which is why the two handlers pass different anonymous
     * classes.
     */
    public interface CancelLoginListener{
        void switchAccount();
        void cancelLogin();
    }

    /**
     * Fills the message with the end time from getActivateTime and the active account's UID. The
     * positive button dismisses and hands isFromAutoLogin to
     * ActivateAccountManager.activateAccountRequest. The negative button leads to the switch
     * screen.
     */
    private static void handleActivateAccount(final Activity activity, ExtraInfo extraInfo, final boolean isFromAutoLogin) {
        new ParkDialog(activity)
                .setMessage(activity.getString(R.string.lilith_sdk_account_activate_content, getActivateTime(extraInfo)) + " (UID:" + AccountHelper.INSTANCE.getActiveAccountAppUid() + ")")
                .setCancelable(false)
                .setPositiveBtn(activity.getString(R.string.lilith_sdk_account_activate), dialog -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    ActivateAccountManager.INSTANCE.activateAccountRequest(activity, isFromAutoLogin);
                })
                .setNegativeBtn(activity.getString(R.string.lilith_park_sdk_uiless_cancel_login), new CommonDialogCallback() {
                    @Override
                    public void onResult(AlertDialog dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Intent intent = new Intent(activity, UILessSwitchActivity.class);
                        intent.putExtra("ACTION_TYPE", 3);
                        // FROM_TYPE 4 and finishing happen only on the auto-login path. In the UI
                        // flow the current activity remains under the switch screen.
                        if (isFromAutoLogin) {
                            intent.putExtra("FROM_TYPE", 4);
                        }
                        activity.startActivity(intent);
                        if (isFromAutoLogin) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    /**
     * Reads "endTime" from the ExtraInfo map and takes its toString, so a numeric value passes
     * through as its digits, for example 1700000000 becomes "1700000000". A null ExtraInfo, a null
     * map or a missing key leaves the empty string.
     */
    private static String getActivateTime(ExtraInfo extraInfo) {
        String endTime = "";
        try {
            if (extraInfo != null) {
                Map map = extraInfo.getExtra();
                if (map != null && map.get("endTime") != null) {
                    endTime = map.get("endTime").toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty result, including a stored value whose toString is empty, falls back to today's
        // date. It is formatted as a four-digit year, month and day joined by hyphens in the
        // default locale, so the dialog text never gets a blank time.
        if (TextUtils.isEmpty(endTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = new Date(System.currentTimeMillis());
            endTime = sdf.format(date);
        }
        return endTime;
    }
}
