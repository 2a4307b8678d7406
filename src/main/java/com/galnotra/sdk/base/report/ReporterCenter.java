/*
 * Keeps one process-wide registry that maps integer reporter ids to BaseReporter subclasses and
 * fans SDK events out to the reporters that are present. onCreate loads the classes by name.
 * isReporterValid checks SDK config to decide whether an id may be built, and the createComponent
 * override then instantiates it. Broadcast calls walk ids 1 to 12 and skip nulls, while targeted
 * calls go to one fixed id such as 3, 8, 9 or 11. Event, revenue, resume, pause, register, login
 * and debug-log calls pass through sticky to ReportStrategy; the activity, intent, init and
 * id-setting calls invoke reporters directly on the caller's thread.
 */
package com.galnotra.sdk.base.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.galnotra.sdk.base.ComponentCenter;
import com.galnotra.sdk.base.config.AndroidResConfig;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.util.ReportUtil;
import com.galnotra.sdk.logalihelper.AliLogTrackInteriorManager;
import com.galnotra.sdk.logalihelper.ProducerHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Reporter 中心管理类
 */
public class ReporterCenter extends ComponentCenter<BaseReporter> {

    private static final String TAG = "ReporterCenter";

    /**
     * Created eagerly, and the private constructor keeps this the only instance.
     */
    private static final ReporterCenter INSTANCE = new ReporterCenter();
    /**
     * Static and shared by every caller; a second put for the same id replaces the class stored
     * earlier.
     */
    private static final Map<Integer, Class<? extends BaseReporter> > sReporterMap = new HashMap<Integer, Class<? extends BaseReporter> >();

    /**
     * Holds the data URI of the latest launch or new intent, read back through getLaunchUri.
     */
    private Uri mLaunchUri;

    public static ReporterCenter getInstance() {
        return INSTANCE;
    }

    private ReporterCenter() {}

    @Override
    public void onCreate() {
        // Reporter ids run from 2 to 12 and id 1 is never registered. The loops below cover 1
        // through 12 and skip null components, so adding an id above 12 also means widening every
        // loop bound.
        addReporterClass(8,"com.galnotra.sdk.base.report.ali.AliTrackInteriorReporter");
        addReporterClass(9,"com.galnotra.sdk.base.report.ali.AliCpReporter");
        addReporterClass(2,"com.galnotra.sdk.base.report.adjust.AdjustReporter");
        addReporterClass(4,"com.galnotra.sdk.base.report.firebase.FirebaseReporter");
        addReporterClass(5,"com.galnotra.sdk.base.report.facebook.FacebookReporter");
        addReporterClass(3,"com.galnotra.sdk.base.report.appsflyer.AppsFlyerReporter");
        addReporterClass(6,"com.galnotra.sdk.base.report.toutiao.ToutiaoReporter");
        addReporterClass(7,"com.galnotra.sdk.base.report.gdt.GDTReport");
        addReporterClass(10,"com.galnotra.sdk.base.report.kuaishou.KuaishouReporter");
        addReporterClass(11,"com.galnotra.sdk.base.report.baidu.BaiduReporter");
        addReporterClass(12,"com.galnotra.sdk.base.report.tiktok.TikTokReporter");
    }

    /**
     * An empty class name is ignored. If Class.forName cannot find the class on the classpath, the
     * exception is caught and only a warning is logged, so that id stays unregistered and
     * getReporterClass returns null for it.
     */
    private static void addReporterClass(int reporterId,
                                         String reporterClass) {
        if (TextUtils.isEmpty(reporterClass)) {
            return;
        }
        try {
            // In cloud-game mode, id 2 loads a different Adjust class under the same id, and the
            // class name passed in is not used.
            if(SDKConfig.INSTANCE.isCloudGame()&&reporterId==2){
                LLog.d(TAG,"addReporterClass: use cloudgame");
                addReporterClass(reporterId, (Class<? extends BaseReporter>)Class.forName("com.galnotra.sdk.base.report.adjust.cloudgame.AdjustReporter"));//云游重写adjust报点
            }else{
                addReporterClass(reporterId, (Class<? extends BaseReporter>)Class.forName(reporterClass));
            }
        } catch (Exception e) {
            LLog.w(TAG,
                   "addReporterClass fail: "
                   + reporterClass);
        }
    }

