/*
 * Turns numbered SDK events into typed callbacks. onUpdate receives a command code and an untyped
 * Object array, casts the array's slots according to that code, and calls one or more of the empty
 * hook methods below. Subclasses override only the hooks they need. Some codes fan out to several
 * hooks (login, pay, user ban), so one event can reach a subclass through both a short and a long
 * signature. Several branches wrap their casts in try/catch and, on failure, call the hook again
 * with a fixed error value; the other branches let a cast failure propagate to whoever called
 * onUpdate.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.model.MobileScoreInfo;
import com.galnotra.sdk.base.model.ThirdSocialUserInfo;
import com.galnotra.sdk.base.observer.BaseObserver;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.compliance.abuse.HeartBeatType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract only so that it must be subclassed; every hook has an empty body, so a subclass can
 * handle a subset of events.
 */
public abstract class SDKObserver extends BaseObserver {


    /**
     * The slot layout of data depends entirely on cmd, and each case below reads fixed positions;
     * codes with no case fall to default and are ignored.
     */
    @Override
    public void onUpdate(int cmd, Object[] data) {
        switch (cmd) {
            case 3:
                // A failed login puts Boolean false in slot 0, followed by the LoginType and an
                // int error code; a successful one puts the long uid there instead. The instanceof
                // test tells them apart: {false, type, 7} goes to onLoginFailed, while {42L,
                // "tok", type, ip} takes the success branch.
                if (data[0] instanceof Boolean && !(boolean) data[0])
                    onLoginFailed((LoginType) data[1], (int) data[2]);
                else {
                    // On success both overloads fire, the three-argument one first; the second
                    // also reads slot 3 as the client IP, so success payloads need at least four
                    // slots.
                    onLoginFinish((long) data[0], (String) data[1], (LoginType) data[2]);
                    onLoginFinish((long) data[0], (String) data[1], (LoginType) data[2], (String) data[3]);
                }
                break;

            case 6:
                // Same false-in-slot-0 convention as login, but a successful switch reads only
                // three slots and has no client-IP overload.
                if (data[0] instanceof Boolean && !(boolean) data[0])
                    onSwitchAccountFailed((LoginType) data[1], (int) data[2]);
                else
                    onSwitchAccountFinish((long) data[0], (String) data[1], (LoginType) data[2]);
                break;

            case 5:

                // The four-argument form fires for every payment result before the longer
                // overloads are tried; it reads success flag, price, item id and pay type from
                // slots 0 to 3.
                onPayFinish((Boolean) data[0], (int) data[1], (String) data[2], (PayType) data[3]);
                try {
                    // When slot 4 is an Integer it is an error code, passed ahead of the price.
                    // With six slots both longer overloads fire, and slot 5 is the quantity. For
                    // example, {true, 600, "gem", type, 0, 2} calls the four-, five- and
                    // six-argument forms in that order.
                    if (data.length >= 5 && data[4] instanceof Integer) {
                        onPayFinish((Boolean) data[0], (int) data[4], (int) data[1], (String) data[2], (PayType) data[3]);
                    }
                    if (data.length >= 6 && data[4] instanceof Integer)
                        onPayFinish((Boolean) data[0], (int) data[4], (int) data[1], (String) data[2], (PayType) data[3], (int) data[5]);
                } catch (Exception e) {
                    // Any exception in the extended calls, including one thrown by an override,
                    // triggers a call to the five-argument form with error code -3. With a
                    // six-slot payload, that form can therefore run twice for one payment.
                    onPayFinish((Boolean) data[0], -3, (int) data[1], (String) data[2], (PayType) data[3]);
                    e.printStackTrace();
                }
                break;

            case 7:
                onRegionNotified((String) data[0]);
                break;

            case 17:
                onMobileAssociated((String) data[0]);
                break;

            case 21:
                onGeeTestVarified((Boolean) data[0]);
                break;

            case 25:
                generateQRCodeCall((Boolean) data[0], (String) data[1]);
                break;

            case 24:
                // An empty payload becomes the empty string. The uid overload is called first,
                // then the no-argument one.
                userForbidden(data.length == 0 ? "" : (String) data[0]);
                userForbidden();
                break;

            // Codes 23 and 29 share one hook and differ only in the flag: 23 passes false and 29
            // passes true.
            case 23:
                userDoInProtocolView(false);
                break;

            case 29:
                userDoInProtocolView(true);
                break;

            case 20:
                // A payload whose slot 0 is not a String array is dropped without any callback.
                if (data[0] instanceof String[])
                    onGetConsumePointsGoods((String[]) data[0]);
                break;

            case 19:
                if (data[0] instanceof String[])
                    onGetConsumeGoods((String[]) data[0]);
                break;
            case 8:
                onIdentified();
                break;

            case 9:
                onUserForgetAccount();
                break;

            case 10:

                // Slot 0 selects the action: 1 halves, 2 clears and 3 resets. Slots 1 and 2 hold
                // the online and offline intervals. All three slots are cast before the flag is
                // checked, so a payload with wrong slot types throws even when the flag matches no
                // case.
                int flag = (int) data[0];
                long onlineInterval = (long) data[1];
                long offlineInterval = (long) data[2];
                switch (flag) {
                    case 1:
                        onEarningHalfed(onlineInterval, offlineInterval);
                        break;
                    case 2:
                        onEarningCleared(onlineInterval, offlineInterval);
                        break;
                    case 3:
                        onEarningReset(onlineInterval, offlineInterval);
                        break;
                }

                break;

            case 14:
                onLaunchUrlUpdated((String) data[0]);
                break;

            case 12:
                // On failure the error code and message follow in slots 1 and 2; on success only
                // slot 0 is read.
                if (data[0] instanceof Boolean && !(boolean) data[0]) {
                    onGoogleGamesConnectFailed((Boolean) data[0], (int) data[1], (String) data[2]);
                } else {
                    onGoogleGameConnectSucceed((Boolean) data[0]);
                }
                break;


            case 37:
                onVipGiftBagsUpdate((int) data[0]);
                break;

            case 13:
                // True in slot 0 means a heartbeat result, carrying its type and whether play may
                // continue in slots 1 and 2. False means the heartbeat itself failed, and no other
                // slot is read.
                if ((Boolean) data[0]) {
                    onAbusePrevention((HeartBeatType) data[1], (Boolean) data[2]);
                } else {
                    onAbusePreventionHeartbeatError();
                }
                break;

            case 11:
                onVoucherUpdated((int) data[0]);
                break;

            case 16:
                onMaint();
                break;

            case 33:
                onBrowserActvitiyClosed();
                break;
            case 34:
                onGooglePlayReviewFinish();
                break;
            case 51:
                onInvalidQuickLogin();
                break;
            case 52:
                // Any exception here, including one thrown by the override, leads to a second call
                // with -101 in place of the code.
                try {
                    onSaveCustomDataFinish((int) data[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    onSaveCustomDataFinish(-101);
                }
                break;
            case 53:

                try {
                    // The cast is to a raw Map, so the entry types are not checked here; on an
                    // exception, an empty HashMap is passed together with -101.
                    onLoadCustomDataFinish((int) data[0], (Map) data[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                    onLoadCustomDataFinish(-101, new HashMap<String, String>());
                }
                break;
            case 54:
                try {
                    onDeleteCustomDataFinish((int) data[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    onDeleteCustomDataFinish(-101);
                }
                break;

            case 55:
                try {
                    // On any exception the listener gets false, the fixed code 10990205, a message
                    // naming this class and an empty data string.
                    onGetLABDataFinish((Boolean) data[0], (Integer) data[1], (String) data[2], (String) data[3]);
                } catch (Exception e) {
                    e.printStackTrace();
                    onGetLABDataFinish(false, 10990205, "SDKObserver exception", "");
                }
                break;
            case 45:
                onSendEmailCode((Boolean) data[0], (int) data[1], (String) data[2]);
                break;
            case 46:
                onBindEmailFinish((Boolean) data[0], (int) data[1], (String) data[2]);
                break;
            case 4:
                onBindFinish((Boolean) data[0], (long) data[1], (String) data[2], (LoginType) data[3]);
                break;
            case 44:
                // Slot 0 acts as a selector: only the value 2 forwards the token fields in slots 1
                // to 5, and any other value produces no callback.
                if (2 == (int) data[0]) {
                    onGetFacebookTokenFinish((Boolean) data[1], (String) data[2], (String) data[3], (String) data[4], (String) data[5]);
                }
                break;
            case 47:
                try {
                    // Slot 0 is not read; the score object sits in slot 1. Exceptions are only
                    // printed, and no fallback callback follows.
                    mobileScoreCall((MobileScoreInfo) data[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 31:
                verifyServerCall((Boolean) data[0], (String) data[1], (String) data[2], (int) data[3], (String) data[4]);
                break;
            case 48:

                try {
                    // Slot 2 is cast to the list type without element checks; on an exception the
                    // hook is called with false, -2 and a null list.
                    onQueryThirdUserInfo((Boolean) data[0], (Integer) data[1], (List<ThirdSocialUserInfo>) data[2]);
                } catch (Exception e) {
                    onQueryThirdUserInfo(false, -2, null);
                    e.printStackTrace();
                }
                break;
            case 1006:
                try {
                    // As with the mobile score, the value comes from slot 1, and an exception is
                    // only printed.
                    deviceScoreCall((String) data[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 49:
                try {
                    onCaptchaResultCallback((Boolean) data[0], (Integer) data[1], (String) data[2]);
                } catch (Exception e) {
                    // On an exception the hook gets false, the fixed code 10990100 and an empty
                    // captcha id.
                    onCaptchaResultCallback(false, 10990100, "");
                    e.printStackTrace();
                }
                break;

            case 15:
                onAliAccountUpdated((String) data[0], (String) data[1]);
                break;

            default:
                break;
        }
    }

    /**
     * Every hook below has an empty body; onUpdate calls each one with its slots already cast to
     * the parameter types.
     */
    public void onRegionNotified(String region) {
    }

    public void onLoginFinish(long appUid, String appToken, LoginType loginType) {
    }

    /**
     * Called right after the three-argument overload, for the same successful login.
     */
    public void onLoginFinish(long appUid, String appToken, LoginType loginType, String clientIp) {
    }

    public void onLoginFailed(LoginType loginType, int errCode) {
    }

    public void onIdentified() {
    }

    public void onUserForgetAccount() {
    }

    @Deprecated
    public void onEarningReset(long onlineInterval, long offlineInterval) {
    }

    @Deprecated
    public void onEarningHalfed(long onlineInterval, long offlineInterval) {
    }

    @Deprecated
    public void onEarningCleared(long onlineInterval, long offlineInterval) {
    }

    public void onSwitchAccountFinish(long appUid, String appToken, LoginType loginType) {
    }

    public void onSwitchAccountFailed(LoginType loginType, int errCode) {
    }

    public void onMobileAssociated(String phoneNum) {
    }

    public void generateQRCodeCall(boolean bGenSucc, String insidePath) {
    }

    public void onPayFinish(boolean bSuccess, int price, String itemID, PayType payType) {
    }

    /**
     * Protected, unlike its public siblings, and reached only when the payment payload has at
     * least six slots with an Integer in slot 4.
     */
    protected void onPayFinish(boolean bSuccess, int errorCode, int price, String itemID, PayType payType, int quantity) {
    }

    /**
     * Also called with errorCode -3 when the extended payment slots cannot be read.
     */
    public void onPayFinish(boolean bSuccess, int errorCode, int price, String itemID, PayType payType) {
    }

    @Deprecated
    public void onGoogleGamesConnectFailed(boolean bSuccess, int errcode, String errmsg) {
    }

    @Deprecated
    public void onGoogleGameConnectSucceed(boolean bSuccee) {
    }

    public void onLaunchUrlUpdated(String url) {
    }

    @Deprecated
    public void onGeeTestVarified(boolean bSuccess) {
    }

    /**
     * For code 24 this overload runs after userForbidden(String).
     */
    public void userForbidden() {
    }

    public void userForbidden(String appUid) {
    }

    public void userDoInProtocolView(boolean confirm) {
    }

    public void onGetConsumePointsGoods(String[] skus) {
    }

    public void onGetConsumeGoods(String[] skus) {
    }

    public void onAliAccountUpdated(String name, String account) {
    }

    public void onVipGiftBagsUpdate(int count) {
    }

    public void onVoucherUpdated(int voucher) {
    }

    /**
     * Reached for code 13 when slot 0 is true; the error variant below handles false.
     */
    protected void onAbusePrevention(HeartBeatType type, boolean canPlay) {
    }

    protected void onAbusePreventionHeartbeatError() {
    }

    public void onMaint() {
    }

    public void onBrowserActvitiyClosed() {
    }

    public void onGooglePlayReviewFinish() {
    }

    public void onInvalidQuickLogin() {
    }

    /**
     * Receives -101 when slot 0 of code 52 cannot be read as an int.
     */
    public void onSaveCustomDataFinish(int errorCode) {
    }

    public void onLoadCustomDataFinish(int errCode, Map<String, String> result) {
    }

    public void onDeleteCustomDataFinish(int errorCode) {
    }

    public void onGetLABDataFinish(boolean success, int errorCode, String msg, String data) {
    }

    public void onSendEmailCode(boolean bSuccess, int code, String msg) {

    }

    public void onBindEmailFinish(boolean bSuccess, int error, String msg) {

    }

    public void onBindFinish(boolean bSuccess, long appUid, String appToken, LoginType loginType) {

    }

    public void onGetFacebookTokenFinish(boolean result, String token, String application_id, String user_id, String graph_domain) {

    }

    public void verifyServerCall(boolean verifySucc, String token, String notifyResult, int errorCode, String flag) {
    }

    public void mobileScoreCall(MobileScoreInfo score) {
    }

    @Deprecated
    public void deviceScoreCall(String score) {
    }

    public void onQueryThirdUserInfo(boolean success, int errorCode, List<ThirdSocialUserInfo> bundleList) {
    }

    public void onCaptchaResultCallback(boolean success, int error_code, String captchaId) {
    }
}
