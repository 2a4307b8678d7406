/*
 * Holds the SDK's process-wide runtime as a lazily built singleton and drives its lifecycle.
 * onCreate stores the application context, starts the thread manager, HTTPS engine, manager
 * center, reporter center and activity record in that order, marks the status CREATED, then
 * initializes managers and applies the main activity's orientation. The subsystem getters throw
 * while the status is UNCREATED. onDestroy tears the same parts down. The rest is a facade:
 * observer registration is forwarded to one shared observable, config questions go to
 * SDKConfig.INSTANCE, and setLocale pushes a language override into BaseActivity and the app
 * resources.
 */
package com.galnotra.sdk.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.text.TextUtils;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.handler.RealRequestParamsWrapper;
import com.galnotra.sdk.base.manager.BaseManager;
import com.galnotra.sdk.base.manager.ManagerCenter;
import com.galnotra.sdk.base.manager.ThreadManager;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.network.HttpsEngine;
import com.galnotra.sdk.base.observer.BaseObservable;
import com.galnotra.sdk.base.observer.BaseObserver;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.base.report.ReporterCenter;
import com.galnotra.sdk.base.strategy.SDKConfigManager;
import com.galnotra.sdk.common.exception.LilithSDKException;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.compliance.abuse.AbuseManagerCenter;