    private static void addReporterClass(int reporterId, Class<? extends BaseReporter> reporter) {
        if (reporter != null) {
            sReporterMap.put(reporterId, reporter);
        }
    }

    /**
     * Returns null for an id that was never registered or whose class lookup failed.
     */
    public static final Class<? extends BaseReporter> getReporterClass(int reporterId) {
        return sReporterMap.get(reporterId);
    }

    /**
     * Checks only configuration, not whether a class is registered. It returns false whenever the
     * context or the config object is missing.
     */
    public static boolean isReporterValid(int reporterType) {
        boolean isInit = false;
        Context context = SDKConfig.INSTANCE.getContext();
        ConfigParmsInfo configParmsInfo = getConfigParamsInfo();
        if(context == null || configParmsInfo == null) {
            LLog.e(TAG, "=== configParmsInfo is null");
            return isInit;
        }
        // For example, Adjust (2) is valid only when its app token is non-empty and isAdjustReport
        // is true; if either fails, isInit stays false and no reporter is created.
        switch (reporterType) {
            case 9: // Ali CP
            case 8: // Ali track interior
                isInit = true;
                break;
            case 2: // Adjust
                isInit = checkParmaIsNull(configParmsInfo.getAdjustAppToken())
                        && configParmsInfo.isAdjustReport();
                break;
            case 4: // Firebase
                isInit = configParmsInfo.isFireBaseReport();
                break;
            case 5: // Facebook
                // ICE_CREAM_SANDWICH_MR1 is API level 15, so Facebook is never valid on older
                // devices, whatever the config says.
                isInit =
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                        && checkParmaIsNull(configParmsInfo.getFacebookAppId())
                        && configParmsInfo.isFacebookReport();
                break;
            case 3: // AppsFlyer
                isInit = checkParmaIsNull(configParmsInfo.getAppFlyerToken())
                        && configParmsInfo.isAppsFlyerReport();
                break;
            case 7: // GDT
                isInit = checkParmaIsNull(configParmsInfo.getGdtAppKey())
                        && checkParmaIsNull(configParmsInfo.getGdtAppId())
                        && configParmsInfo.isGDTReport();
                break;
            case 6: // Toutiao
                isInit = checkParmaIsNull(configParmsInfo.getToutiaoAppId())
                        && configParmsInfo.isTouTiaoReport();
                break;
            case 10: // Kuaishou
                isInit = checkParmaIsNull(configParmsInfo.getKuaishouAppId())
                        && checkParmaIsNull(configParmsInfo.getKuaishouAppName()) &&
                        configParmsInfo.isKuaishouReport();
                break;
            case 12: // TikTok
                // TikTok needs only a non-empty ads app id; unlike the other backends, no report
                // switch is checked.
                isInit = checkParmaIsNull(configParmsInfo.getTiktokAdsAppId());
                break;
            case 11: // Baidu
                // Baidu reads its key and app id from Android resource config rather than
                // ConfigParmsInfo. Both must be non-empty and isBaiduReport must be true.
                if(!TextUtils.isEmpty(AndroidResConfig.getConfigValue(context, "lilith_sdk_baidu_app_secret_key", String.class, null))&&
                        !TextUtils.isEmpty(AndroidResConfig.getConfigValue(context, "lilith_sdk_baidu_app_id", String.class, null)) &&
                        configParmsInfo.isBaiduReport()
                ){
                    isInit = true;
                }
                break;
            // Id 1 and any unlisted id fall through here and are never valid.
            default:
                break;
        }

        return isInit;
    }

    public final Uri getLaunchUri() {
        return mLaunchUri;
    }

    /**
     * A null URI clears the stored value without notifying observers. A non-null URI is broadcast
     * as event code 14 with its string form.
     */
    public final void setLaunchUri(Uri uri) {
        mLaunchUri = uri;
        if (uri != null) {
            Observables.getPublic().notifyObservers(new Object[]{14, uri.toString()});
        }
    }

    /**
     * The center passes itself to ReportStrategy, which decides when and how reporters are
     * initialised.
     */
    public void initReporters() {
        ReportStrategy.INSTANCE.initReportersWithTimeout(this);
    }

    /**
     * Any exception from SDKConfig becomes null, and callers treat null as "cannot report".
     */
    private static ConfigParmsInfo getConfigParamsInfo() {
        try {
            return SDKConfig.INSTANCE.getConfigParams();
        } catch (Exception e) {
            LLog.e(TAG, "getConfigParamsInfo fail " + e);
            return null;
        }
    }

