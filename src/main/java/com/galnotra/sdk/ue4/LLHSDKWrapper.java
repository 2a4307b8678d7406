/*
 * Connects native game code with an Android account, payment, reporting and forum SDK. Each call
 * from the game becomes an SDK call on the held Activity, and each SDK event becomes a call to a
 * static native method. One instance is built per game Activity: the constructor registers the SDK
 * observer, reports creation, registers the red-point broadcast receiver and starts the deferred
 * deep-link fetch. The Activity must then forward its lifecycle, result, key and permission
 * callbacks to the matching methods. Structured results such as the current user, user info, SKU
 * details and locale are flattened into JSON strings, with "{ }" or "[]" when data is absent or
 * fails to serialize. The static StartDeepLink and the isStartLoginOrSwitchAccount flag are the
 * shared state: the first links deep-link arrival to login completion, the second links the last
 * login or switch request to the forbidden-user callback.
 */
package com.galnotra.sdk.ue4;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.applinks.AppLinkData;
import com.galnotra.sdk.CustomerServiceInterface;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.base.service.SDKRemoteCallback;
import com.galnotra.sdk.base.model.EnvInfo;
import com.galnotra.sdk.base.model.LLHConfiguration;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.base.observer.UILessSDKObserver;
import com.galnotra.sdk.base.strategy.pay.google.model.DisposableGoods;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;
import com.galnotra.sdk.base.strategy.pay.google.model.SubscriptionCombineItem;
import com.galnotra.sdk.base.strategy.pay.google.model.SubscriptionGoods;
import com.galnotra.sdk.common.callback.ParkInitCallback;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.constant.PublisherType;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.special.uiless.LilithUILess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sh.lilith.lilithforum.ForumLoginParam;
import sh.lilith.lilithforum.LLFCallback;
import sh.lilith.lilithforum.LilithForum;
import sh.lilith.lilithforum.OrientationMode;

public class LLHSDKWrapper {

    /**
     * Class token handed to getInstance so those calls address the UI-less SDK instance; the one
     * call made through the no-argument getInstance does not use it.
     */
    private final static Class<LilithUILess> SDK_CLASS = LilithUILess.class;
    private final static Class<LilithForum> Forum_CLASS = LilithForum.class;

    /**
     * Query string of the most recent deferred deep link, or null until one arrives. It is static,
     * so it outlives any wrapper, and onLoginFinish uploads it whenever it is non-null. Nothing in
     * this class resets it, so every later login finish uploads the same value again.
     */
    public static String StartDeepLink = null;

    /**
     * Public and static, so callers other than handleDeepLinkData can set the link too; each call
     * replaces the earlier value, including with null.
     */
    public static void SetDeepLink(String deepLink)
    {
        StartDeepLink = deepLink;
        Log.e("LLHSDK", "===== SetDeepLink direct====="+deepLink);
    }

    //初始化
    public void SDKForumInit(Activity activity)
    {
        // Initializes the forum library against the Activity passed in, which need not be
        // gameActivity; the forum login, show and hide methods below call the library's static
        // methods.
        LilithForum.init(activity);
    }

    public static final void init(Application application) {
        // Application-level SDK start. It is static, so it can run before any wrapper exists, and
        // it is separate from Login_initSDKConfig, which later applies the environment
        // configuration through an Activity.
        LilithSDK.getInstance(SDK_CLASS).init(application);
    }

    public static void attachBaseContext(Context base) {
    }

    public static void setLocale(Locale locale) {
        // Static locale setter for use before a wrapper exists; Localization_setLocale builds the
        // Locale from strings and makes the same SDK call.
        LilithSDK.getInstance(SDK_CLASS).setLocale(locale);
    }

    /**
     * Activity that receives every instance-level SDK call, intent launch and permission request;
     * the constructor assigns it.
     */
    protected Activity gameActivity = null;
    /**
     * Set to true by Login_startLogin and to false by Login_switchOrLinkAccount. userForbidden
     * reads it to pick which native failure callback gets code 137. It starts true, so a forbidden
     * event before any request is reported as a login failure.
     */
    protected boolean isStartLoginOrSwitchAccount = true;

