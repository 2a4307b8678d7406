/*
 * Runs the Google Play review flow through ManagerCenter and checks that it ends by broadcasting
 * the SDK's required action with type 34, whether or not the Play Store package is installed.
 */
package com.galnotra.sdk.base.strategy.reviewer.googleplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.galnotra.sdk.base.manager.ManagerCenter;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.testing.SdkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayReviewerManagerTest extends SdkTest {
    private final List<Integer> types = new ArrayList<>();

    private void review() {
        // The receiver is registered before the flow starts so that the broadcast is caught. It
        // records each intent's type extra, or -1 when the extra is absent.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                types.add(intent.getIntExtra("type", -1));
            }
        }, new IntentFilter(Constants.BroadcastConstants.getRequiredAction(app)), Context.RECEIVER_NOT_EXPORTED);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // appReviewer is invoked by name with the activity. Its outcome arrives only as the
        // broadcast, so review() waits until one is heard.
        ManagerCenter.getInstance().getComponent(ManagerCenter.GOOGLE_PLAY_REVIEW).invoke("appReviewer", game);
        await(() -> !types.isEmpty());
    }

    @Test
    public void reviewFlowEndsWithItsBroadcast() {
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        // Installing com.android.vending in the shadow package manager makes the Play Store appear
        // installed; the second test leaves it out.
        shadowOf(app.getPackageManager()).installPackage(playStore);

        review();

        assertEquals(34, (int) types.get(0));
    }

    @Test
    public void withoutThePlayStoreTheFlowStillEndsWithItsBroadcast() {
        review();

        assertEquals(34, (int) types.get(0));
    }
}
