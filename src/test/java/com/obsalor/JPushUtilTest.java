/*
 * Drives JPushUtil's static calls in the order a game would: app and activity, debug and init,
 * then consent, checking the registration id before and after. Local notifications are then posted
 * for now, after a delay, and cancelled, with the main looper's clock moved forward to fire the
 * delayed ones; tags and channel come last, read back through JPushInterface.
 */
package com.obsalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

/**
 * Push as the game drives it through JPushUtil, over the push-service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class JPushUtilTest {

    @Test
    public void initWithConsentThenLocalNotificationsTagsAndChannel() {
        Context app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JPushUtil.AppContext = app;
        JPushUtil.AppActivity = activity;
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        JPushUtil.setDebugMode(true);
        JPushUtil.init();
        // Before setAuth(true) the registration id is an empty string; after consent it is 19
        // characters long.
        assertEquals("", JPushUtil.getRegistrationID());
        JPushUtil.setAuth(true);
        assertEquals(19, JPushUtil.getRegistrationID().length());
        assertTrue(JPushUtil.isNotifyEnabled());

        JPushUtil.addLocalNotification(1, System.currentTimeMillis(), "energy full", "Camp", "{\"k\":\"v\"}", 0);
        JPushUtil.addDelayLocalNotification(2, 60, "raid starts", "Raid", null, -1);
        JPushUtil.addDelayLocalNotification(3, 90, "gone", "", "", -1);
        // Idling fires only id 1, whose time is now; ids 2 and 3 wait 60 and 90 seconds.
        ShadowLooper.idleMainLooper();
        assertEquals(1, notifications.size());
        Notification shown = notifications.getNotification(1);
        assertEquals("energy full", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("{\"k\":\"v\"}", shown.extras.getString("cn.jpush.android.EXTRA"));

        JPushUtil.removeLocalNotification(3);
        // Id 3 was removed first, so moving the clock 61 seconds shows only id 2, and a further 40
        // seconds (101 in all, past 90) still leaves two.
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(2, notifications.size());
        assertEquals("Raid", notifications.getNotification(2).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The 40 seconds go through Duration as whole seconds, so this idles by the same unit as
        // the 61-second step above.
        ShadowLooper.idleMainLooper(Duration.ofSeconds(40).getSeconds(), java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(2, notifications.size());

        JPushUtil.clearLocalNotifications();
        // Clearing removes the two shown notifications at once, with no idling needed before the
        // count reads zero.
        assertEquals(0, notifications.size());

        JPushUtil.setTags("vip_3");
        // A tag with a space leaves the tag set as the first call made it, {"vip_3"}.
        JPushUtil.setTags("bad tag");
        assertEquals(Collections.singleton("vip_3"), JPushInterface.getTags(app));
        JPushUtil.setChannel("summer");
        assertEquals("summer", JPushInterface.getChannel(app));
    }
}