    public void onMainActivityCreated(Activity activity) {

        // The launch URI is stored before the reporters are called, so a reporter that reads
        // getLaunchUri in its callback sees this activity's data. A null activity clears it.
        if(activity!=null){
            setLaunchUri(activity.getIntent().getData());
        }else{
            setLaunchUri(null);
        }


        // The upper bound 13 is exclusive, so ids 1 through 12 are visited, and missing reporters
        // come back null and are skipped.
        for (int i = 1; i < 13; i++) {
            BaseReporter reporter = (BaseReporter) getComponent(i);
            if(reporter!=null){
                reporter.onMainActivityCreated(activity);
            }
        }
    }

    public void onMainActivityNewIntent(Activity activity,Intent intent){

        // Same order as onMainActivityCreated: the new intent's data replaces the launch URI
        // before any reporter sees the intent.
        if(intent!=null){
            setLaunchUri(intent.getData());
        }else{
            setLaunchUri(null);
        }

        for (int i = 1; i < 13; i++) {
            BaseReporter reporter = (BaseReporter) getComponent(i);
            if(reporter!=null){
                reporter.onMainActivityNewIntent(activity,intent);
            }
        }
    }

    /**
     * 客户端普通报点（客户端提供报点名，服务器下发tokenid)
     */
    public void report(final String name, final String tokenId, final String... parameters){
        sticky(() -> {
            if (TextUtils.isEmpty(name)) {
                LLog.re(TAG, "=== report name is null cant report ===");
                return;
            }
            // Ids 8 and 9 never receive these name-mapped events; every other id gets its own
            // translated name.
            for (int i = 1; i < 13; i++){
                if (i == 8 || i == 9) {
                    continue;
                }
                // Config is fetched again on each pass. A null result ends the whole broadcast,
                // not just the current id.
                if (null == getConfigParamsInfo()) {
                    LLog.e("ReportCenter", "configParmsInfo is null,cant report any");
                    return;
                }
                // getRealName translates the client event name for reporter i. The pair's first
                // value is passed on as the event name and the second as the token.
                Pair<String, String> resultDate = ReportUtil.getRealName(getConfigParamsInfo(), name, i);
                if (resultDate == null || TextUtils.isEmpty(resultDate.first)) {
                    // For Adjust (2) and AppsFlyer (3), a missing mapped name skips only that
                    // reporter, and the loop continues with the next id.
                    if (i == 2 || i == 3) {
                        LLog.e("ReportCenter", "Event " + name + ", realToken or realName is null,cant report  " + i);
                        continue;
                    }
                }

                reportNoSticky(i, resultDate.first, resultDate.second, parameters);
            }
        });
    }

    /**
     * 客户端报点： 第一个参数为reportId.
     */
    public void report(final int type, final String name, final String token, final String... parameters){
        // Unlike the name-mapped overload, the name and token go unchanged to one reporter id,
        // with no config lookup.
        sticky(() -> reportNoSticky(type, name, token, parameters));
    }

    private void reportNoSticky(final int type, final String name, final String token, final String... parameters){
        // getComponent gives null for an absent or invalid reporter, so the call does nothing for
        // it.
        BaseReporter reporter = (BaseReporter) getComponent(type);
        if (reporter != null) {
            reporter.report(name, token, parameters);
        }
    }


    /**
     * Not routed through sticky, so the reporter is called at once on the caller's thread.
     */
    public void report(int type, String eventName, String logInfoJson){
        BaseReporter reporter = (BaseReporter) getComponent(type);
        if (reporter != null) {
            reporter.report(eventName, logInfoJson);
        }
    }

    public void reportBeginLogin(int type, int loginType, String userId) {
        BaseReporter reporter = (BaseReporter) getComponent(type);
        if (reporter != null) {
            reporter.reportBeginLogin(loginType, userId);
        }
    }

    public void reportEndLogin(int type, int loginType, String userId, String sessionId, boolean isBind) {
        BaseReporter reporter = (BaseReporter) getComponent(type);
        if (reporter != null) {
            reporter.reportEndLogin(loginType, userId, sessionId, isBind);
        }
    }

