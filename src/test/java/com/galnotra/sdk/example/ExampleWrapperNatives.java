/*
 * A Robolectric shadow for LLHSDKWrapper. Each @Implementation method takes the place of the
 * wrapper's native callback with the same name and parameter list. Calls the SDK makes into the
 * game engine therefore land in receive, which prints them and appends an entry of the form [name,
 * args...] to the static list RECEIVED. Tests read the newest arguments of a callback through
 * last(name). The list is shared by every caller and thread, and this class never clears it, so
 * entries from earlier calls remain.
 */
package com.galnotra.sdk.example;

import com.galnotra.sdk.ue4.LLHSDKWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The game engine's side of LLHSDKWrapper's native callbacks: it prints and keeps each callback it
 * receives (its name, then its arguments).
 */
@Implements(LLHSDKWrapper.class)
public class ExampleWrapperNatives {
    /**
     * Each add and get on this list is synchronized on the list itself. A loop over several calls
     * still needs the explicit lock that last takes.
     */
    public static final List<Object[]> RECEIVED = Collections.synchronizedList(new ArrayList<>());

    /**
     * Varargs boxes primitive arguments. For example, receive("LoginOnLoginFinish", 7L, "t", 2)
     * stores ["LoginOnLoginFinish", 7, "t", 2].
     */
    private static void receive(String name, Object... args) {
        // deepToString prints the elements of array arguments, such as the sku arrays, rather than
        // the array's identity.
        ExampleGame.print("native " + name + Arrays.deepToString(args));
        // A callback with no arguments, such as MiscOnBrowserClosed, produces an entry holding
        // only its name.
        Object[] entry = new Object[args.length + 1];
        entry[0] = name;
        System.arraycopy(args, 0, entry, 1, args.length);
        RECEIVED.add(entry);
    }

    /** The arguments of the last callback of that name, or null. */
    public static Object[] last(String name) {
        // Holding the list's own lock keeps other threads from adding entries while the size and
        // indexes are being read.
        synchronized (RECEIVED) {
            // The scan runs from the end, so the most recent matching callback wins.
            for (int i = RECEIVED.size() - 1; i >= 0; i--) {
                if (RECEIVED.get(i)[0].equals(name)) {
                    // Returns a copy without the name. A received zero-argument callback therefore
                    // gives an empty array, which is distinct from the null returned when nothing
                    // matched.
                    return Arrays.copyOfRange(RECEIVED.get(i), 1, RECEIVED.get(i).length);
                }
            }
        }
        // No callback of that name has been received.
        return null;
    }

    @Implementation
    protected static void InitSDKConfigCallback(boolean bSuccess, String errorCode) {
        receive("InitSDKConfigCallback", bSuccess, errorCode);
    }

    @Implementation
    protected static void LoginOnLoginFinish(long userId, String token, int loginType) {
        receive("LoginOnLoginFinish", userId, token, loginType);
    }

    @Implementation
    protected static void LoginOnLoginFailed(int loginType, int errorCode) {
        receive("LoginOnLoginFailed", loginType, errorCode);
    }

    @Implementation
    protected static void LoginOnBindFinish(boolean bSuccess, long userId, String token, int bindLoginType) {
        receive("LoginOnBindFinish", bSuccess, userId, token, bindLoginType);
    }

    @Implementation
    protected static void LoginOnSwitchAccountFinish(long userId, String token, int loginType) {
        receive("LoginOnSwitchAccountFinish", userId, token, loginType);
    }

    @Implementation
    protected static void LoginOnSwitchAccountFailed(int loginType, int errorCode) {
        receive("LoginOnSwitchAccountFailed", loginType, errorCode);
    }

    @Implementation
    protected static void PayOnPayFinished(boolean bSuccess, int resultCode, int paySubCode, String orderId, int goodsType, int payType) {
        receive("PayOnPayFinished", bSuccess, resultCode, paySubCode, orderId, goodsType, payType);
    }

    @Implementation
    protected static void PayOnGetGoogleConsumeGoods(String[] skuIdsStrArr) {
        // The cast passes the String[] as a single argument. Without it, varargs would spread each
        // sku into its own element of the entry.
        receive("PayOnGetGoogleConsumeGoods", (Object) skuIdsStrArr);
    }

    @Implementation
    protected static void PayOnGetGoogleConsumePointsGoods(String[] skuIdsStrArr) {
        receive("PayOnGetGoogleConsumePointsGoods", (Object) skuIdsStrArr);
    }

    @Implementation
    protected static void LoginOnUserDoInProtocolView(boolean agreed) {
        receive("LoginOnUserDoInProtocolView", agreed);
    }

    @Implementation
    protected static void PspOnRceiveMsg(int unackNum) {
        receive("PspOnRceiveMsg", unackNum);
    }

    @Implementation
    protected static void EmailOnSendEmailCode(boolean bSuccess, int errCode, String msg) {
        receive("EmailOnSendEmailCode", bSuccess, errCode, msg);
    }

    @Implementation
    protected static void EmailOnBindEmailFinish(boolean bSuccess, int errCode, String msg) {
        receive("EmailOnBindEmailFinish", bSuccess, errCode, msg);
    }

    @Implementation
    protected static void DeviceUtilsOnDeviceScoreCall(String result) {
        receive("DeviceUtilsOnDeviceScoreCall", result);
    }

    @Implementation
    protected static void ForumOnRceiveMsg(int unackNum, String msg) {
        receive("ForumOnRceiveMsg", unackNum, msg);
    }

    @Implementation
    protected static void UploadDeepLink(String deepLink) {
        receive("UploadDeepLink", deepLink);
    }

    @Implementation
    protected static void CustomerServiceOnReceiveNotification(int unreadMsgCount) {
        receive("CustomerServiceOnReceiveNotification", unreadMsgCount);
    }

    @Implementation
    protected static void PayOnQueryGoogleSkuItemDetails(boolean isSuccess, int errCode, String result) {
        receive("PayOnQueryGoogleSkuItemDetails", isSuccess, errCode, result);
    }

    @Implementation
    protected static void PayOnQueryGoogleSkuSubscriptionItemDetails(boolean isSuccess, int errCode, String result) {
        receive("PayOnQueryGoogleSkuSubscriptionItemDetails", isSuccess, errCode, result);
    }

    @Implementation
    protected static void MiscOnBrowserClosed() {
        receive("MiscOnBrowserClosed");
    }

    @Implementation
    protected static void MiscOnFacebookPhotoShared(String path, boolean success) {
        receive("MiscOnFacebookPhotoShared", path, success);
    }

    @Implementation
    protected static void MiscOnRequestPermissionsResult(boolean granded, String permission) {
        receive("MiscOnRequestPermissionsResult", granded, permission);
    }

    @Implementation
    protected static void MiscOnSaveToAlbumResult(boolean success, String imgTitle) {
        receive("MiscOnSaveToAlbumResult", success, imgTitle);
    }
}
