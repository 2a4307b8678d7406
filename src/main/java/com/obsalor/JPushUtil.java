/*
 * Forwards calls to the JPush SDK through static methods. The shared fields AppContext and
 * AppActivity must be assigned from outside before any method that reads them, because each call
 * passes them on at call time. The permission requests use the activity, and the other calls that
 * need an Android handle use the context. Local notifications are built in two ways: at an
 * absolute time, or relative to the current clock with a delay in seconds.
 */
package com.obsalor;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import java.util.HashSet;
import java.util.Set;

/**
 * 极光 SDK 集成
 */

public class JPushUtil {
    /**
     * Shared by every static method that needs a context; nothing in this class assigns it, so
     * callers set it first.
     */
    public static Context AppContext;
    public static Activity AppActivity;


    /**
     * All members are static, and this constructor does nothing.
     */
    public JPushUtil() {
    }


    public static void init() {
        JPushInterface.init(AppContext);
    }

    public static void setAuth(boolean enable) {
        JCollectionAuth.setAuth(AppContext, enable);
    }

    public static void setDebugMode(boolean enable) {
        JPushInterface.setDebugMode(enable);
    }

    // 请求必须权限
    public static void requestRequiredPermission() {
        JPushInterface.requestRequiredPermission(AppActivity);
    }

    // 请求可选权限
    public static void requestOptinalPermission() {
        JPushInterface.requestPermission(AppActivity);
    }

    // 通知是否启动
    public static boolean isNotifyEnabled() {
        // The library reports notification state as an int, and only the value 1 counts as
        // enabled.
        return 1 == JPushInterface.isNotificationEnabled(AppContext);
    }

    /**
     * 添加本地通知
     *
     * @param notifyId  标识通知的 ID
     * @param fireTime  通知的触发时间
     * @param content   通知显示的内容
     * @param title     通知标题
     * @param extrasMap 携带的附加字段
     * @param styleId   应用多套通知样式时，这里指定具体的样式
     */
    public static void addLocalNotification(long notifyId, long fireTime, String content, String title, String extrasMap, long styleId) {
        JPushLocalNotification ln = new JPushLocalNotification();

        ln.setNotificationId(notifyId);
        ln.setBroadcastTime(fireTime);
        ln.setContent(content);
        // A null or empty title or extras string is skipped, so those setters are never called
        // with empty text.
        if (title != null && !title.isEmpty()) {
            ln.setTitle(title);
        }
        if (extrasMap != null && !extrasMap.isEmpty()) {
            ln.setExtras(extrasMap);
        }
        // A negative styleId means no builder id is set; 0 and above select a style.
        if (styleId >= 0) {
            ln.setBuilderId(styleId);
        }
        JPushInterface.addLocalNotification(AppContext, ln);
    }

    // 触发时间控制为 double delay 秒之后
    public static void addDelayLocalNotification(long notifyId, double delay, String content, String title, String extrasMap, long styleId) {
        JPushLocalNotification ln = new JPushLocalNotification();

        ln.setNotificationId(notifyId);
        // delay 为秒
        ln.setBroadcastTime(System.currentTimeMillis() + (long) (delay * 1000));
        ln.setContent(content);
        if (title != null && !title.isEmpty()) {
            ln.setTitle(title);
        }
        if (extrasMap != null && !extrasMap.isEmpty()) {
            ln.setExtras(extrasMap);
        }
        if (styleId >= 0) {
            ln.setBuilderId(styleId);
        }
        JPushInterface.addLocalNotification(AppContext, ln);
    }

    // 移除本地通知
    public static void removeLocalNotification(long notifyId) {
        JPushInterface.removeLocalNotification(AppContext, notifyId);
    }

    // 移除所有本地通知
    public static void clearLocalNotifications() {
        JPushInterface.clearLocalNotifications(AppContext);
    }


    public static void setChannel(String channelName) {
        JPushInterface.setChannel(AppContext, channelName);
    }


    public static String getRegistrationID() {
        return JPushInterface.getRegistrationID(AppContext);
    }

    // 打开系统通知设置
    public static void openNotifySettings() {
        JPushInterface.goToAppNotificationSettings(AppContext);
    }


    // 设置标签
    // 这里做一个 tag 过滤，在游戏内调用更加明确
    public static void setTags(String tag) {
        // The single tag is wrapped in a set because the filter and addTags both take sets. A tag
        // the filter rejects is dropped, so addTags can receive an empty set.
        Set<String> tagSet = new HashSet<>();
        tagSet.add(tag);

        Set<String> filteredTagSet = JPushInterface.filterValidTags(tagSet);

        for (String filteredTag : filteredTagSet) {
            Log.d("JPushUtil", "filteredTagSet: " + filteredTag);
        }

        // Every call passes the same sequence value, 0.
        JPushInterface.addTags(AppContext, 0, filteredTagSet);
    }


    // 本地通知测试
    public static void testLocalNotification() {
        // Uses a fixed notification id and fires five seconds after the call.
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setBuilderId(0);
        ln.setContent("极光本地通知测试：5秒后通知");
        ln.setTitle("Dislyte Test Notifications");
        ln.setNotificationId(11111111L);
        ln.setBroadcastTime(System.currentTimeMillis() + 5000);
        JPushInterface.addLocalNotification(AppContext, ln);
    }


}