    /**
     * 客户端收益报点（客户端提供报点名，服务器下发tokenid)
     * @param quota 金额
     * @param currency 币种
     */
    public void reportWithRevenue(final String name, final String tokenId, String currency, double quota, final String... parameters){
        sticky(() -> {
            if (TextUtils.isEmpty(name)) {
                LLog.re(TAG, "=== reportWithRevenue name is null cant report ===");
                return;
            }
            LLog.d(TAG,"reportWithRevenue name = "+name);
            // Uses the same id walk, skips and config checks as the name-mapped report above,
            // adding currency and amount.
            for (int i = 1; i < 13; i++){
                if (i == 8 || i == 9) {
                    continue;
                }

                if (null == getConfigParamsInfo()) {
                    LLog.e("ReportCenter", "reportJson is null,cant report any");
                    return;
                }
                Pair<String, String> resultDate = ReportUtil.getRealName(getConfigParamsInfo(), name, i);
                if (resultDate == null || TextUtils.isEmpty(resultDate.first)) {
                    if (i == 2 || i == 3) {
                        LLog.e("ReportCenter", "Event " + name + ", realToken or realName is null,cant report  " + i);
                        continue;
                    }
                }
                // Currency and amount pass unchanged to every reporter, so each backend receives
                // the same revenue value.
                reportWithRevenueNoSticky(i, resultDate.first, resultDate.second, currency, quota,parameters);
            }
        });
    }

    /**
     * 客户端收益报点：第一个参数为reportId.
     * @param currency 币种
     * @param quota 金额
     */
    public void reportWithRevenue(final int type, final String name, final String token, String currency, double quota, final String... parameters){
        // A direct-id revenue event: the name and token are used as given and no mapping applies.
        sticky(() -> reportWithRevenueNoSticky(type, name, token, currency, quota ,parameters));
    }

    private void reportWithRevenueNoSticky(final int type, final String name, final String token, String currency, double quota, final String... parameters){
        BaseReporter reporter = (BaseReporter) getComponent(type);
        if (reporter != null) {
            reporter.reportWithRevenue(name, token, currency, quota, parameters);
        }
    }

    public void reportWithRoleInfo(RoleInfo roleInfo){
        // Role info goes only to reporter id 8; other reporters never see it.
        BaseReporter reporter = (BaseReporter) getComponent(8);
        if (reporter != null) {
            reporter.reportWithRoleInfo(roleInfo);
        }
    }


    public void reportResume(final Activity activity){
        // Resume work goes through sticky, so its timing follows ReportStrategy rather than the
        // caller.
        sticky(() -> {
            for (int i = 1; i < 13; i++) {
                BaseReporter reporter = (BaseReporter) getComponent(i);
                if(reporter!=null){
                    reporter.doOnResume(activity);
                }
            }
        });

    }

    public void onCreateOtherInfo(Context context) {

        // Runs directly, not through sticky, so reporters get the context before this method
        // returns.
        for (int i = 1; i < 13; i++) {
            BaseReporter reporter = (BaseReporter) getComponent(i);
            if(reporter!=null){
                reporter.onCreateOtherInfo(context);
            }
        }
    }

    public void reportPause(final Activity activity){
        sticky(() -> {
            for (int i = 1; i < 13; i++) {
                BaseReporter reporter = (BaseReporter) getComponent(i);
                if(reporter!=null){
                    reporter.doOnPause(activity);
                }
            }
        });
    }