import java.util.Locale;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SDKRuntime extends SDKConfigManager {
    /**
     * volatile is required by the double-checked locking in getInstance, so other threads never
     * see a partly built instance.
     */
    private static volatile SDKRuntime INSTANCE;
    private Context mContext;

    /**
     * onCreate moves the status from UNCREATED to CREATED, and onDestroy sets DESTROYED from any
     * state.
     */
    public final static int STATUS_UNCREATED = 0x00000000;
    public final static int STATUS_CREATED = 0x00000001;
    public final static int STATUS_DESTROYED = 0x00000002;

    private final Lock mStatusLock = new ReentrantLock();
    /**
     * setState signals this each time the status becomes CREATED.
     */
    private final Condition mStatusCreatedCondition = mStatusLock.newCondition();
    /**
     * volatile lets the getters read the status without taking the lock.
     */
    private volatile int mStatus = STATUS_UNCREATED;

    private HttpsEngine mHttpsEngine = HttpsEngine.getInstance();
    private final BaseObservable mObservable = Observables.getInternal();
    private ThreadManager mThreadManager = ThreadManager.getInstance();
    private ManagerCenter mManagerCenter = ManagerCenter.getInstance();
    /**
     * Read from the SDK singleton when this object is first built, so that singleton must already
     * be reachable on the first getInstance call.
     */
    private ReporterCenter mReportCenter = LilithSDK.getInstance().getReportCenter();

    private final ActivityRecord mActivityRecord = ActivityRecord.getInstance();

    private static final String TAG = "SDKRuntime";
    private AbuseManagerCenter abuseManagerCenter;

    /**
     * The second null check inside the lock keeps two racing first callers from building two
     * instances.
     */
    public static SDKRuntime getInstance() {
        if (INSTANCE == null) {
            synchronized (SDKRuntime.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SDKRuntime();
                }
            }
        }
        return INSTANCE;
    }

    private SDKRuntime() {
    }

    /**
     * The lock must be held to call signalAll on its Condition.
     */
    private void setState(int status) {
        mStatusLock.lock();
        try {
            mStatus = status;
            if (mStatus == STATUS_CREATED) {
                mStatusCreatedCondition.signalAll();
            }
        } finally {
            mStatusLock.unlock();
        }
    }

    public Context getApplicationContext() {
        return mContext;
    }

    /**
     * Returns null until onCreate has stored a context; the same holds for getPackageName.
     */
    public SharedPreferences getSharedPreferences(String str, int mode) {
        Context context = getApplicationContext();
        if (context == null) {
            return null;
        } else {
            return context.getSharedPreferences(str, mode);
        }
    }

    public String getPackageName() {
        Context context = getApplicationContext();
        if (context == null) {
            return null;
        } else {
            return context.getPackageName();
        }
    }

    public HttpsEngine getHttpsEngine() {
        // Only UNCREATED throws; after onDestroy the torn-down engine is still returned. The
        // getters below follow the same rule.
        if (mStatus == STATUS_UNCREATED) {
            throw new LilithSDKException("Can not find HttpsEngine before create!");
        }
        return mHttpsEngine;
    }

    public ThreadManager getThreadManager() {
        if (mStatus == STATUS_UNCREATED) {
            throw new LilithSDKException("Can not find ThreadManager before create!");
        }
        return mThreadManager;
    }

    public BaseManager getManager(int type){
        if (mStatus == STATUS_UNCREATED) {
            throw new LilithSDKException("Can not find Manager before create!");
        }
        return mManagerCenter.getComponent(type);
    }

    public ManagerCenter getManagerCenter() {
        if (mStatus == STATUS_UNCREATED) {
            throw new LilithSDKException("Can not find Manager Center before create!");
        }
        return mManagerCenter;
    }

    public ReporterCenter getReporterCenter() {
        if (mStatus == STATUS_UNCREATED) {
            throw new LilithSDKException("Can not find ReporterCenter before create!");
        }
        return mReportCenter;
    }

    @Deprecated
    public Bundle getReadableConfigInfo(){
        return SDKConfig.INSTANCE.getReadOnlyConfigBundle();
    }

    @Deprecated
    public Bundle getWritableConfigInfo(){
        return SDKConfig.INSTANCE.getWritableConfigBundle();
    }

    public ActivityRecord getActivityRecord(){
        return mActivityRecord;
    }

    public void sendBroadcast(Intent intent) {
        Context context = getApplicationContext();
        // Limits delivery to receivers in this app's package; with no stored context nothing is
        // sent.
        if(intent!=null && context != null) intent.setPackage(context.getPackageName());
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    /**
     * Goes to the shared internal observable, which onDestroy empties of all observers.
     */
    public void notifyObservers(int cmd, Object... args) {
        mObservable.notifyCmd(cmd, args);
    }

    public void addObserver(BaseObserver observer) {
        mObservable.addObserver(observer);
    }

    public void addObserver(BaseObserver observer, int cmd) {
        mObservable.addObserver(observer, cmd);
    }

    public void deleteObserverByClass(BaseObserver observer){
        mObservable.deleteObserverByClass(observer);
    }

    public void addObserver(BaseObserver observer, Handler handler){
        mObservable.addObserver(observer,handler);
    }

    public void deleteObserver(BaseObserver observer){
        mObservable.deleteObserver(observer);
    }

    /**
     * A null context is ignored. Subsystems start only while UNCREATED, but doAfterCreate runs on
     * every non-null call, including after onDestroy.
     */
    public void onCreate(final Context context) {
        LLog.d(TAG, "onCreate: " );
        if (context == null) {
            return;
        }

        if (mStatus == STATUS_UNCREATED) {
            mContext = context;
            mThreadManager.onCreate();
            // The request-params wrapper is set before the engine's onCreate, so it is in place
            // when the engine starts.
            mHttpsEngine.setRequestParamsWrapper(new RealRequestParamsWrapper(context));
            mHttpsEngine.onCreate();
            mManagerCenter.onCreate();
            mReportCenter.onCreate();
            mActivityRecord.onCreate();
            // Set only after every subsystem has started, so the getters stop throwing only from
            // this point.
            setState(STATUS_CREATED);
        }

        doAfterCreate(context);
    }

    /**
     * Each call builds a fresh center and replaces the stored one; getAbuseManagerCenter returns
     * null before the first call.
     */
    public void initAbuseManager() {
    abuseManagerCenter = new AbuseManagerCenter();
    abuseManagerCenter.initManagers();

}
public AbuseManagerCenter getAbuseManagerCenter(){
    return abuseManagerCenter;
}

    public void initReportCenter() {
        LLog.d("initReportCenter","sdk runtime initReportCenter begin");
        // Uses the stored application context, which is null if onCreate has not run. Tracking is
        // set up before the reporters are built.
        mReportCenter.initALiTrack(getInstance().getApplicationContext());
        LLog.d("initReportCenter","init aliyun finish");
        mReportCenter.initReporters();
        LLog.d("initReportCenter","sdk runtime initReportCenter end");
    }


    /**
     * 获取SDK配置参数
     * @return 返回SDK配置参数
     */
    public ConfigParmsInfo getConfigParmsInfo () {
        return SDKConfig.INSTANCE.getConfigParams();
    }



    /**
     * 获取APPID
     * @return  返回appid
     */
    public String getAppId() {
        // Reads the app id from the config params returned by SDKConfig.INSTANCE.
        return getConfigParmsInfo().getAppId();
    }

    /**
     * 是否国外
     */
    public boolean isForeign() {

        return SDKConfig.INSTANCE.isForeign();

    }

    /**
     * 是否国内发行
     */
    public boolean isPublication(){
        return SDKConfig.INSTANCE.isPublication();
    }

    /**
     * 是否为调试版本
     */
    public boolean isDebug() {
        return SDKConfig.INSTANCE.isDebug();
    }

    public String getParkWayEnvId() {
        return SDKConfig.INSTANCE.getEnvId();
    }

    /**
     * Managers are initialized only after the manager center's onCreate. If the main activity
     * can't be resolved, the orientation is left unchanged.
     */
    private void doAfterCreate(final Context context) {
        // init manager, after onCreate
        mManagerCenter.initManagers();
        ActivityInfo mainActivityInfo = AppUtils.getMainActivityInfo(context);
        if (mainActivityInfo != null) {
            BaseActivity.setOrientation(mainActivityInfo.screenOrientation);
        }

    }

    public void onDestroy() {
        // Status flips first, so a later onCreate will not restart the subsystems. The abuse
        // center is torn down only if initAbuseManager ran.
        setState(STATUS_DESTROYED);
        mHttpsEngine.onDestroy();
        mObservable.deleteObservers();
        mManagerCenter.onDestroy();
        mReportCenter.onDestroy();

        mThreadManager.onDestroy();
        mActivityRecord.onDestroy();
        if (abuseManagerCenter != null) {
            abuseManagerCenter.onDestroy();
        }
    }

    /**
     * 设置语言，国际化使用
     *
     * @param language
     * @param country
     * 实例:
     *  de:德语
     *  th:泰语
     *  zh:汉语
     *  pt:葡萄牙语
     *  es:西班牙语
     *  en:英语
     *
     */
    public void setLocale(String language, String country){
        // An empty language changes nothing. An empty or null country becomes "", so
        // setLocale("pt", null) yields a Locale with language pt and no country.
        if(TextUtils.isEmpty(language)) return;
        Locale locale = new Locale(language, TextUtils.isEmpty(country) ? "" : country);
        // The override is stored before the context checks, so BaseActivity gets it even when no
        // application context exists yet.
        BaseActivity.setOverrideLocale(locale);
        //修改成功之后更改app的系统配置
        Context applicationContext = getInstance().getApplicationContext();
        if(applicationContext == null) return;
        Resources resources = applicationContext.getResources();
        if(resources == null) return;
        Configuration configuration = resources.getConfiguration();
        if(configuration == null) return;
        // API 24 and later keep a locale list, so both the primary locale and the list are set;
        // older versions only have the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            configuration.setLocales(new LocaleList(locale));
        } else {
            configuration.locale = locale;
        }
        // Pushes the edited configuration back into the app resources, keeping the current display
        // metrics.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

}
