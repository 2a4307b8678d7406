/*
 * Exposes JavaScript-callable bridge methods to a web page. Each takes one string, usually JSON
 * with a "func" name, and answers through JSMessenger with a success or failure message. The owner
 * constructs it with an activity and orientation, then calls initWebUI to hand over the header,
 * title and button views, and optionally initAppFunction. Until then the view-dependent calls do
 * nothing. WebView delivers bridge calls on a background thread, so view changes are posted to
 * ThreadManager's UI handler, and several replies go out before that posted work runs. Some calls
 * are handled here; the rest are forwarded to the navigation, device, media, share and UI
 * singletons together with the activity.
 */
package com.galnotra.sdk.base.js;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.js.app.JSBridgeAppFunction;
import com.galnotra.sdk.base.js.device.JSBridgeDeviceFunction;
import com.galnotra.sdk.base.js.media.JSBridgeMediaFunction;
import com.galnotra.sdk.base.js.navigation.JSBridgeNavigationFunction;
import com.galnotra.sdk.base.js.share.JSBridgeShareFunction;
import com.galnotra.sdk.base.js.ui.JSBridgeUIService;
import com.galnotra.sdk.base.js.ui.JSBridgeUIServiceImpl;
import com.galnotra.sdk.base.manager.ThreadManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.network.HttpsEngine;
import com.galnotra.sdk.base.strategy.minipro.MiniProReq;
import com.galnotra.sdk.base.web.BrowserView;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.util.NotchUtils;
import com.galnotra.sdk.common.widget.LoadingDialog;
import com.galnotra.sdk.gamekit.miniprogram.MiniProgramManager;

