/*
 * Acts as the entry point of the SLS logging module. Initialization goes to AliLogInitializer and
 * teardown goes to LoggerManager. Enabling or disabling a LogType goes to
 * AliLogerLocalParmsCenter, which both records the switch and creates or destroys that type's
 * producer client. One lazily created instance serves all callers.
 */
package com.galnotra.sdk.logalihelper;

import android.content.Context;

import com.galnotra.sdk.logalihelper.callback.AliLoggerSDKInitCallback;
import com.galnotra.sdk.logalihelper.contant.LogType;
import com.galnotra.sdk.logalihelper.helper.ParametersHelper;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;

public class AliLogApplication {
    public static AliLogApplication instance;

    /**
     * Double-checked lazy creation: only the first caller to find the field null constructs the
     * instance, under the class lock.
     */
    public static AliLogApplication getInstance() {
        if (instance == null) {
            synchronized (AliLogApplication.class) {
                if (instance == null) {
                    instance = new AliLogApplication();
                }
            }
        }
        return instance;
    }

    /**
     * 禁用、启用阿里日志上报
     *
     * @param logType       见 {@link LogType}
     * @param enableOrClose true,为启用
     *                      false,为禁用
     */
    public void enableLogReport(LogType logType, boolean enableOrClose) {
        // The switch is stored before the client is created or destroyed, so isLogEnable already
        // reports the new value even if that step throws. Any exception is printed and swallowed,
        // never returned to the caller.
        try {
            AliLogerLocalParmsCenter.getInstance().setLogSwitcher(logType, enableOrClose);
            if (enableOrClose) {
                //初始化生产者客户端
                AliLogerLocalParmsCenter.getInstance().createLogProducerClient(logType);
            } else {
                AliLogerLocalParmsCenter.getInstance().destroyProducerClient(logType);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断日志启用状态
     */
    public boolean isLogEnable(LogType logType) {
        // Answers from AliLogerLocalParmsCenter's stored switch, not from whether a producer
        // client exists.
        return AliLogerLocalParmsCenter.getInstance().isLogEnable(logType);
    }

    /**
     * 日志模块初始化
     *
     * @param context                   应用程序上下文
     * @param parametersHelper          配置参数
     * @param aliLoggerSDKInitCallback  初始化回调监听器
     */
    public void loggerSDKInit(final Context context, final ParametersHelper parametersHelper, AliLoggerSDKInitCallback aliLoggerSDKInitCallback) {
        // Passes straight through; the callback receives whatever result AliLogInitializer
        // reports.
        AliLogInitializer.getInstance().init(context, parametersHelper,aliLoggerSDKInitCallback);

    }

    /**
     * 日志模块退出
     */
    public void loggerUnInit(){
        LoggerManager.getInstance().unInit();
    }
}
