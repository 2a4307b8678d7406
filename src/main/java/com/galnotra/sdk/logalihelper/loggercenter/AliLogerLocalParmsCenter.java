/*
 * Owns up to four SLS producer clients that upload logs: a per-channel client stream, the general
 * SDK stream, an SDK error stream and a game debug stream. initInteriorDycClient builds each
 * config through LogConfigSettingHelper and then its client; all of them share callbackListener.
 * The error and game clients are built only when ParametersHelper enables them and their switch is
 * on, and they can later be created or destroyed by LogType. On an auth or parameter failure the
 * callback throttles itself and asks TokenRefreshHelper for a new token; refreshConfigToken then
 * pushes the new targets and credentials into every existing config.
 */
package com.galnotra.sdk.logalihelper.loggercenter;

import android.content.Context;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.galnotra.sdk.logalihelper.TokenRefreshHelper;
import com.galnotra.sdk.logalihelper.base.AliLogerInteriorCallBack;
import com.galnotra.sdk.logalihelper.base.SLSCallbackInfo;
import com.galnotra.sdk.logalihelper.contant.Constants;
import com.galnotra.sdk.logalihelper.contant.LogType;
import com.galnotra.sdk.logalihelper.helper.LogConfigSettingHelper;
import com.galnotra.sdk.logalihelper.helper.ParametersHelper;
import com.galnotra.sdk.logalihelper.logInterface.LogAliProcessListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class AliLogerLocalParmsCenter {

    public LogAliProcessListener mLogProcessListener;

    /**
     * Volatile so that the double-checked lazy creation in getInstance publishes a fully built
     * instance.
     */
    public static volatile AliLogerLocalParmsCenter sInstance;

    /**
     * Configs are instance fields while clients are static. Each client is built from its matching
     * config, and a config is rebuilt only when it is null.
     */
    public LogProducerConfig cpLogConfig = null;
    public LogProducerConfig commonConfigGlobal = null; //common参数
    public LogProducerConfig errorLogConfig = null; // sdk 错误日志
    public LogProducerConfig gameLogConfig = null; //game debug 参数

    public Context mContext = null;
    public SLSCallbackInfo mSlsCallbackInfo = null;
    /**
     * These handles are shared across the process. The upload methods check them for null and
     * print a message instead of throwing when a client was never created.
     */
    public static LogProducerClient logCPLogClient;  // cp扩展log操作句柄
    public static LogProducerClient logSDKClient;    // cp,server log,sdk log 通用真实log操作句柄
    public static LogProducerClient logSDKErrorClient; // sdk延时诊断错误log
    public static LogProducerClient logGameLogClient;
    public static String appToken = "";
    public static String appUid = "";
    /**
     * Read by the producer callback. A successful refresh widens the throttle window from 5000 to
     * 60000 ms, and a pending request suppresses new ones. No code here sets these flags except
     * their setters.
     */
    public final AtomicBoolean isRefreshTokenSucceed = new AtomicBoolean(false);
    public final AtomicBoolean isRefreshTokenRequesting = new AtomicBoolean(false);
    /**
     * Read only when the error and game debug producers are created, so changing a switch does not
     * affect a client that already exists.
     */
    public boolean switchSDKDebug = true;// 默认需要log
    public boolean switchGameDebug = true;// 默认需要log

    /**
     * Time of the last token refresh request; the throttle window is measured from this moment.
     */
    public long mLastClick = 0;

    public static AliLogerLocalParmsCenter getInstance() {
        if (sInstance == null) {
            synchronized (AliLogerLocalParmsCenter.class) {
                if (sInstance == null) {
                    sInstance = new AliLogerLocalParmsCenter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each config and client is created only while it is still null. A repeat call therefore keeps
     * the existing cp and SDK clients, and its new channel name and credentials are ignored for
     * them.
     */
    public void initInteriorDycClient(Context mContext, String mMMChannelName, SLSCallbackInfo mSlsCallbackInfo) throws LogProducerException {
        System.out.println("init sls producer:");
        this.mContext = mContext;
        // A null argument leaves the stored mSlsCallbackInfo unchanged. Only the local variable
        // falls back to an empty SLSCallbackInfo for the configs built below.
        if (mSlsCallbackInfo == null) {
            System.out.print(">>> initInteriorDycClient fail slsCallbackInfo is null >>> log saved local");
            mSlsCallbackInfo = new SLSCallbackInfo();
        } else {
            this.mSlsCallbackInfo = mSlsCallbackInfo;
        }
        String accessKeyId = mSlsCallbackInfo.getAccessKeyId();
        String accessKeySecret = mSlsCallbackInfo.getAccessKeySecret();
        String stsToken = mSlsCallbackInfo.getSecurityToken();
        String endpoint = mSlsCallbackInfo.getExpedite_endpoint(); // 加速接入点
        String logProject = mSlsCallbackInfo.getProject(); // sls控制台project
        String logstore = mSlsCallbackInfo.getLogstore();

        // 初始化cp cp端扩展log上报
        if (cpLogConfig == null) {
            System.out.println("client-" + mMMChannelName + " config init");
            // The stream name is "client-" plus the channel name; for example, channel "cn" gives
            // "client-cn". resetConfig never changes this store.
            cpLogConfig = new LogProducerConfig(mContext, endpoint, logProject, "client-" + mMMChannelName, accessKeyId, accessKeySecret, stsToken);
            // commonConfig adds tags, limits and the cp_cache persistent file to this object. The
            // config must be complete before the client below is built from it.
            cpLogConfig = LogConfigSettingHelper.getInstance().commonConfig(mContext, cpLogConfig, Constants.LogConfigConstants.CP_LOG_NAME);
        }
        if (logCPLogClient == null) {
            System.out.println("client-" + mMMChannelName + " client init");
            logCPLogClient = new LogProducerClient(cpLogConfig, callbackListener);
        }

        // 初始化普通log, 正式成功log与sdk log log上报
        if (commonConfigGlobal == null) {
            System.out.println("client-sdk config: init");
            // Unlike the cp stream, this one writes to the logstore from the callback info and
            // persists to ex_cache.
            commonConfigGlobal = new LogProducerConfig(mContext, endpoint, logProject, logstore, accessKeyId, accessKeySecret, stsToken);
            commonConfigGlobal = LogConfigSettingHelper.getInstance().commonConfig(mContext, commonConfigGlobal, Constants.LogConfigConstants.SDK_EXFILE_NAME);
        }
        if (logSDKClient == null) {
            System.out.println("client-sdk client: init");
            logSDKClient = new LogProducerClient(commonConfigGlobal, callbackListener);
        }
        // 初始化sdk错误log上报
        createSdkErrorLogProducer();
        // 初始化game的debug日志
        createGameDebugProducer();
    }

    /**
     * Shared by all four clients. Only code 6 (unauthorized) and code 11 (parameters invalid)
     * cause any action; all other results are ignored.
     */
    public LogProducerCallback callbackListener = new LogProducerCallback() {
        @Override
        public void onCall(int resultCode, String errorMessage, String logBytes, int compressedBytes, int category) {
            if ((resultCode == Constants.AliCallBackCode.LOG_PRODUCER_SEND_UNAUTHORIZED) ||
                    (resultCode == Constants.AliCallBackCode.LOG_PRODUCER_PARAMETERS_INVALID)) {
                System.out.println("=======LogProducerCallback======= "
                        + LogProducerResult.fromInt(resultCode)
                        + "===" + System.currentTimeMillis());
                // Locking on the instance serializes failures arriving from different sender
                // threads, so only one of them can pass the checks and start a refresh.
                synchronized (AliLogerLocalParmsCenter.this) {
                    // Example: the last refresh is stamped at t and isRefreshTokenSucceed is
                    // false. A failure at t+3000 is skipped because 3000 < 5000, while one at
                    // t+6000 refreshes. After a successful refresh the window is 60000 ms.
                    if (System.currentTimeMillis() - mLastClick < (isRefreshTokenSucceed() ? 60000 : 5000)) {
                        System.out.println("======time filter======");
                        return;
                    }
                    if (isRefreshTokenRequesting()) {
                        System.out.println("======requesting======");
                        return;
                    }
                    // refreshToken runs while the lock is held, so other failing sends block here
                    // until it returns.
                    TokenRefreshHelper.getInstance().refreshToken(mContext);
                    // Stamped after refreshToken returns. Failures arriving before then wait and
                    // are then throttled by time.
                    mLastClick = System.currentTimeMillis();
                }
            }

        }
    };

    /**
     * Called with fresh callback info after a token refresh. Configs that are still null are
     * skipped; the error and game configs read the stored mSlsCallbackInfo when they are created
     * later.
     */
    public void refreshConfigToken(SLSCallbackInfo mSlsCallbackInfo) {
        if (mSlsCallbackInfo != null) {
            this.mSlsCallbackInfo = mSlsCallbackInfo;
            // resetConfig runs before the credential resets, so each existing config ends up with
            // both its new target and its new token.
            resetConfig(mSlsCallbackInfo);
            if (cpLogConfig != null) {
                cpLogConfig.resetSecurityToken(mSlsCallbackInfo.getAccessKeyId(), mSlsCallbackInfo.getAccessKeySecret(), mSlsCallbackInfo.getSecurityToken());
            }
            if (commonConfigGlobal != null) {
                commonConfigGlobal.resetSecurityToken(mSlsCallbackInfo.getAccessKeyId(), mSlsCallbackInfo.getAccessKeySecret(), mSlsCallbackInfo.getSecurityToken());
            }
            if (errorLogConfig != null) {
                errorLogConfig.resetSecurityToken(mSlsCallbackInfo.getAccessKeyId(), mSlsCallbackInfo.getAccessKeySecret(), mSlsCallbackInfo.getSecurityToken());
            }
            if (gameLogConfig != null) {
                gameLogConfig.resetSecurityToken(mSlsCallbackInfo.getAccessKeyId(), mSlsCallbackInfo.getAccessKeySecret(), mSlsCallbackInfo.getSecurityToken());
            }
        } else {
            System.out.println("=== refresh ConfigToken slsCallbackInfo is null ===");
        }
    }

    /**
     * Each stream is routed to its own target. The cp and common configs use the expedited
     * endpoint, while the error and game configs use the plain endpoint. Only the game config uses
     * the game project, and the cp config keeps its client-<channel> store.
     */
    public void resetConfig(SLSCallbackInfo info) {
        if (info != null) {
            String endpoint = info.getEndpoint();
            String expedit_endpoint = info.getExpedite_endpoint();
            String logProject = info.getProject();
            String logStore = info.getLogstore();
            String sdk_error_logstore = info.getSdk_error_logstore();
            String logstore_game = info.getLogstore_game();
            String project_game = info.getProject_game();
            if (cpLogConfig != null) {
                cpLogConfig.setEndpoint(expedit_endpoint);
                cpLogConfig.setProject(logProject);
            }
            if (commonConfigGlobal != null) {
                commonConfigGlobal.setEndpoint(expedit_endpoint);
                commonConfigGlobal.setProject(logProject);
                commonConfigGlobal.setLogstore(logStore);
            }
            if (errorLogConfig != null) {
                errorLogConfig.setEndpoint(endpoint);
                errorLogConfig.setProject(logProject);
                errorLogConfig.setLogstore(sdk_error_logstore);
            }
            if (gameLogConfig != null) {
                gameLogConfig.setEndpoint(endpoint);
                gameLogConfig.setProject(project_game);
                gameLogConfig.setLogstore(logstore_game);
            }
        } else {
            System.out.println("=== refresh resetConfig slsCallbackInfo is null ===");
        }
    }

    public String getAppToken() {
        return appToken;
    }

    /**
     * This instance setter writes a static field, so the value is shared by every caller
     * regardless of instance.
     */
    public void setAppToken(String appToken) {
        AliLogerLocalParmsCenter.appToken = appToken;
    }

    public String getAppUid() {
        return appUid;
    }

    public void setAppUid(String appUid) {
        AliLogerLocalParmsCenter.appUid = appUid;
    }

    /**
     * A null log or null content is dropped without output. A missing client prints a message and
     * drops the log.
     */
    public void upLoadCPExpeditedLogInfo(Log log) {
        if (log != null && log.getContent() != null) {
            System.out.println("======client_game log======, eventName = " + log.getContent().get("event_name"));
            if (logCPLogClient != null) {
                System.out.println("client_game log, eventName = " + log.getContent().get("event_name"));
                logCPLogClient.addLog(log);
            } else {
                System.out.println("client-game client null");
            }
        }
    }

    public void upLoadSDKInteriorLogInfo(Log log) {
        if (log != null && log.getContent() != null) {
            if (logSDKClient != null) {
                System.out.println("client sdk log, eventName = " + log.getContent().get("event_name"));
                logSDKClient.addLog(log);
            } else {
                System.out.println("client-sdk client null");
            }
        }
    }

    /**
     * onSuccess fires only when addLog returns LOG_PRODUCER_OK. Any other result, or a missing
     * client, calls onFailure, while a null log or null content calls neither.
     */
    public void upLoadSDKInteriorLogInfo(Log log, AliLogerInteriorCallBack callBack) {
        if (log != null && log.getContent() != null) {
            if (logSDKClient != null) {
                System.out.println("client sdk callback_log, eventName = " + log.getContent().get("event_name"));
                LogProducerResult result = logSDKClient.addLog(log);
                if (result == LogProducerResult.LOG_PRODUCER_OK) {
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                    return;
                }
            } else {
                System.out.println("client-sdk client null");
            }
            if (callBack != null) {
                callBack.onFailure();
            }
        }
    }

    /**
     * sdk内部日志logger
     * 延时发送诊断日志
     *
     * @param log 重新赋值后的log
     */
    public void upLoadSDKInteriorErrorLogInfo(Log log) {
        if (log != null && log.getContent() != null) {
            if (logSDKErrorClient != null) {
                System.out.println("sdk_error_log, eventName = " + log.getContent().get("event_name"));
                logSDKErrorClient.addLog(log);
            } else {
                System.out.println("sdk_error_log client null");
            }
        }
    }

    /**
     * Unlike the other upload methods, the printed name comes from the log_tag field rather than
     * event_name.
     */
    public void upLoadGameLogInfo(Log log) {
        if (log != null && log.getContent() != null) {
            if (logGameLogClient != null) {
                System.out.println("game_debug log, eventName = " + log.getContent().get("log_tag"));
                logGameLogClient.addLog(log);
            } else {
                System.out.println("game-debug client null");
            }
        }
    }

    /**
     * 设置log采集开关
     *
     * @param type  用于区分上传日志的类型
     * @param state false log采集关闭，true log采集打开
     */

    public void setLogSwitcher(LogType type, boolean state) {
        if (type == LogType.LOGGER_SDK_DEBUG) {
            this.switchSDKDebug = state;
        } else if (type == LogType.LOGGER_GAME_DEBUG) {
            this.switchGameDebug = state;
        } else if (type == LogType.LOGGER_ALL) {
            this.switchSDKDebug = state;
            this.switchGameDebug = state;
        }
    }


    /**
     * 创建debug sdk log上传
     *
     * @throws LogProducerException
     */
    private void createSdkErrorLogProducer() throws LogProducerException {
        // Both the ParametersHelper enable flag and switchSDKDebug must be true. Otherwise nothing
        // is built, and a client that already exists is left as it is.
        if (ParametersHelper.getInstance().getSdkErrorLogStoreEnable() && switchSDKDebug) {
            // Reads the stored callback info rather than an argument, falling back to an empty
            // SLSCallbackInfo when none is stored.
            SLSCallbackInfo info = mSlsCallbackInfo;
            if (mSlsCallbackInfo == null) {
                info = new SLSCallbackInfo();
            }
            String accessKeyId = info.getAccessKeyId();
            String accessKeySecret = info.getAccessKeySecret();
            String stsToken = info.getSecurityToken();
            // Uses the plain endpoint, not the expedited one used by the cp and common streams;
            // this matches what resetConfig applies later.
            String endpoint = info.getEndpoint();
            String logProject = info.getProject();
            String logstore = info.getSdk_error_logstore();

            // 初始化sdk错误log上报
            if (errorLogConfig == null) {
                System.out.println("sdk_error_log config init");
                errorLogConfig = new LogProducerConfig(mContext, endpoint, logProject, logstore, accessKeyId, accessKeySecret, stsToken);
                errorLogConfig = LogConfigSettingHelper.getInstance().commonConfig(mContext, errorLogConfig, Constants.LogConfigConstants.ERROR_LOG_NAME);
            }
            if (logSDKErrorClient == null) {
                System.out.println("sdk_error_log client init");
                logSDKErrorClient = new LogProducerClient(errorLogConfig, callbackListener);
            }
        } else {
            System.out.println("createSdkErrorLogProducer parkway switcher is close");
        }

    }

    /**
     * 用于游戏debug log上传
     *
     * @throws LogProducerException
     */
    private void createGameDebugProducer() throws LogProducerException {
        // Same gating as the error producer, using the ParametersHelper game flag and
        // switchGameDebug.
        if (ParametersHelper.getInstance().getGameDebugLogStoreEnable() && switchGameDebug) {
            SLSCallbackInfo info = mSlsCallbackInfo;
            if (mSlsCallbackInfo == null) {
                info = new SLSCallbackInfo();
            }
            String accessKeyId = info.getAccessKeyId();
            String accessKeySecret = info.getAccessKeySecret();
            String stsToken = info.getSecurityToken();
            String endpoint = info.getEndpoint();
            String logProject = info.getProject_game(); // sls控制台project
            String logstore = info.getLogstore_game();
            if (gameLogConfig == null) {
                System.out.println("game debug log config init");
                gameLogConfig = new LogProducerConfig(mContext, endpoint,
                        logProject, logstore, accessKeyId, accessKeySecret, stsToken);
                // Persists to cp_game_cache, separate from the other streams' cache files.
                gameLogConfig = LogConfigSettingHelper.getInstance().commonConfig(mContext, gameLogConfig, Constants.LogConfigConstants.CP_GAME_LOG_NAME);
            }
            if (logGameLogClient == null) {
                System.out.println("game debug log client init");
                logGameLogClient = new LogProducerClient(gameLogConfig, callbackListener);
            }
        } else {
            System.out.println("createGameDebugProducer parkway switcher is close");
        }

    }

    /**
     * The config and client are cleared together, so the next create rebuilds both from the
     * current callback info. If the client is already null, nothing changes, including any
     * leftover config.
     */
    private void destroySdkErrorLogProducer() {
        System.out.println("destroySdkErrorLogProducer");
        if (logSDKErrorClient != null) {
            logSDKErrorClient.destroyLogProducer();
            logSDKErrorClient = null;
            errorLogConfig = null;
        }
    }


    private void destroyGameDebugProducer() {
        System.out.println("destroyGameDebugProducer");
        if (logGameLogClient != null) {
            logGameLogClient.destroyLogProducer();
            logGameLogClient = null;
            gameLogConfig = null;
        }
    }

    /**
     * Passes the user identity straight to ParametersHelper; this class keeps no copy of it.
     */
    public void setSLSUserInfo(String openId, String gmOpenId, String roleId, String serverId) {
        ParametersHelper.getInstance().initUserInfo(openId, gmOpenId, roleId, serverId);
    }

    /**
     * Returns true if reading the flag throws, which selects the longer 60000 ms throttle window.
     */
    public boolean isRefreshTokenSucceed() {
        try {
            return isRefreshTokenSucceed.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void setRefreshTokenSucceed(boolean refreshTokenSucceed) {
        try {
            isRefreshTokenSucceed.set(refreshTokenSucceed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false if reading the flag throws, which lets the callback go on to a refresh.
     */
    public boolean isRefreshTokenRequesting() {
        try {
            return isRefreshTokenRequesting.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setRefreshTokenRequesting(boolean refreshTokenRequesting) {
        try {
            isRefreshTokenRequesting.set(refreshTokenRequesting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 外部需要检测的能否上传状态;isLogEnable
     * 目前包括sdk与game debug存储的log
     *
     * @param type 用于区分上传日志的类型
     */
    public boolean isLogEnable(LogType type) {
        // Reports whether each client exists, not the state of the switches. LOGGER_ALL needs both
        // clients to exist, and any other type gives false.
        if (type == LogType.LOGGER_SDK_DEBUG) {
            return logSDKErrorClient != null;
        } else if (type == LogType.LOGGER_GAME_DEBUG) {
            return logGameLogClient != null;
        } else if (type == LogType.LOGGER_ALL) {
            return logSDKErrorClient != null && logGameLogClient != null;
        } else {
            return false;
        }
    }


    /**
     * 创建日志上传客户端
     *
     * @param type 用于区分上传日志的类型
     */
    public void createLogProducerClient(LogType type) throws LogProducerException {
        // Each branch goes through the gated create methods, so a request is ignored while
        // ParametersHelper or the matching switch disables that stream. Existing clients are kept.
        if (type == LogType.LOGGER_SDK_DEBUG) {
            createSdkErrorLogProducer();
        } else if (type == LogType.LOGGER_GAME_DEBUG) {
            createGameDebugProducer();
        } else if (type == LogType.LOGGER_ALL) {
            createSdkErrorLogProducer();
            createGameDebugProducer();
        }
    }

    /**
     * destroy日志上传客户端
     *
     * @param type 用于区分销毁生产者的类型
     */
    public void destroyProducerClient(LogType type) {
        // LOGGER_ALL tears down both debug producers. The cp and SDK clients are never destroyed
        // by this method.
        if (type == LogType.LOGGER_SDK_DEBUG) {
            destroySdkErrorLogProducer();
        } else if (type == LogType.LOGGER_GAME_DEBUG) {
            destroyGameDebugProducer();
        } else if (type == LogType.LOGGER_ALL) {
            destroySdkErrorLogProducer();
            destroyGameDebugProducer();
        }
    }

    public LogAliProcessListener getmLogProcessListener() {
        return mLogProcessListener;
    }

    public void setLogProcessListener(LogAliProcessListener mLogProcessListener) {
        this.mLogProcessListener = mLogProcessListener;
    }

}