    /**
     * Ties the request made in Misc_RequestPermission to onRequestPermissionsResult, which ignores
     * results carrying any other request code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1105;

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A red-point broadcast without the "unack_num" extra is forwarded to native as -1, so
            // native code can tell a missing count from zero.
            int unackNum = intent.getIntExtra("unack_num", -1);
            Log.e("TestActivity", "count = " + unackNum);
            PspOnRceiveMsg(unackNum);
        }
    };

    public LLHSDKWrapper(Activity activity) {
        gameActivity = activity;
        // Registers the observer that turns SDK events into native calls; SDK events raised before
        // this line have no observer from this wrapper.
        LilithSDK.getInstance(SDK_CLASS).addSDKObserver(mLLHSDKObserver);
        LilithSDK.getInstance(SDK_CLASS).reportOnCreate(gameActivity);
        // The filter matches only the action built from this app's package name plus the red-point
        // suffix, so red-point broadcasts aimed at other packages don't reach the receiver.
        gameActivity.registerReceiver(receiver, new IntentFilter(gameActivity.getPackageName() + ".lilithpsp.redpoint"), 4);
        // Each construction starts a deferred deep-link fetch, and onNewIntent starts another, so
        // the handler can run more than once per process and overwrite StartDeepLink.
        initFacebookDeeplink();
    }
    ///////////////////// Event ///////////////////////////////////////////////////

    public static void setOrientation(int orientation) {
        // Static so the orientation can be set without a wrapper instance.
        LilithSDK.getInstance(SDK_CLASS).setOrientation(orientation);
    }

    public static void onTerminate() {
        // Tears down the SDK that init(Application) started.
        LilithSDK.getInstance(SDK_CLASS).unInit();
    }

    public void onNewIntent(Intent intent) {
        LilithSDK.getInstance(SDK_CLASS).reportOnNewIntent(gameActivity, intent);
        // Re-runs the deferred deep-link fetch for the new intent; the intent itself is not parsed
        // for a link here, only handed to the SDK.
        initFacebookDeeplink();
    }

    public void initFacebookDeeplink() {
        // Asks the Facebook SDK asynchronously for a deferred app link. The handler receives null
        // when there is none, and returns early so StartDeepLink keeps its earlier value.
        AppLinkData.fetchDeferredAppLinkData(gameActivity,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        if (appLinkData == null) {
                            return;
                        }
                        Log.e("appLinkData uri: ", String.valueOf(appLinkData.getTargetUri()));
                        handleDeepLinkData(appLinkData.getTargetUri());
                    }
                }
        );
    }

    public static void handleDeepLinkData(Uri uri) {
        if (uri != null) {
            String data = uri.getQuery();
            SetDeepLink(data);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results so SDK flows started on gameActivity, such as login or payment
        // screens, receive their results.
        LilithSDK.getInstance(SDK_CLASS).onActivityResult(gameActivity, requestCode, resultCode, data);
    }

    public void onStart() {
        // The four lifecycle reports pass the same gameActivity; the Activity forwards its
        // onStart, onResume, onPause and onStop to them.
        LilithSDK.getInstance(SDK_CLASS).reportStart(gameActivity);
    }

    public void onResume() {
        LilithSDK.getInstance(SDK_CLASS).reportResume(gameActivity);
    }

    public void onPause() {
        LilithSDK.getInstance(SDK_CLASS).reportPause(gameActivity);
    }

    public void onStop() {
        LilithSDK.getInstance(SDK_CLASS).reportStop(gameActivity);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored. Android delivers empty arrays when the
        // request is interrupted, and the length check then sends no callback.
        if (PERMISSION_REQUEST_CODE == requestCode)
        {
            if (permissions.length > 0) {
                // The loop is bounded by grantResults but indexes permissions at the same
                // position, relying on Android supplying arrays of equal length. Each permission
                // is reported separately: denied gives false, any other result gives true.
                for (int i = 0; i < grantResults.length; i++) {
                    String permiss = permissions[i];

                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        //禁止
                        MiscOnRequestPermissionsResult(false, permiss);
                    } else {
                        //同意
                        MiscOnRequestPermissionsResult(true, permiss);
                    }
                }
            }
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The SDK sees every key-up event, and the method always returns false, reporting the
        // event as not consumed.
        LilithSDK.getInstance(SDK_CLASS).reportKeyUpEvent(gameActivity, keyCode, event);
        return false;
    }

    ////////////////////////////////////////////////////////////////////////////////////

    ///////////////////// 基础初始化 /////////////////////////////////////////////////////
    public void Login_initSDKConfig(final String skey) {
        LLHConfiguration config = new LLHConfiguration();
        // A null or empty key becomes an empty environment id, while the area code type and
        // publisher type are fixed for every call.
        String skeyStr = (TextUtils.isEmpty(skey)) ? "" : skey;
        config.setEnvId(skeyStr);
        config.setAreaCodeType(AreaCodeType.TYPE_ABROAD);
        config.setPublisherType(PublisherType.TYPE_FARLIGHT);
        // The result arrives asynchronously through ParkInitCallback and goes to
        // InitSDKConfigCallback, with "" as the error code on success and the SDK's code string on
        // failure.
        LilithSDK.getInstance(SDK_CLASS).initSDKConfig(gameActivity, config, new ParkInitCallback() {
            @Override
            public void initSuccess() {
                LLog.e("LLHSDK", "===== init initSDKConfig success =====");
                InitSDKConfigCallback(true, "");
            }

            @Override
            public void initFail(String code) {
                LLog.e("LLHSDK", "===== init initSDKConfig fail ===== code:" + code);
                InitSDKConfigCallback(false, code);
            }
        });
    }
    /**
     * Declared native, so the JVM binds this and the other native methods in the class to
     * functions in a loaded native library; calling one before that library is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native void InitSDKConfigCallback(boolean bSuccess, String errorCode);


    ///////////////////// 用户模块 /////////////////////////////////////////////////////

    public static native void LoginOnLoginFinish(long userId, String token, int loginType);
    public static native void LoginOnLoginFailed(int loginType, int errorCode);
    public static native void LoginOnBindFinish(boolean bSuccess, long userId, String token, int bindLoginType);

    public static native void LoginOnSwitchAccountFinish(long userId, String token, int loginType);
    public static native void LoginOnSwitchAccountFailed(int loginType, int errorCode);

    /**
     * Receives the values from onPayFinish, where the SDK's payId fills the goodsType argument and
     * the pay type arrives as its integer code.
     */
    public static native void PayOnPayFinished(boolean bSuccess, int resultCode, int paySubCode, String orderId, int goodsType, int payType);

    public static native void PayOnGetGoogleConsumeGoods(String[] skuIdsStrArr);

    public static native void PayOnGetGoogleConsumePointsGoods(String[] skuIdsStrArr);

    public static native void LoginOnUserDoInProtocolView(boolean agreed);

    /**
     * Called from the red-point receiver with the unacknowledged-message count, or -1 when the
     * broadcast has no count.
     */
    public static native void PspOnRceiveMsg(int unackNum);

    public static native void EmailOnSendEmailCode(boolean bSuccess, int errCode, String msg);

    public static native void EmailOnBindEmailFinish(boolean bSuccess, int errCode, String msg);

    public static native void DeviceUtilsOnDeviceScoreCall(String result);

    /**
     * Forwards each SDK event to the native method of the same area. Null tokens become "" so
     * native code always gets a string, and LoginType values are turned into their integer codes.
     */
    protected final UILessSDKObserver mLLHSDKObserver = new UILessSDKObserver() {
        @Override
        public void onLoginFinish(long userId, String token, LoginType loginType) {
            // A pending deep link is uploaded before the login result is reported, so it is
            // attached while the freshly logged-in session is active.
            if(StartDeepLink != null)
            {
                UploadDeepLink(StartDeepLink);

            }
            Log.e("loginFinished", "StartDeepLink:"+StartDeepLink);
            LoginOnLoginFinish(userId, (token == null) ? "" : token, loginType.getLoginType());
        }

        @Override
        public void onLoginFailed(LoginType loginType, int code) {
            LoginOnLoginFailed(loginType.getLoginType(), code);
        }

        @Override
        public void onBindFinish(boolean bSuccess, long userId, String token, LoginType loginType) {
            // This is the only override that maps a null login type to TYPE_NONE before reading
            // its code; the other overrides call getLoginType directly.
            if (loginType == null) {
                loginType = LoginType.TYPE_NONE;
            }
            LoginOnBindFinish(bSuccess, userId, (token == null) ? "" : token, loginType.getLoginType());
        }

        @Override
        public void onSwitchAccountFinish(long userId, String token, LoginType loginType) {
            LoginOnSwitchAccountFinish(userId, (token == null) ? "" : token, loginType.getLoginType());
        }

        @Override
        public void onSwitchAccountFailed(LoginType loginType, int code) {
            LoginOnSwitchAccountFailed(loginType.getLoginType(), code);
        }

        @Override
        public void userForbidden() {
            // The SDK supplies no login type here, so TYPE_NONE and the fixed code 137 go to
            // whichever failure callback matches the last request. For example, after
            // Login_switchOrLinkAccount the code goes to LoginOnSwitchAccountFailed.
            if (isStartLoginOrSwitchAccount) {
                LoginOnLoginFailed(LoginType.TYPE_NONE.getLoginType(), 137);
            } else {
                LoginOnSwitchAccountFailed(LoginType.TYPE_NONE.getLoginType(), 137);
            }
        }

        @Override
        public void onPayFinish(boolean bSuccess, int resultCode, int paySubCode, String orderId, PayType payType, int payId) {
            // The native order is (success, result, sub code, order id, goodsType, payType): payId
            // fills the goodsType slot, and the pay type enum is converted to its integer code
            // last.
            PayOnPayFinished(bSuccess, resultCode, paySubCode, orderId, payId, payType.getPayType());
        }

        @Override
        public void onGetConsumeGoods(String[] skuIdsStr) {
            // Product id arrays for one-time and points goods are passed through unchanged.
            PayOnGetGoogleConsumeGoods(skuIdsStr);
        }

        @Override
        public void onGetConsumePointsGoods(String[] skuIdsStr) {
            PayOnGetGoogleConsumePointsGoods(skuIdsStr);
        }

        @Override
        public void onBrowserActvitiyClosed() {
            // Signals native code that a browser opened by Misc_startBrowserActivity or
            // Misc_startFullScreenBrowserActivity has closed.
            MiscOnBrowserClosed();
        }

        @Override
        public void userDoInProtocolView(boolean agreed) {
            LoginOnUserDoInProtocolView(agreed);
        }

        @Override
        public void onSendEmailCode(boolean bSuccess, int errCode, String msg) {
            EmailOnSendEmailCode(bSuccess, errCode, msg);
        }

        @Override
        public void onBindEmailFinish(boolean bSuccess, int errCode, String msg) {
            EmailOnBindEmailFinish(bSuccess, errCode, msg);
        }
    };