import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class JSBridgeBaseFunction {

    private static final String TAG = "JSBridgeUtils";
    public static final String UA = " parkJSBridge/2.0.0";
    public static final String ANDROID_FILE_PROTOCOL = "content://";
    public static final String JS_FILE_PROTOCOL = "parkjsbridge://";
    /**
     * Sent by showLoading and setWebViewBg when their JSON or colour cannot be used; ERR_SAFETY is
     * sent when the current page host fails checkUrlValid.
     */
    public static final int ERR_PARAMS = -400;
    public static final int ERR_SAFETY = -401;
    /**
     * Returned by getVersion; in the shown code it matches the version suffix in UA.
     */
    private static final String VERSION = "2.0.0";


    /**
     * Set only by the constructor and used by every call that opens screens, reads resources or
     * forwards to a helper singleton.
     */
    private Activity mActivity;
    /**
     * These view fields stay null until initWebUI runs; each method that uses them checks for null
     * first and then silently does nothing.
     */
    private FrameLayout root;
    private RelativeLayout header;
    private ImageView ivClose;
    private ImageView ivReturn;
    private TextView tvTitle;
    /**
     * Holds the dialog most recently shown by showLoading, so that the next showLoading or
     * hideLoading can dismiss it.
     */
    private LoadingDialog loadingDialog;
    private BrowserView mViewBrowserView;
    /**
     * Static, so every instance shares it: the latest constructor call or successful rotateScreen
     * overwrites it, and getSystemInfo reports from it.
     */
    public static int orientation;

    /**
     * Set by initAppFunction; addEventListener ignores calls while this is still null.
     */
    private JSBridgeAppFunction jsBridgeAppFunctionNew;

    /**
     * Static and installed by setUIFactory; when it is null or creates null, showToast and
     * showAlert fall back to JSBridgeUIServiceImpl.
     */
    private static JSBridgeUIService.Factory uiFactory;

    /**
     * Request code 12346 for the camera intent; results arrive through onActivityResult and are
     * forwarded to the media helper.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 12345+1;

    /**
     * Writing the static field means a newly built bridge replaces the orientation seen by older
     * instances too.
     */
    public JSBridgeBaseFunction(Activity activity, int orientation) {
        this.mActivity = activity;
        JSBridgeBaseFunction.orientation = orientation;
    }

    /**
     * Must run before setNavigationBar, the show/hide button calls or setWebViewBg can have any
     * effect; loadingDialog is not touched here.
     */
    public void initWebUI(FrameLayout root, RelativeLayout header, BrowserView viewBrowserView,
                          ImageView ivClose, ImageView ivReturn, TextView tvTitle) {
        this.header = header;
        this.mViewBrowserView = viewBrowserView;
        this.root = root;
        this.ivClose = ivClose;
        this.ivReturn = ivReturn;
        this.tvTitle = tvTitle;
    }

    public void initAppFunction(JSBridgeAppFunction jsBridgeAppFunction) {
        Log.d(TAG, "initAppFunction: " + jsBridgeAppFunction);
        this.jsBridgeAppFunctionNew = jsBridgeAppFunction;
    }

    /**
     * The argument is ignored and nothing is sent back to the page; closePage behaves the same
     * way.
     */
    @JavascriptInterface
    public void close(String useless) {
        Log.d(TAG, "close: ");
        mActivity.finish();
    }

    @JavascriptInterface
    public void closePage(String useless) {
        Log.d(TAG, "closePage: ");
        mActivity.finish();
    }

    @JavascriptInterface
    public String getVersion(String useless) {
        return VERSION;
    }

    /**
     * Replies with app and account credentials, but only when the page host passes checkUrlValid.
     */
    @JavascriptInterface
    public void getUserInfo(String str) {
        boolean isValid = checkParaValid("getUserInfo", str);
        if (!isValid) return;
        // The URL check and the whole reply are done on the UI thread, after the parameter check
        // has already passed on the bridge thread.
        ThreadManager.getUIHandler().post(() -> {

            // When no browser view was given through initWebUI, the host check is skipped and the
            // data is sent.
            if (mViewBrowserView != null && !checkUrlValid(mViewBrowserView.getUrl())) {
                JSMessenger.INSTANCE.sendFailMsgToJS("getUserInfo", ERR_SAFETY);
                return;
            }
            // Starts empty, so a JSON parse failure or a missing "func" key sends a failure with
            // an empty func name.
            String func = "";
            try {
                JSONObject jsonObject = new JSONObject(str);
                func = jsonObject.getString("func");
                User userInfo = LilithSDK.getInstance().queryCurrentUser();
                // With no current user, the page gets a failure under its own func name and no
                // data.
                if (userInfo == null) {
                    JSMessenger.INSTANCE.sendFailMsgToJS(func);
                    return;
                }
                JSONObject response = new JSONObject();
                response.put("func", func);
                response.put("code", 0);
                JSONObject data = new JSONObject();
                data.put("appId", SDKConfig.INSTANCE.getConfigParams().getAppId());
                data.put("appUid", userInfo.getAppUid());
                data.put("appToken", userInfo.getAppToken());
                data.put("lilithId", LilithSDK.getInstance().queryLilithId());
                data.put("lilithToken", LilithSDK.getInstance().queryLilithToken());
                String account = AccountServiceFactory.getInstance().getLilithBindAccount();
                data.put("account", account);
                response.put("data", data);
                JSMessenger.INSTANCE.sendSuccessMsgToJS(response);
            } catch (Exception e) {
                e.printStackTrace();
                JSMessenger.INSTANCE.sendFailMsgToJS(func);
            }
        });
    }

    /**
     * Runs directly on the bridge thread and, unlike getUserInfo, applies no host check.
     */
    @JavascriptInterface
    public void getSystemInfo(String str) {
        boolean isValid = checkParaValid("getSystemInfo", str);
        if (!isValid) return;

        String func = "";
        try {
            // "zh_CN" is used only when no locale is configured; otherwise just the language code
            // is sent, for example "en" for an English-US locale, with no country part.
            String lang = "zh_CN";
            Locale locale = SDKConfig.INSTANCE.getLocale();
            if (locale != null) {
                lang = locale.getLanguage();
            }
            JSONObject jsonObject = new JSONObject(str);
            func = jsonObject.getString("func");
            JSONObject response = new JSONObject();
            response.put("func", func);
            response.put("code", 0);
            JSONObject data = new JSONObject();
            data.put("gameName", mActivity.getString(R.string.app_name));
            data.put("packageName", mActivity.getPackageName());
            data.put("gameId", SDKConfig.INSTANCE.getConfigParams().getGameId());
            data.put("lang", lang);                                 // 表明当前用户界面的语言版本
            data.put("envId", SDKConfig.INSTANCE.getEnvId());        // 获取环境id
            data.put("appVersion", AppUtils.getVersionCode(mActivity));
            data.put("sdkVersion", AppUtils.getSDKVersionName(mActivity));
            int h = NotchUtils.getStatusBarHeight(mActivity);
            data.put("statusBarHeight", h);
            data.put("brand", Build.BRAND);
            data.put("model", Build.MODEL);
            data.put("osType", "Android");
            // Sends the API level as a number, for example 33, not a release name.
            data.put("osVersion", Build.VERSION.SDK_INT);
            data.put("deviceName", DeviceUtils.getUserDeviceName());
            // Maps the stored activity orientation to a word. For example,
            // SCREEN_ORIENTATION_SENSOR_LANDSCAPE gives "landscape". Any other value, such as
            // unspecified or sensor, falls to the default and reports "portrait".
            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                    data.put("deviceOrientation", "portrait");
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    data.put("deviceOrientation", "landscape");
                    break;
                default:
                    data.put("deviceOrientation", "portrait");
                    break;
            }
            response.put("data", data);
            JSMessenger.INSTANCE.sendSuccessMsgToJS(response);
        } catch (Exception e) {
            e.printStackTrace();
            JSMessenger.INSTANCE.sendFailMsgToJS(func);
        }
    }


    /**
     * Host-gated like getUserInfo; the reply data is the SDK's common request parameter map.
     */
    @JavascriptInterface
    public void getCommonInfo(final String str) {
        boolean isValid = checkParaValid("getCommonInfo", str);
        if (!isValid) return;

        ThreadManager.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mViewBrowserView != null && !checkUrlValid(mViewBrowserView.getUrl())) {
                    JSMessenger.INSTANCE.sendFailMsgToJS("getCommonInfo", ERR_SAFETY);
                    return;
                }
                String func = "";
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    func = jsonObject.getString("func");
                    // Passing null asks the wrapper for only the common parameters; each map entry
                    // becomes a string field of the reply's data object.
                    Map<String, String> params = HttpsEngine.getInstance().getRequestParamsWrapper()
                            .wrapRequestParams(null);
                    JSONObject response = new JSONObject();
                    response.put("func", func);
                    response.put("code", 0);
                    JSONObject data = new JSONObject(params);
                    response.put("data", data);
                    JSMessenger.INSTANCE.sendSuccessMsgToJS(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    JSMessenger.INSTANCE.sendFailMsgToJS(func);
                }
            }
        });
    }

    /**
     * Only this call and openWebview run checkParaValid; the other open calls below forward the
     * string unchanged, even when it is empty.
     */
    @JavascriptInterface
    public void openExternalBrowser(String str) {
        boolean isValid = checkParaValid("openExternalBrowser", str);
        if (!isValid) return;
        if (mActivity == null) return;
        JSBridgeNavigationFunction.INSTANCE.openExternalBrowser(mActivity, str);
    }

    @JavascriptInterface
    public void openWebview(String str) {
        boolean isValid = checkParaValid("openWebview", str);
        if (!isValid) return;
        if (mActivity == null) return;
        JSBridgeNavigationFunction.INSTANCE.openWebview(mActivity, str);
    }

    @JavascriptInterface
    public void openNativeBindView(String str) {
        if (mActivity == null) return;
        JSBridgeNavigationFunction.INSTANCE.openNativeBindView(mActivity, str);
    }

    @JavascriptInterface
    public void openNativeSwitchAccountView(String str) {
        if (mActivity == null) return;
        JSBridgeNavigationFunction.INSTANCE.openNativeSwitchAccountView(mActivity, str);
    }

    @JavascriptInterface
    public void openNativePassView(String str) {
        if (mActivity == null) return;
        JSBridgeNavigationFunction.INSTANCE.openNativePassView(mActivity, str);
    }

    @JavascriptInterface
    public void openNativePSP(String str) {
        if (mActivity == null) return;
        JSBridgeNavigationFunction.INSTANCE.openNativePSP(mActivity, str);
    }

    @JavascriptInterface
    public void openSystemPage(String str) {
        if (mActivity == null) return;
        JSBridgeNavigationFunction.INSTANCE.openSystemPage(mActivity, str);
    }

    @JavascriptInterface
    public void openNativeQRCodeScanner(String str) {
        if (mActivity == null) return;
        JSBridgeNavigationFunction.INSTANCE.openNativeQRCodeScanner(mActivity, str);
    }

    /**
     * When header is null, nothing is posted and the page receives no reply at all.
     */
    @JavascriptInterface
    public void setNavigationBar(String str) {
        boolean isValid = checkParaValid("setNavigationBar", str);
        if (!isValid) return;

        if (header != null) {
            ThreadManager.getUIHandler().post(() -> {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // optString gives "" for a missing title, so the title text is cleared rather
                    // than kept.
                    String title = jsonObject.optString("title");
                    String titleColor = jsonObject.optString("titleColor");
                    String bgColor = jsonObject.optString("bgColor");
                    if (header != null && tvTitle != null) {
                        header.setVisibility(View.VISIBLE);
                        // The title is set before the colours are parsed. An unknown colour such
                        // as "red1" makes Color.parseColor throw IllegalArgumentException, which
                        // keeps the new title but sends a failure.
                        tvTitle.setText(title);
                        if (!TextUtils.isEmpty(titleColor)) {
                            tvTitle.setTextColor(Color.parseColor(titleColor));
                        }
                        if (!TextUtils.isEmpty(bgColor)) {
                            header.setBackgroundColor(Color.parseColor(bgColor));
                        }
                    }
                    JSMessenger.INSTANCE.sendSuccessSimpleMsgToJS("setNavigationBar");
                } catch (Exception e) {
                    e.printStackTrace();
                    JSMessenger.INSTANCE.sendFailMsgToJS("setNavigationBar");
                }
            });
        }
    }

    /**
     * Success is sent right after posting, before the header is actually hidden; when header is
     * null, no reply is sent.
     */
    @JavascriptInterface
    public void hideNavigationBar(String useless) {
        LLog.d(TAG, "hideNavigationBar: " + useless);
        if (header != null) {
            ThreadManager.getUIHandler().post(() -> header.setVisibility(View.GONE));
            JSMessenger.INSTANCE.sendSuccessSimpleMsgToJS("hideNavigationBar");
        }
    }

    /**
     * No parameter check is made here. Bad or null JSON is caught inside the posted task after the
     * header has already been made visible, the buttons stay unchanged, and success has already
     * been sent.
     */
    @JavascriptInterface
    public void showNavigationBar(String str) {
        LLog.d(TAG, "showNavigationBar: " + str);
        if (header != null) {
            ThreadManager.getUIHandler().post(() -> {
                try {
                    header.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = new JSONObject(str);
                    // Both buttons default to visible when their keys are absent.
                    boolean showBackBtn = jsonObject.optBoolean("showBackBtn", true);
                    boolean showCloseBtn = jsonObject.optBoolean("showCloseBtn", true);
                    if (ivClose != null) {
                        ivClose.setVisibility(showCloseBtn ? View.VISIBLE : View.GONE);
                    }
                    if (ivReturn != null) {
                        ivReturn.setVisibility(showBackBtn ? View.VISIBLE : View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            JSMessenger.INSTANCE.sendSuccessSimpleMsgToJS("showNavigationBar");
        }
    }

    /**
     * This and the three button calls below act only on views given to initWebUI and reply success
     * as soon as the change is queued.
     */
    @JavascriptInterface
    public void hideBackBtn(String useless) {
        LLog.d(TAG, "hideBackBtn: " + useless);
        if (ivReturn != null) {
            ThreadManager.getUIHandler().post(() -> ivReturn.setVisibility(View.GONE));
            JSMessenger.INSTANCE.sendSuccessSimpleMsgToJS("hideBackBtn");
        }
    }

    @JavascriptInterface
    public void showBackBtn(String useless) {
        LLog.d(TAG, "showBackBtn: " + useless);
        if (ivReturn != null) {
            ThreadManager.getUIHandler().post(() -> ivReturn.setVisibility(View.VISIBLE));
            JSMessenger.INSTANCE.sendSuccessSimpleMsgToJS("showBackBtn");
        }
    }

    @JavascriptInterface
    public void hideCloseBtn(String useless) {
        LLog.d(TAG, "hideCloseBtn: " + useless);
        if (ivClose != null) {
            ThreadManager.getUIHandler().post(() -> ivClose.setVisibility(View.GONE));
            JSMessenger.INSTANCE.sendSuccessSimpleMsgToJS("hideCloseBtn");
        }
    }

    @JavascriptInterface
    public void showCloseBtn(String useless) {
        LLog.d(TAG, "showCloseBtn: " + useless);
        if (ivClose != null) {
            ThreadManager.getUIHandler().post(() -> ivClose.setVisibility(View.VISIBLE));
            JSMessenger.INSTANCE.sendSuccessSimpleMsgToJS("showCloseBtn");
        }
    }

    /**
     * The JSON is parsed on the bridge thread, so bad input is reported as ERR_PARAMS before
     * anything is posted. Missing keys default to an empty text and a maxLimit of 0, both passed
     * to the dialog.
     */
    @JavascriptInterface
    public void showLoading(String str) {
        LLog.d(TAG, "showLoading: " + str);
        try {
            JSONObject jsonObject = new JSONObject(str);
            int maxLimit = jsonObject.optInt("maxLimit", 0);
            String content = jsonObject.optString("content", "");
            ThreadManager.getUIHandler().post(() -> {
                // Dismissing the previous dialog first keeps only one on screen and avoids losing
                // the reference to one that is still visible.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loadingDialog = new LoadingDialog(mActivity);
                loadingDialog.setText(content);
                loadingDialog.show(maxLimit);
            });
            JSMessenger.INSTANCE.sendSuccessSimpleMsgToJS("showLoading");
        } catch (Exception e) {
            e.printStackTrace();
            JSMessenger.INSTANCE.sendFailMsgToJS("showLoading", ERR_PARAMS);
        }
    }

    /**
     * The field is not cleared, so a later hideLoading dismisses the same dialog again.
     */
    @JavascriptInterface
    public void hideLoading(String useless) {
        LLog.d(TAG, "hideLoading: " + useless);
        ThreadManager.getUIHandler().post(() -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        });
        JSMessenger.INSTANCE.sendSuccessSimpleMsgToJS("hideLoading");
    }

    @JavascriptInterface
    public void showCamera(String str) {
        LLog.d(TAG, "showCamera: " + str);
        // -1 is PackageManager.PERMISSION_DENIED. The permission is requested and a failure is
        // replied immediately, so the page has to call again after the user grants it.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == -1){
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, 10023457);
            JSMessenger.INSTANCE.sendFailMsgToJS("showCamera");
            return;
        }
        ThreadManager.getUIHandler().post(() -> {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // When no camera app resolves the intent, nothing is launched, but the success reply
            // below is still sent once the task is queued.
            if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                mActivity.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        });
        JSMessenger.INSTANCE.sendSuccessSimpleMsgToJS("showCamera");
    }

    /**
     * Keys missing from the JSON become empty strings in the request; the callback only logs the
     * returned extra data.
     */
    @JavascriptInterface
    public void redirect2MP(String str) {
        boolean isValid = checkParaValid("redirect2MP", str);
        if (!isValid) return;
        ThreadManager.getUIHandler().post(() -> {
            try {
                JSONObject jsonObject = new JSONObject(str);
                String mpid = jsonObject.optString("mp_id");
                String path = jsonObject.optString("url");
                String mpState = jsonObject.optString("mp_state");
                MiniProReq req = new MiniProReq(mpid, path, mpState);
                MiniProgramManager.INSTANCE.startMiniProgram(req, extraData -> {
                    LLog.d(TAG, "redirect2MP extraData = " + extraData);
                });
                JSMessenger.INSTANCE.sendSuccessSimpleMsgToJS("redirect2MP");
            } catch (Exception e) {
                e.printStackTrace();
                JSMessenger.INSTANCE.sendFailMsgToJS("redirect2MP");
            }
        });
    }


    /**
     * Every path that does not apply a parsed colour sends ERR_PARAMS: a null root, an empty or
     * missing bgColor, or a colour that fails to parse.
     */
    @JavascriptInterface
    public void setWebViewBg(String str) {
        boolean isValid = checkParaValid("setWebViewBg", str);
        if (!isValid) return;
        ThreadManager.getUIHandler().post(() -> {
            try {
                if (root != null) {
                    JSONObject jsonObject = new JSONObject(str);
                    String bgColor = jsonObject.optString("bgColor");
                    if (!TextUtils.isEmpty(bgColor)) {
                        root.setBackgroundColor(Color.parseColor(bgColor));
                        JSMessenger.INSTANCE.sendSuccessSimpleMsgToJS("setWebViewBg");
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSMessenger.INSTANCE.sendFailMsgToJS("setWebViewBg", ERR_PARAMS);
        });
    }

    /**
     * The helper returns -1 when nothing changed, which leaves the stored orientation alone. Any
     * other result updates the shared static, so a later getSystemInfo reports the new direction.
     * This method sends no reply itself.
     */
    @JavascriptInterface
    public void rotateScreen(String str) {
        if (mActivity == null || TextUtils.isEmpty(str)) return;
        int curOrientation = JSBridgeDeviceFunction.INSTANCE.rotateScreen(mActivity, str);
        if (curOrientation != -1) {
            orientation = curOrientation;
        }
    }

    /**
     * This and the forwarding calls below return without any reply when there is no activity or
     * the string is empty; getClipboardData is the only one that forwards an empty string.
     */
    @JavascriptInterface
    public void vibrate(String str) {
        if (mActivity == null || TextUtils.isEmpty(str)) return;
        JSBridgeDeviceFunction.INSTANCE.vibrate(mActivity, str);
    }

    @JavascriptInterface
    public void getClipboardData(String str) {
        if (mActivity == null) return;
        JSBridgeDeviceFunction.INSTANCE.getClipboardData(mActivity, str);
    }

    @JavascriptInterface
    public void setClipboardData(String str) {
        if (mActivity == null || TextUtils.isEmpty(str)) return;
        JSBridgeDeviceFunction.INSTANCE.setClipboardData(mActivity, str);
    }

    /**
     * Ignored unless initAppFunction has supplied a helper.
     */
    @JavascriptInterface
    public void addEventListener(String str) {
        if (mActivity == null || TextUtils.isEmpty(str)) return;
        if (jsBridgeAppFunctionNew != null)
            jsBridgeAppFunctionNew.addEventListener(mActivity, str);
    }

    @JavascriptInterface
    public void requestAlbumAuthorization(String str) {
        if (mActivity == null || TextUtils.isEmpty(str)) return;
        JSBridgeMediaFunction.INSTANCE.requestAlbumAuthorization(mActivity, str);
    }

    @JavascriptInterface
    public void chooseMedia(String str) {
        if (mActivity == null || TextUtils.isEmpty(str)) return;
        JSBridgeMediaFunction.INSTANCE.chooseMedia(mActivity, str);
    }

    @JavascriptInterface
    public void getImageInfo(String str) {
        if (mActivity == null || TextUtils.isEmpty(str)) return;
        JSBridgeMediaFunction.INSTANCE.getImageInfo(mActivity, str);
    }

    @JavascriptInterface
    public void getVideoInfo(String str) {
        if (mActivity == null || TextUtils.isEmpty(str)) return;
        JSBridgeMediaFunction.INSTANCE.getVideoInfo(mActivity, str);
    }

    @JavascriptInterface
    public void saveMediaToAlbum(String str) {
        if (mActivity == null || TextUtils.isEmpty(str)) return;
        JSBridgeMediaFunction.INSTANCE.saveMediaToAlbum(mActivity, str);
    }

    @JavascriptInterface
    public void uploadFileToFAU(String str) {
        if (mActivity == null || TextUtils.isEmpty(str)) return;
        JSBridgeMediaFunction.INSTANCE.uploadFileToFAU(mActivity, str);
    }

    @JavascriptInterface
    public void canIOpen(String str) {
        if (mActivity == null || TextUtils.isEmpty(str)) return;
        JSBridgeShareFunction.INSTANCE.canIOpen(mActivity, str);
    }

    @JavascriptInterface
    public void share(String str) {
        if (mActivity == null || TextUtils.isEmpty(str)) return;
        JSBridgeShareFunction.INSTANCE.share(mActivity, str);
    }

    @JavascriptInterface
    public void shareActivity(String str) {
        if (mActivity == null || TextUtils.isEmpty(str)) return;
        JSBridgeShareFunction.INSTANCE.shareActivity(mActivity, str);
    }


    /**
     * 一些通用弹框接口
     */
    @JavascriptInterface
    public void showToast(String str) {
        if (mActivity == null || TextUtils.isEmpty(str)) return;
        // The factory is asked for a new service on every call, and the default implementation is
        // used only when none is available.
        JSBridgeUIService uiService = null;
        if (uiFactory != null) {
            uiService = uiFactory.create();
            if (uiService != null) {
                uiService.showToast(mActivity, str);
                return;
            }
        }
        JSBridgeUIServiceImpl.INSTANCE.showToast(mActivity, str);

    }

    @JavascriptInterface
    public void showAlert(String str) {
        if (mActivity == null || TextUtils.isEmpty(str)) return;
        // Follows the same factory-or-default order as showToast.
        JSBridgeUIService uiService = null;
        if (uiFactory != null) {
            uiService = uiFactory.create();
            if (uiService != null) {
                uiService.showAlert(mActivity, str);
                return;
            }
        }
        JSBridgeUIServiceImpl.INSTANCE.showAlert(mActivity, str);

    }

    /**
     * Only the media helper receives results, including those for the camera request code.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        JSBridgeMediaFunction.INSTANCE.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * "undefined" is the string WebView passes when the page calls with an undefined argument, so
     * it is rejected like null or empty.
     */
    public boolean checkParaValid(String tag, String str) {
        LLog.d(TAG, tag + ", " + str);
        boolean isValid = true;
        if (TextUtils.isEmpty(str) || "undefined".equals(str)) {
            isValid = false;
            LLog.e(TAG, tag + ", str invalid " + str);
        }
        return isValid;
    }

    /**
     * Decides whether a page URL's host falls under one of the configured web domains.
     */
    public static boolean checkUrlValid(String srcUrl) {
        try {
            List<String> urlList = SDKConfig.INSTANCE.getConfigParams().getWebUrlList();
            // An empty or missing list allows every URL.
            if (urlList == null || urlList.size() == 0) return true;
            for (String mainUrl : urlList) {
                LLog.d(TAG, "checkUrlValid: " + mainUrl);
                // Host must end with "." followed by the configured domain parts
                String[] parts = mainUrl.split("\\.");
                // For example, the entry "example.com" becomes ".*\.example\.com", which matches
                // host "m.example.com" but not the bare "example.com", because a dot must come
                // before the first part.
                StringBuilder builder = new StringBuilder(".*");
                for (String part : parts) {
                    builder.append("\\.");
                    builder.append(part);
                }
                Pattern pattern = Pattern.compile(builder.toString());
                // The URL is parsed inside the loop, so a null or malformed srcUrl throws on the
                // first entry and the method returns false.
                URL url = new URL(srcUrl);
                if (pattern.matcher(url.getHost()).matches()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Static, so the factory applies to showToast and showAlert on every instance, including ones
     * already built.
     */
    public static void setUIFactory(JSBridgeUIService.Factory uiFactory) {
        JSBridgeBaseFunction.uiFactory = uiFactory;
    }
}
