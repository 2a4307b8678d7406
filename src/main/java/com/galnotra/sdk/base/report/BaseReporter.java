/*
 * Base class for the reporters that ReporterCenter manages, with each subclass forwarding SDK
 * events to one analytics or attribution backend. Every event, login, revenue and lifecycle hook
 * has a no-op default, so a subclass overrides only the calls its backend supports. The final
 * varargs overloads turn positional values into a keyed map and then call the overridable map
 * overloads, so subclasses always receive parameters in map form. The center attaches itself
 * through setOwner, which lets a reporter reach it again through getCenter.
 */
package com.galnotra.sdk.base.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galnotra.sdk.base.LifeCycleInterface;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.service.SDKRemoteCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 报点组件父类 ，所有报点组件必须继承它
 */
public abstract class BaseReporter implements LifeCycleInterface{
    public static final int ADID_TYPE_ADJUST = 0;
    public static final int ADID_TYPE_APPSFLYER = 1;

    protected static final String KEY0 = "new_event_name";
    protected static final String KEY1 = "event_value1";
    protected static final String KEY2 = "event_value2";
    protected static final String KEY3 = "event_value3";
    protected static final String KEY4 = "event_value4";
    protected static final String KEY5 = "event_value5";
    protected static final String PURCHASE = "Purchase";

    /**
     * Stays null until setOwner runs, so getCenter returns null for a reporter that was never
     * attached to a center.
     */
    private ReporterCenter mCenter;

    public final void setOwner(ReporterCenter center) {
        mCenter = center;
    }

    protected final ReporterCenter getCenter() {
        return mCenter;
    }

    // Maps the first five non-empty values to event_value1..event_value5; later values are ignored
    protected Map<String,String> createParameterMapFromArray(String[] parameter) {
        // Keys follow array position, not the count of kept values, and LinkedHashMap keeps them
        // in that order. For example, {"a", "", "c", "d", "e", "f"} gives event_value1=a,
        // event_value3=c, event_value4=d and event_value5=e, while "f" has no key. A null or empty
        // array returns an empty map, never null.
        Map<String,String> map = new LinkedHashMap<String, String>();
        if (parameter != null && parameter.length > 0) {
            for (int i = 0; i < parameter.length; i++) {
                String value = parameter[i];
                switch (i) {
                case 0:
                    if(!TextUtils.isEmpty(value)) map.put(KEY1,value);
                    break;
                case 1:
                    if(!TextUtils.isEmpty(value)) map.put(KEY2,value);
                    break;
                case 2:
                    if(!TextUtils.isEmpty(value)) map.put(KEY3,value);
                    break;
                case 3:
                    if(!TextUtils.isEmpty(value)) map.put(KEY4,value);
                    break;
                case 4:
                    if(!TextUtils.isEmpty(value)) map.put(KEY5,value);
                    break;
                }
            }

        }
        return map;
    }

    /**
     * Final, so every subclass receives varargs events only through the map overload below.
     */
    public final void report(String name,  String token, String... parameter) {
        report(name, token, createParameterMapFromArray(parameter));
    }

    public final void reportWithRevenue(String name, String token, String currency, double revenue, String... parameter) {
        reportWithRevenue(name, token, currency, revenue , createParameterMapFromArray(parameter));
    }

    /**
     * The default drops the event silently, so a subclass that does not override this reports
     * nothing for name-based events.
     */
    public  void report(String name,  String token, Map<String,String> parameter) {}

    public  void reportWithRevenue(String name, String token, String currency, double revenue, Map<String,String> parameter) {}

    public  void reportWithRoleInfo(RoleInfo roleInfo) {}

    public  void setThirdAdid(int type, String ad_id) {}

    public  void setAndroidID(String id) {}

    public  void report(String eventName, String logInfoJson) {}

    public  void reportRegister(User user) {}

    public  void reportLogin(User user) {}

    public  void reportGameDebugLog(String tag, String desc, int level) {}

    public  void reportBeginLogin(int type, String userId) {}

    public  void reportEndLogin(int type, String userId, String sessionId, boolean isBind) {}

    /**
     * The empty string matches what ReporterCenter.getAliLogSessionId returns when id 8 has no
     * reporter, so callers see one value for "no session".
     */
    public String getAliLogSessionId() {
        return "";
    }

    /**
     * Final, so the center's resume path is fixed and subclasses hook in by overriding
     * reportResume; doOnPause works the same way with reportPause.
     */
    public final void doOnResume(Activity activity){
        reportResume(activity);
    }

    protected void reportResume(Activity activity){}

    public final void doOnPause(Activity activity){
        reportPause(activity);
    }

    protected void reportPause(Activity activity){};

    protected void reportRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults){

    }

    protected void onMainActivityCreated(Activity activity){};

    protected void onMainActivityNewIntent(Activity activity, Intent intent){}

    protected void onCreateOtherInfo(Context context){};

    protected void initALiTrack(Context context){}

    protected void initBaiduForOnCreate(Context context){

    }

    public void onCreate() {}

    public void onDestroy() {}

    protected void initAF(Context context){}

    protected void startAF(Activity activity){}

    protected void getFireBaseId(SDKRemoteCallback callback){}
}