    public void reportRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults){
        try {
            // Permission results go only to reporter id 11. Exceptions from that reporter are
            // printed and swallowed, so they never reach the caller.
            BaseReporter reporter = (BaseReporter) getComponent(11);
            if (reporter != null) {
                reporter.reportRequestPermissionsResult(requestCode, permissions,grantResults);
                LLog.d(TAG, "reportRequestPermissionsResult");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void initALiTrack(Context context) {
        // Despite the method name, every present reporter gets the call; those that do not
        // override initALiTrack inherit a no-op.
        for (int i = 1; i < 13; i++) {
            BaseReporter reporter = (BaseReporter) getComponent(i);
            if(reporter!=null){
                reporter.initALiTrack(context);
            }
        }
    }

    public void initBaidu(Context context) {
        try {
            BaseReporter reporter = (BaseReporter) getComponent(11);
            if (reporter != null) {
                reporter.initBaiduForOnCreate(context);
                LLog.d(TAG, "baidu init");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void reportRegister(final User user) {
        sticky(() -> {
            for(int i = 1; i < 13; i++){
                BaseReporter reporter = (BaseReporter) getComponent(i);
                // This log line runs for null slots as well, so the log shows every id that was
                // checked.
                LLog.d("reportCenter","report->"+reporter);
                if(reporter!=null){
                    LLog.d("reportCenter","report->"+reporter.getClass().getSimpleName()+" go report register");
                    reporter.reportRegister(user);
                }
            }
        });
    }

    public void reportLogin(final User user) {
        sticky(() -> {
            for(int i = 1; i < 13; i++){
                BaseReporter reporter = (BaseReporter) getComponent(i);
                if(reporter!=null){
                    reporter.reportLogin(user);
                }
            }
        });
    }

    public void reportGameDebugLog(final String type, final String desc, final int level) {
        sticky(() -> {
                // Debug logs go only to reporter id 9.
                BaseReporter reporter = (BaseReporter) getComponent(9);
                if(reporter!=null){
                    reporter.reportGameDebugLog(type, desc, level);
                }
        });
    }

    /**
     * Hands the work to ReportStrategy.send. Any exception thrown by that call is printed and
     * dropped, so report methods never throw to their caller.
     */
    private void sticky(ReportFunction reportFunction){
        try {
            ReportStrategy.INSTANCE.send(reportFunction);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected BaseReporter createComponent(int reporterId) {
        // Returns null for an id that fails isReporterValid, even when a class is registered for
        // it.
        if (!isReporterValid(reporterId)) {
            return null;
        }
        return createReporter(sReporterMap.get(reporterId));
    }

    private static BaseReporter createReporter(Class<? extends BaseReporter> clazz) {
        if (clazz == null) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor; any failure to build the object returns
            // null after printing the stack trace.
            return (BaseReporter) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true when the value is non-empty, and every check in isReporterValid relies on that
     * meaning.
     */
    private static boolean checkParmaIsNull(String parma) {
        return !TextUtils.isEmpty(parma);
    }

    public void initAppsFlyer(Context context) {
        try {
            // AppsFlyer init and start both target id 3 only, and their exceptions are swallowed
            // like the other targeted calls.
            BaseReporter reporter = (BaseReporter) getComponent(3);
            if (reporter != null) {
                reporter.initAF(context);
                LLog.d(TAG, "af init");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void startAppsFlyer(Activity activity){
        LLog.d(TAG, "initAppFlyerOnMainActCreate");
        try {
            BaseReporter reporter = (BaseReporter) getComponent(3);
            if (reporter != null) {
                reporter.startAF(activity);
                LLog.d("afReport", "init afReport");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAliLogSessionId() {
        // Falls back to the empty string when reporter 8 is absent, the same value as the base
        // default.
        BaseReporter reporter = (BaseReporter) getComponent(8);
        if (reporter != null) {
            return reporter.getAliLogSessionId();
        }
        return "";
    }

    public void setThirdAdid(int type, String ad_id){
        // setThirdAdid and setAndroidID both reach only reporter id 8.
        BaseReporter reporter = (BaseReporter) getComponent(8);
        if (reporter != null) {
            reporter.setThirdAdid( type, ad_id);
        }
    }

    public void setAndroidID(String android_id) {
        BaseReporter reporter = (BaseReporter) getComponent(8);
        if (reporter != null) {
            reporter.setAndroidID( android_id);
        }
    }

    /**
     * The tags every SLS log of this device carries.
     */
    public Map<String, String> getSLSTagParam(Context context) {
        // Delegates to ProducerHelper; no reporter is involved.
        return ProducerHelper.getInstance().getCommonTags(context);
    }

    /**
     * The fields every SLS log carries: session, player, device and app.
     */
    public Map<String, String> getSlsCommonParam() {
        return ProducerHelper.getInstance().getBaseParams();
    }

    /**
     * The game's client log of this type, uploaded to SLS with its content.
     */
    public void sendClientLog(String type, HashMap<String, String> content) {
        // The type is passed as the log type under the fixed topic "client_log". This goes
        // straight to AliLogTrackInteriorManager and skips both the reporters and sticky.
        AliLogTrackInteriorManager.getInstance().uploadLogWithParameters(type, "client_log", content, 0, false);
    }
}