    public static native void ForumOnRceiveMsg(int unackNum, String msg);

    public static native void UploadDeepLink(String deepLink);

    public void Login_startLogin() {
        // The flag is set before the flow starts so that a userForbidden event raised during this
        // login routes to LoginOnLoginFailed.
        isStartLoginOrSwitchAccount = true;
        LilithSDK.getInstance(SDK_CLASS).startLogin(gameActivity);
    }

    public void Login_switchOrLinkAccount() {
        // The flag is cleared first, so a userForbidden event during the switch routes to
        // LoginOnSwitchAccountFailed.
        isStartLoginOrSwitchAccount = false;
        LilithSDK.getInstance(SDK_CLASS).switchOrLinkAccount(gameActivity);
    }

    public boolean Login_clearAutoLogin() {
        // Returns the SDK's logout result, which also drops the saved session used for automatic
        // login.
        return LilithSDK.getInstance(SDK_CLASS).logout();
    }

    public String Login_queryCurrentUser() {
        // Returns "{ }" when no user is logged in. Otherwise it returns an object such as
        // {"appUid":123,"appToken":"t","loginType":2,"name":"","isGuest":false,"isSafe":true,"limitDeviceCount":3},
        // with a null token or name written as "".
        User cur = LilithSDK.getInstance(SDK_CLASS).queryCurrentUser();
        if (cur != null) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("appUid", cur.getAppUid());
                jsonObj.put("appToken", (cur.getAppToken() == null) ? "" : cur.getAppToken());
                jsonObj.put("loginType", cur.getLoginType().getLoginType());
                jsonObj.put("name", (cur.getName() != null) ? cur.getName() : "");
                jsonObj.put("isGuest", cur.isGuest());
                jsonObj.put("isSafe", cur.isSafe());
                jsonObj.put("limitDeviceCount", cur.getLimitDeviceCount());
                return jsonObj.toString();
            } catch (JSONException e) {
                // Any JSON failure discards the partial object and returns the same "{ }" used for
                // no user, so native code can't tell the two apart.
                LLog.e("LLHSDKUE4", "LLHSDK_Login_queryCurrentUser:JSONException", e);
                return "{ }";
            }
        }
        return "{ }";
    }
    
    public String Login_queryCurrentUserInfo() {
        // Builds one JSON object from the current user info, with null strings written as "". A
        // JSONException anywhere returns "{ }" and drops every field.
        UserInfo cur = LilithSDK.getInstance(SDK_CLASS).queryCurrentUserInfo();
        if (cur != null) {
            try {
                JSONObject infoObj = new JSONObject();
                infoObj.put("associatePhone", (cur.getAssociatePhone() == null) ? "" : cur.getAssociatePhone());
                infoObj.put("associateEmail", (cur.getAssociateEmail() == null) ? "" : cur.getAssociateEmail());
                infoObj.put("userRegion", (cur.getUserRegion() == null) ? "" : cur.getUserRegion());
                infoObj.put("ip", (cur.getIp() == null) ? "" : cur.getIp());
                infoObj.put("restPoint", cur.getRestPoint());
                infoObj.put("bDomesticHasBindAnyOne", cur.domesticHasBindAnyOne());
                infoObj.put("bAboradHasBindAnyOne", cur.aboradHasBindAnyOne());
                infoObj.put("bNewReg", cur.isNewReg());
                infoObj.put("bIdentified", cur.isIdentified());
                infoObj.put("bAbusePrevented", cur.isAbusePrevented());
                
                String binding_email = cur.getBindEmail();
                infoObj.put("bindingEmail", (binding_email != null) ? binding_email : "");

                // bindingPhone defaults to "" and is replaced only when the bound types include
                // mobile login. For example, mobile login info {"bound_id":"138..."} writes that
                // value, while a missing bound_id writes "".
                String binding_phone = "";
                infoObj.put("bindingPhone", binding_phone);
                
                JSONArray boundArray = new JSONArray();
                // boundTypes lists the integer code of each bound login type in the order the SDK
                // returns them.
                for (LoginType type : cur.getBoundLoginTypes()) {
                    boundArray.put(type.getLoginType());
                    if (type == LoginType.TYPE_MOBILE_LOGIN) {
                        Map<String, String> map = cur.getLoginTypeInfo(LoginType.TYPE_MOBILE_LOGIN);
                        binding_phone = map.get("bound_id");
                        binding_phone = (binding_phone == null) ? "" : binding_phone;
                        infoObj.put("bindingPhone", binding_phone);
                    }
                }
                infoObj.put("boundTypes", boundArray);

                Map<String, String> strMapObj = null;
                JSONObject jsonObj = null;

                // Each bound login type becomes {"loginType":code,"map":{...}} with its string map
                // copied key by key. For example {TYPE_X:{"bound_id":"a"}} becomes
                // [{"loginType":n,"map":{"bound_id":"a"}}].
                JSONArray boundInfoArray = new JSONArray();
                Map<LoginType, Map<String, String>> boundInfoMap = cur.getBoundInfoMap();
                for (Map.Entry<LoginType, Map<String, String>> entry : boundInfoMap.entrySet()) {
                    int loginType = entry.getKey().getLoginType();
                    strMapObj = entry.getValue();

                    jsonObj = new JSONObject();
                    for (Map.Entry<String, String> entry0 : strMapObj.entrySet()) {
                        jsonObj.put(entry0.getKey(), entry0.getValue());
                    }

                    JSONObject tmp = new JSONObject();
                    tmp.put("loginType", loginType);
                    tmp.put("map", jsonObj);

                    boundInfoArray.put(tmp);
                }
                infoObj.put("boundInfoMap", boundInfoArray);

                // jsonObj is reused as a new object for the flat userExtra map, replacing the last
                // per-type map built above.
                jsonObj = new JSONObject();
                Map<String, String> extraMap = cur.getUserExtra();
                for (Map.Entry<String, String> entry2 : extraMap.entrySet()) {
                    jsonObj.put(entry2.getKey(), entry2.getValue());
                }
                infoObj.put("userExtra", jsonObj);

                return infoObj.toString();
            } catch (JSONException e) {
                LLog.e("LLHSDKUE4", "LLHSDK_Login_queryCurrentUserInfo:JSONException", e);
                return "{ }";
            }
        }

        return "{ }";
    }

    public boolean Login_isCurrentUserNewReg() {
        return LilithSDK.getInstance(SDK_CLASS).isCurrentUserNewReg();
    }

    public void Login_startProtocolViewV2Confirm() { LilithSDK.getInstance(SDK_CLASS).startProtocolViewV2Confirm(gameActivity); }

    public void Login_startProtocolViewV2Ok() { LilithSDK.getInstance(SDK_CLASS).startProtocolViewV2Ok(gameActivity); }

    public String Login_queryLilithId() {
        // Uses the no-argument getInstance rather than the class token; a null id is returned as
        // "".
        String strLilithId = LilithSDK.getInstance().queryLilithId();
        return (strLilithId == null) ? "" : strLilithId;
    }
    
    public void Login_startBindAccount() {
        LilithSDK.getInstance(SDK_CLASS).startBindAccount(gameActivity);
    }

    ///////////////////// Email Mail 模块 /////////////////////////////////////////////////////
    
    public void Mail_startBindEmailUseSDK() {
        // Starts the SDK's own email-binding screen; the result comes back through
        // onBindEmailFinish.
        LilithSDK.getInstance(SDK_CLASS).startBindEmailUseSDK(gameActivity);
    }
    
    public void Mail_startBindEmail(String strEmail, String strVerifyCode) {
        // Binds the given address with the verification code without SDK UI. The result arrives
        // through onBindEmailFinish, and Mail_startSendEmailCode's result through onSendEmailCode.
        LilithSDK.getInstance(SDK_CLASS).startBindEmail(gameActivity, strEmail, strVerifyCode);
    }
    
    public void Mail_startSendEmailCode(String strEmail) {
        LilithSDK.getInstance(SDK_CLASS).startSendEmailCode(gameActivity, strEmail);
    }

    ///////////////////// Phone 模块 /////////////////////////////////////////////////////

    public void Phone_startBindPhone() {
        // Starts the SDK's phone-binding flow on gameActivity.
        LilithSDK.getInstance(SDK_CLASS).startBindPhone(gameActivity);
    }

    public void SDKForum_LLFLogin(String uidStr, String tokenStr, String userInfoStr, String rid, long expiredTime, String serverId) {
        // The final constructor argument is fixed to true for every forum login. The callback is
        // installed again on each login, replacing the previous one, and forwards every forum code
        // and message to ForumOnRceiveMsg.
        LilithForum.login(new ForumLoginParam(uidStr, tokenStr, userInfoStr, rid, expiredTime, serverId, true));
        LilithForum.setCallback(new LLFCallback() {
            @Override
            public void callback(int code, String msg) {
                ForumOnRceiveMsg(code, msg);
            }
        });
    }

    public void SDKForum_LLFShow() {
        // Both show methods open the forum in portrait, whatever the game's orientation.
        LilithForum.show(OrientationMode.PORTRAIT);
    }

    public void SDKForum_LLFShowPage(String boardID) {
        LilithForum.show(boardID, OrientationMode.PORTRAIT);
    }

    public void SDKForum_LLFHide() {
        LilithForum.hide();
    }

    public void ReportVipRoleInfo(String roleId, String roleName) {
        Log.e("ReportVipRoleInfo","roleId = "+ roleId + "roleName = "+ roleName);
        RoleInfo roleInfoVip = new RoleInfo();
        // The numeric server id 1, the report id "world-0" and the report type 0 are fixed, so
        // every VIP role is reported under the same server whatever the player's actual server is.
        roleInfoVip.setServerId(1L);
        // 服务器按照“大区-服”的格式提供
        roleInfoVip.setServerIdForReport("world-0");
        roleInfoVip.setRoleId(roleId);
        roleInfoVip.setRoleName(roleName);
        LilithSDK.getInstance(SDK_CLASS).reportRoleInfo(gameActivity, 0, roleInfoVip);
    }

    ///////////////////// CustomerService 模块 /////////////////////////////////////////////////////

    public void CustomerService_setupCustomerService(String skey, boolean isDebug) {
        // The debug flag is applied before setup so the setup call already runs with it.
        LilithSDK.getInstance(SDK_CLASS).setCustomerServiceDebug(isDebug);
        LilithSDK.getInstance(SDK_CLASS).setUpCustomerService(skey, mCustomerServiceListener);
    }

    public void CustomerService_clearListener() {
    }

    public void CustomerService_setListener() {
    }

    public void CustomerService_saveExtraInfo(String strExtraInfo) {
    }

    public void CustomerService_showRate(String strRateCfg) {
    }

    public void CustomerService_showFAQs(String strFAQId) {
        // Passes the FAQ id straight to the SDK's customer service page.
        LilithSDK.getInstance(SDK_CLASS).showCustomerServicePage(strFAQId);
    }

    public int CustomerService_getUnreadMsgCount() {
        return 0;
    }

    public static native void CustomerServiceOnReceiveNotification(int unreadMsgCount);

    /**
     * Handed to setUpCustomerService; each unread-count notification is forwarded to native code
     * unchanged.
     */
    protected final CustomerServiceInterface.CustomerServiceListener mCustomerServiceListener = new CustomerServiceInterface.CustomerServiceListener() {
        @Override
        public void onReceiveNotification(int unreadMsgCount) {
            CustomerServiceOnReceiveNotification(unreadMsgCount);
        }
    };

    public void PSPInit(Activity activity, boolean isDebug) {
    }

    public boolean Report_reportToLilithImmediate(String actionName, String... params) {
        // Sends the event with its string parameters at once and returns the SDK's boolean result.
        return LilithSDK.getInstance(SDK_CLASS).reportToLilithImmediate(actionName, params);
    }
    public boolean Report_reportJsonToLilithImmediate(String actionName, String jsonStr) {
        return LilithSDK.getInstance(SDK_CLASS).reportJsonToLilithImmediate(actionName, jsonStr);
    }

    public boolean Report_reportToThirdParty(String actionName, String... params) {
        // The third-party report calls pass null as the second SDK argument and forward the
        // variadic parameters as they are.
        return LilithSDK.getInstance(SDK_CLASS).report(actionName, null, params);
    }

    public boolean Report_reportRevenueToThirdParty(String actionName, String currencyCode, double value, String... params) {
        // Revenue is passed as a double in the given currency code alongside the event parameters.
        return LilithSDK.getInstance(SDK_CLASS).reportWithRevenue(actionName, null, currencyCode, value, params);
    }

    public boolean Report_reportGameDebugEvent(String strName, String strLua, int nType) {
        return LilithSDK.getInstance(SDK_CLASS).reportGameDebugEvent(strName, strLua, nType);
    }

    ///////////////////// 谷歌支付模块 /////////////////////////////////////////////////////

    public void Pay_startGooglePay(final String paySkuId, final String orderID) {
        // Starts a purchase for the SKU under the caller's order id; the outcome arrives
        // asynchronously through onPayFinish.
        LilithSDK.getInstance(SDK_CLASS).startPay(gameActivity, paySkuId, orderID);
    }

    public void Pay_startGooglePaySubscription(final String paySkuId, final String orderID) {
        // Uses the same startPay call as a one-time purchase, so the SDK decides how the SKU is
        // handled from its id alone.
        LilithSDK.getInstance(SDK_CLASS).startPay(gameActivity, paySkuId, orderID);
    }

    public void Pay_queryGoogleSkuItemDetails(final String[] requestSkuIds) {
        // Lookup is asynchronous. The callback flattens the result Bundle into a JSON array
        // string, "[]" on failure, and passes it with the success flag and error code to native
        // code.
        LilithSDK.getInstance(SDK_CLASS).querySkuItemDetails(requestSkuIds, new SDKRemoteCallback() {

            @Override
            public void onCallback(boolean isSuccess, int errCode, Bundle result) {
                String ret = Pay_ConvertSkuParamsToString(isSuccess, result);
                PayOnQueryGoogleSkuItemDetails(isSuccess, errCode, ret);
            }

        });
    }


    public void Pay_queryGoogleSkuSubscriptionItemDetails(final String[] requestSkuIds) {
        // Same flow as the one-time lookup but uses the subscription query and the subscription
        // converter.
        LilithSDK.getInstance(SDK_CLASS).querySkuItemDetailsSub(requestSkuIds, new SDKRemoteCallback() {

            @Override
            public void onCallback(boolean isSuccess, int errCode, Bundle result) {
                String ret = Pay_ConvertSkuSubParamsToString(isSuccess, result);
                PayOnQueryGoogleSkuSubscriptionItemDetails(isSuccess, errCode, ret);
            }

        });
    }

    // @iteminfo_str
    //  - title
    //  - description
    //  - format_price
    //  - product_id
    //  - item_type:  0 for in-app items, 1 for subscriptions
    //  - currency
    //  - price_amount_micros
    //  - sdk_convert_symbol
    public static native void PayOnQueryGoogleSkuItemDetails(boolean isSuccess, int errCode, String result);
    public static native void PayOnQueryGoogleSkuSubscriptionItemDetails(boolean isSuccess, int errCode, String result);

    /**
     * Returns "[]" when the query failed, the Bundle is null, the "google_orders" key is missing
     * or the list is empty. Orders without disposable goods are skipped, and each remaining one
     * adds one item_type 0 entry, such as
     * {"title":"Gems","format_price":"$0.99","price_amount_micros":990000,...}.
     */
    protected final String Pay_ConvertSkuParamsToString(boolean isSuccess, Bundle result) {
        JSONObject itemObj = null;
        JSONArray jsonArray = new JSONArray();

        if (isSuccess && result != null && result.containsKey("google_orders")) {
            Serializable seri = result.getSerializable("google_orders");

            List<GoogleOrder> listOrder = (List<GoogleOrder>) seri;

            if (listOrder != null && !listOrder.isEmpty()) {
                for (GoogleOrder aOrder : listOrder) {
                    DisposableGoods dp = aOrder.getDisposableGoods();
                    if (dp == null) {
                        continue;
                    }
                    itemObj = new JSONObject();

                    try {
                        itemObj.put("title", dp.getTitle());
                        itemObj.put("description", dp.getDescription());
                        itemObj.put("format_price", dp.getFormattedPrice());
                        itemObj.put("product_id", dp.getProductId());
                        itemObj.put("item_type", 0);
                        itemObj.put("currency", dp.getPriceCurrencyCode());
                        itemObj.put("price_amount_micros", dp.getPriceAmountMicros());
                        itemObj.put("sdk_convert_symbol", dp.getSdkConvertSymbol());
                        jsonArray.put(itemObj);
                    } catch (JSONException e) {
                        // A JSON failure drops only that item; the rest of the array is still
                        // returned.
                        LLog.e("LLHSDKUE4", "LLHSDK_Pay_ConvertSkuParamsToString:JSONException", e);
                    }
                }

            }
        }
        return jsonArray.toString();
    }

    /**
     * Flattens three levels, order to subscription goods to combine items, into one array of
     * item_type 1 entries. For example, one order with two subscription goods of three combine
     * items each yields six entries; orders or goods with null or empty lists add nothing.
     */
    protected final String Pay_ConvertSkuSubParamsToString(boolean isSuccess, Bundle result) {
        JSONObject itemObj = null;
        JSONArray jsonArray = new JSONArray();

        if (isSuccess && result != null && result.containsKey("google_orders")) {
            Serializable seri = result.getSerializable("google_orders");

            List<GoogleOrder> listOrder = (List<GoogleOrder>) seri;

            if (listOrder != null && !listOrder.isEmpty()) {
                for (GoogleOrder aOrder : listOrder) {
                    List<SubscriptionGoods> arrSubGoods = aOrder.getSubscriptionGoods();
                    if (arrSubGoods == null || arrSubGoods.isEmpty()) {
                        continue;
                    }
                    for (SubscriptionGoods sGood : arrSubGoods) {
                        List<SubscriptionCombineItem> pooled = sGood.getCombineItems();
                        if (pooled == null || pooled.isEmpty()) {
                            continue;
                        }

                        for (SubscriptionCombineItem subItem : pooled) {
                            itemObj = new JSONObject();

                            try {
                                itemObj.put("title", subItem.getBillingItemName());
                                // The description field holds the combine item's toString output
                                // rather than a store description.
                                itemObj.put("description", subItem.toString());
                                itemObj.put("format_price", subItem.getFormattedPrice());
                                itemObj.put("product_id", subItem.getProductId());
                                itemObj.put("item_type", 1);
                                itemObj.put("currency", subItem.getPriceCurrencyCode());
                                itemObj.put("price_amount_micros", subItem.getPriceAmountMicros());
                                itemObj.put("sdk_convert_symbol", subItem.getSdkConvertSymbol());

                                jsonArray.put(itemObj);
                            }catch (JSONException e) {
                                LLog.e("LLHSDKUE4", "LLHSDK_Pay_ConvertSkuSubParamsToString:JSONException", e);
                            }
                        }
                    }
                }
            }
        }
        return jsonArray.toString();
    }

    public void Pay_consumeGoogleGoods(final String[] productIds, final String[] orderIds) {
        // Forwards both arrays unchanged to the SDK's consume call.
        LilithSDK.getInstance(SDK_CLASS).consumeGoods(productIds, orderIds);
    }

    public void Pay_setPayNotifyUrl(String strUrl) {
        LilithSDK.getInstance(SDK_CLASS).setPayNotifyUrl(strUrl);
    }

    public void Pay_refreshUnHandledPurchase() {
        // Asks the SDK to process purchases it has not finished handling.
        LilithSDK.getInstance(SDK_CLASS).refreshUnHandledPurchase();
    }

    ///////////////////// Device 模块 /////////////////////////////////////////////////////

    public String DeviceUtils_getDeviceId() {
        // These device getters turn a null from DeviceUtils into "" so native code always receives
        // a string; the network type is the one exception.
        String strDeviceId = DeviceUtils.getDeviceId(gameActivity);
        return (strDeviceId == null) ? "" : strDeviceId;
    }

    public String DeviceUtils_getAndroidId() {
        String strAndroidId = DeviceUtils.getAndroidId(gameActivity);
        return (strAndroidId == null) ? "" : strAndroidId;
    }

    public String DeviceUtils_getGoogleAdId() {
        String strGoogleAdId = DeviceUtils.getGoogleAdId(gameActivity);
        return (strGoogleAdId == null) ? "" : strGoogleAdId;
    }

    public String DeviceUtils_getSerialNumber() {
        String strSerialNumber = DeviceUtils.getSerialNumber(gameActivity);
        return (strSerialNumber == null) ? "" : strSerialNumber;
    }

    public String DeviceUtils_getDeviceCarrier() {
        String strDeviceCarrier = DeviceUtils.getDeviceCarrier(gameActivity);
        return (strDeviceCarrier == null) ? "" : strDeviceCarrier;
    }

    public String DeviceUtils_getMacAddress() {
        String strMacAddress = DeviceUtils.getMacAddress(gameActivity);
        return (strMacAddress == null) ? "" : strMacAddress;
    }

    public String DeviceUtils_getNetworkType() {
        String strNetworkType = DeviceUtils.getNetworkType(gameActivity);
        // A null network type is reported as "Unknown" rather than "".
        return (strNetworkType == null) ? "Unknown" : strNetworkType;
    }

    public String DeviceUtils_getIMSI() {
        String strIMSI = DeviceUtils.getIMSI(gameActivity);
        return (strIMSI == null) ? "" : strIMSI;
    }

    public String DeviceUtils_getDeviceType() {
        String strDeviceType = DeviceUtils.getDeviceType(gameActivity);
        return (strDeviceType == null) ? "" : strDeviceType;
    }

    public String DeviceUtils_getDeviceBrand() {
        String strDeviceBrand = DeviceUtils.getDeviceBrand();
        return (strDeviceBrand == null) ? "" : strDeviceBrand;
    }

    public String DeviceUtils_getDeviceModel() {
        String strDeviceModel = DeviceUtils.getDeviceModel();
        return (strDeviceModel == null) ? "" : strDeviceModel;
    }

    public String DeviceUtils_getOSVersion() {
        String strOSVersion = DeviceUtils.getOSVersion();
        return (strOSVersion == null) ? "" : strOSVersion;
    }

    public String DeviceUtils_getTimezoneName() {
        String strTimezoneName = DeviceUtils.getTimezoneName();
        return (strTimezoneName == null) ? "" : strTimezoneName;
    }

    public String DeviceUtils_getCPUModel() {
        String strCPUModel = DeviceUtils.getCPUModel();
        return (strCPUModel == null) ? "" : strCPUModel;
    }

    public String DeviceUtils_getCPUHardWareName() {
        String strCPUHardWareName = DeviceUtils.getCPUHardWareName();
        return (strCPUHardWareName == null) ? "" : strCPUHardWareName;
    }

    public long DeviceUtils_getTotalMemorySize() {
        // Total memory is returned as the raw long with no null handling needed.
        return DeviceUtils.getTotalMemorySize();
    }

    public boolean DeviceUtils_isEmulator() {
        Boolean result = DeviceUtils.isEmulator();
        // The Boolean result is unboxed with null treated as false, which avoids a
        // NullPointerException on unboxing.
        return (result == null) ? false : result;
    }

    public String DeviceUtils_getDeviceAbi() {
        String strDeviceAbi = DeviceUtils.getDeviceAbi();
        return (strDeviceAbi == null) ? "" : strDeviceAbi;
    }

    public String DeviceUtils_getTotalRAM() {
        String strTotalRam = DeviceUtils.getTotalRAM(gameActivity);
        return (strTotalRam == null) ? "" : strTotalRam;
    }

    public String DeviceUtils_getAvailableRAM() {
        String strAvailableRAM = DeviceUtils.getAvailableRAM(gameActivity);
        return (strAvailableRAM == null) ? "" : strAvailableRAM;
    }

    public String DeviceUtils_getIPAddress() {
        // Blocking network I/O on the calling thread. An HTTP 200 response returns whatever the
        // JSON yields, even "", without trying the local fallback; a different status or an
        // exception falls through to the fallback.
        final String root = "http://pv.sohu.com/cityjson?ie=utf-8";
        String ip = "";
        try
        {
            URL url = new URL(root);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                if (connection.getResponseCode() == 200)
                {
                    InputStream is = connection.getInputStream();//获取输入流
                    //字节输入流转换字符输入流
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
                    String line = "";
                    //一行一行读取
                    StringBuilder builder = new StringBuilder();
                    while ((line=br.readLine()) != null) {
                        builder.append(line + "\n");
                    }
                    is.close();
                    int jsonStart = builder.indexOf("{");
                    int jsonEnd = builder.indexOf("}");
                    String json_str = (jsonStart >= 0 && jsonEnd > jsonStart) ? builder.substring(jsonStart, jsonEnd + 1) : null;
                    if (json_str != null)
                    {
                        try
                        {
                            JSONObject jsonObj = new JSONObject(json_str);
                            ip = jsonObj.optString("cip");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    return ip;
                }
            } finally {
                // Disconnects on every path out of the try, including the early return and a
                // non-200 status.
                connection.disconnect();
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        //try:B方案如果http拿不到ip就从本地获取ip
        try {
            Enumeration<NetworkInterface> nilist = NetworkInterface.getNetworkInterfaces();
            // Local fallback scans the interfaces until an address is found, skipping IPv6 and the
            // loopback address 127.0.0.1. The first remaining IPv4 address ends the inner loop,
            // and the outer condition stops once ip is set.
            while (nilist.hasMoreElements() && ip.isEmpty())
            {
                NetworkInterface nix = nilist.nextElement();

                Enumeration<InetAddress> ialist = nix.getInetAddresses();
                while (ialist.hasMoreElements())
                {
                    InetAddress ialist1 = ialist.nextElement();
                    //去掉ipv6地址
                    if(ialist1 instanceof Inet6Address){
                        continue;
                    }
                    if(!"127.0.0.1".equals(ialist1.getHostAddress())){
                        ip = ialist1.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    public long AppUtils_getVersionCode() {
        return AppUtils.getVersionCode(gameActivity);
    }

    public String AppUtils_getVersionName() {
        // App getters likewise turn null into "", while numeric and boolean results pass through.
        String strVersionName = AppUtils.getVersionName(gameActivity);
        return (strVersionName == null) ? "" : strVersionName;
    }

    public int AppUtils_getSDKVersionCode() {
        return AppUtils.getSDKVersionCode(gameActivity);
    }

    public String AppUtils_getSDKVersionName() {
        String strSDKVersionName = AppUtils.getSDKVersionName(gameActivity);
        return (strSDKVersionName == null) ? "" : strSDKVersionName;
    }

    public String AppUtils_getAppId() {
        // The app id comes from the SDK instance rather than from AppUtils.
        String strSDKAppId = LilithSDK.getInstance(SDK_CLASS).getAppId();
        return (strSDKAppId == null) ? "" : strSDKAppId;
    }

    public String AppUtils_getAppName() {
        String strAppName = AppUtils.getAppName(gameActivity);
        return (strAppName == null) ? "" : strAppName;
    }

    public String AppUtils_getChannelID() {
        String strChannelId = AppUtils.getChannelID(gameActivity);
        return (strChannelId == null) ? "" : strChannelId;
    }

    public String AppUtils_getGameID() {
        String strGameId = AppUtils.getGameID(gameActivity);
        return (strGameId == null) ? "" : strGameId;
    }

    public boolean AppUtils_isDebuggable() {
        return AppUtils.isDebuggable(gameActivity);
    }

    public boolean AppUtils_isPackageInstalled(String strPackageName) {
        return AppUtils.isPackageInstalled(gameActivity, strPackageName);
    }

    public String AppUtils_getRunningProcessName() {
        String strRunningProcessName = AppUtils.getRunningProcessName(gameActivity);
        return strRunningProcessName == null ? "" : strRunningProcessName;
    }

    private void AppUtils_jumpIntentSettingWithAction(String action) {
        // Application details settings is the default, so an unrecognised action string opens that
        // screen.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        switch (action) {
            case "ACTION_WIFI_SETTINGS":
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                break;
            case "ACTION_BLUETOOTH_SETTINGS":
                intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                break;
            case "ACTION_DEVICE_INFO_SETTINGS":
                intent = new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS);
                break;
            case "ACTION_DATE_SETTINGS":
                intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                break;
            case "ACTION_APPLICATION_DETAILS_SETTINGS":
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                break;
            case "ACTION_LOCALE_SETTINGS":
                intent = new Intent(Settings.ACTION_LOCALE_SETTINGS);
                break;
            case "ACTION_NFC_SETTINGS":
                intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                break;
            case "ACTION_APP_NOTIFICATION_SETTINGS":
                intent =  new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                break;
            default:
                break;
        }
        // Every chosen intent gets this app's package URI as data before launch; a launch failure
        // is only printed.
        intent.setData(Uri.fromParts("package", gameActivity.getPackageName(), null));
        try {
            this.gameActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////////// Localization 国际化 /////////////////////////////////////////////

    public void Localization_setLocale(String language, String country) {
        Locale locale = null;
        // Null or empty language falls back to the device default; otherwise a null country
        // becomes "". For example ("en", null) gives Locale("en","").
        if (language == null || language.isEmpty()) {
            locale = Locale.getDefault();
        } else {
            locale = new Locale(language, country == null ? "" : country);
        }
        LilithSDK.getInstance(SDK_CLASS).setLocale(locale);
    }

    public String Localization_getLocale() {
        // Returns {"language":"en","region":"US"} style JSON for the locale DeviceUtils reports,
        // or "{ }" when it is null or serialization fails.
        Locale local = DeviceUtils.getLocal(this.gameActivity.getApplicationContext());
        if (local != null) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("language", local.getLanguage());
                jsonObj.put("region", local.getCountry());

                return jsonObj.toString();
            } catch (JSONException e) {
                LLog.e("LLHSDKUE4", "LLHSDK_Login_queryCurrentUser:JSONException", e);
                return "{ }";
            }
        }

        return "{ }";
    }

    ///////////////////// Misc 模块 ////////////////////////////////////////////////////
    public void Misc_startBrowserActivity(String url, String title, int browserType) {
        // Opens the SDK browser; its closing is reported later through MiscOnBrowserClosed.
        LilithSDK.getInstance(SDK_CLASS).startBrowserActivity(gameActivity, url, title, browserType);
    }

    public static native void MiscOnBrowserClosed();
    
    public void Misc_startFullScreenBrowserActivity(String url, String title, int browserType) {
        LilithSDK.getInstance(SDK_CLASS).startFullScreenBrowserActivity(gameActivity, url, browserType);
    }
    
    public void Misc_jumpToMarket(String packageName, String channelName) {
        try {
            // An empty package name returns silently. A non-empty channelName is used as the
            // target package for the market intent, and any launch failure, such as no matching
            // store, is only logged.
            if (TextUtils.isEmpty(packageName)) {
                return;
            }

            Uri uri = Uri.parse("market://details?id=" + packageName); 
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(channelName)) {
                intent.setPackage(channelName);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            gameActivity.startActivity(intent);
        } catch (Exception e) {
            LLog.e("LLHSDKUE4", "LLHSDK_Misc_jumpToMarket:Expection", e);
        }
    }
    
    public void Misc_jumpToLinkUrl(String linkUrl) {
        try {
            // Empty links are ignored. Otherwise the URL opens in whatever app handles
            // ACTION_VIEW, and exceptions are only logged.
            if (TextUtils.isEmpty(linkUrl)) {
                return;
            }

            Uri uri = Uri.parse(linkUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            gameActivity.startActivity(intent);
        } catch (Exception e) {
            LLog.e("LLHSDKUE4", "Misc_jumpToLinkUrl:Expection", e);
        }
    }
    public void Misc_SystemShareText(String title, String content) {
        // The chooser shows the title and offers every app that accepts plain text; exceptions
        // here are not caught.
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("text/plain");
        it.putExtra(Intent.EXTRA_TEXT, content);
        gameActivity.startActivity(Intent.createChooser(it, title));
    }

    public void Misc_FacebookSharePhoto(final String filePath) {
        // A null path uses the SDK overload without a file. In both branches the callback echoes
        // filePath back to native code, null included, with the success flag.
        if (filePath == null) {
            LilithSDK.getInstance(SDK_CLASS).facebookSharePhoto(this.gameActivity, new SDKRemoteCallback() {
                @Override
                public void onCallback(boolean isSuccess, int errCode, Bundle result) {
                    MiscOnFacebookPhotoShared(filePath, isSuccess);
                }
            });
        } else {
            LilithSDK.getInstance(SDK_CLASS).facebookSharePhoto(this.gameActivity, filePath, new SDKRemoteCallback() {
                @Override
                public void onCallback(boolean isSuccess, int errCode, Bundle result) {
                    MiscOnFacebookPhotoShared(filePath, isSuccess);
                }
            });
        }
    }

    public static native void MiscOnFacebookPhotoShared(String path, boolean success);


    public void Misc_TwitterSharePhoto(final String strText, final String strPathOrContent) {
        // The share outcome is only logged; no native callback reports it.
        LilithSDK.getInstance(SDK_CLASS).twitterSharePhoto(gameActivity, strText, strPathOrContent, new SDKRemoteCallback() {
            @Override
            public void onCallback(boolean isSuccess, int errCode, Bundle result) {
                if (isSuccess) {
                    LLog.i("LLHSDKUE4", "Twitter Share Photo Success!");
                } else {
                    LLog.e("LLHSDKUE4", "Twitter Share Photo Failed! ErrorCode = " + Integer.toString(errCode));
                }
            }
        });
    }
    public boolean Misc_CheckSelfPermission(String permission){
       //android 11存储适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE") || permission.equals("android.permission.WRITE_MEDIA_STORAGE")) {
                return true;
            }
        }

        Log.d("LLHSDK", "===== Misc_CheckSelfPermission ==== permission:"+permission);
        boolean permissionGranted = ContextCompat.checkSelfPermission(gameActivity, permission) == PackageManager.PERMISSION_GRANTED; // 进行校验
        return  permissionGranted;
    }


    public void Misc_RequestPermission(final String permission) {

        //android 11
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On Android 11 and later these two permissions return without any
            // MiscOnRequestPermissionsResult callback, matching the shortcut in
            // Misc_CheckSelfPermission.
            if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE") || permission.equals("android.permission.WRITE_MEDIA_STORAGE"))
                return;
        }

        // Runs on the UI thread. An already-granted permission is reported at once as true without
        // a system dialog; otherwise the request uses PERMISSION_REQUEST_CODE, and the answer
        // arrives in onRequestPermissionsResult.
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Log.d("LLHSDK", "===== Misc_RequestPermission ==== permission:"+permission);
                boolean result = Misc_CheckSelfPermission(permission);
                if(result)
                {
                    MiscOnRequestPermissionsResult(true, permission);
                }else {
                    List<String> permissions = new ArrayList<String>();
                    permissions.add(permission);
                    ActivityCompat.requestPermissions(gameActivity,
                            permissions.toArray(new String[permissions.size()]), PERMISSION_REQUEST_CODE);
                }

            }
        });
    }

    public static native void MiscOnRequestPermissionsResult(boolean granded, String permission);

    public static native void MiscOnSaveToAlbumResult(boolean success, String imgTitle);

    public void Misc_SaveImgToAlbum(final String imgFilePath) {
        // Runs on the UI thread. The gallery insert and the media scan both use the same file, and
        // the native result is sent after the scan is started.
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("LLHSDK", "===== Misc_SaveImgToAlbum =====img:"+imgFilePath);
                // 其次把文件插入到系统图库
                File file = new File(imgFilePath);
                String fileName = file.getName();
                String saveRet = "";
                try {
                    // insertImage returns the new content URI as a string or null. A
                    // FileNotFoundException leaves saveRet as "", which is also reported as
                    // failure.
                    saveRet = MediaStore.Images.Media.insertImage(gameActivity.getContentResolver(),
                            file.getAbsolutePath(), "Shared/"+fileName, null);
                    Log.d("LLHSDK", "===== Misc_SaveImgToAlbum ==== result:"+((saveRet != null)?saveRet : "false"));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // 最后通知图库更新
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //当前API大于等于android4.4，使用新的扫描方式
                                        /**
                                         * 若该文件为视频或图片，扫描后可在系统图库找到
                                         */
                    MediaScannerConnection.scanFile(gameActivity,new String[]{file.getAbsolutePath()},null,null);

                } else {  //当前API小于android4.4，使用旧的扫描方式
                    Intent scannerIntent;
                    // Before KitKat, a directory triggers a mount broadcast for the whole external
                    // storage, while a file triggers a single-file scan.
                    if (file.isDirectory()) {
                        scannerIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                        scannerIntent.setClassName("com.android.providers.media","com.android.providers.media.MediaScannerReceiver");
                        scannerIntent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
                    } else {
                        scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        scannerIntent.setData(Uri.fromFile(file));
                    }
                    gameActivity.sendBroadcast(scannerIntent);
                }

                // Success means insertImage returned a non-empty URI; that URI string, or null, is
                // what native code receives as imgTitle.
                MiscOnSaveToAlbumResult(saveRet != null && !saveRet.isEmpty(), saveRet);
            }
        });
    }


    public void Misc_ShowPersonalInfo(String imEnvId, String forumEnvId) {

        EnvInfo envInfo = new EnvInfo();
        envInfo.setImEnvId(imEnvId);
        // forumEnvId must be non-null, because equals is called on it; an empty string leaves the
        // forum environment unset.
        if (!forumEnvId.equals(""))
        {
            envInfo.setForumEnvId(forumEnvId);
        }

        LilithSDK.getInstance(SDK_CLASS).showPersonalInfo(gameActivity, envInfo);
    }

    public void Misc_ShowThirdShareInfo() {
        // Opens the SDK's third-party sharing information screen on gameActivity.
        LilithSDK.getInstance(SDK_CLASS).showThirdShareInfo(gameActivity);
    }

}
