/*
 * Initialises the SDK under Robolectric with no DouYin channel present and checks that
 * DouYinManager answers on its own. The four validity and cloud flags read false, and neither the
 * init callback nor the cloud-game token callback is ever called. The empty answers list is the
 * proof that no callback ran.
 */
package com.galnotra.sdk.base.douyin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.testing.SdkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DouYinManagerTest extends SdkTest {

    @Test
    public void withoutTheDouYinModuleTheNullChannelAnswers() {
        LilithSDK.getInstance().init(app);
        List<String> answers = new ArrayList<>();

        DouYinManager.INSTANCE.douYinInit(null, (ok, code, data) -> answers.add("init"));
        DouYinManager.INSTANCE.getCloudGameToken((ok, code, data) -> answers.add("token"));
        // Runs whatever was posted to the main looper, so a callback sent through the main thread
        // would already be in answers before the empty check.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertFalse(DouYinManager.INSTANCE.douYinChannelIsValid());
        assertFalse(DouYinManager.INSTANCE.douYinCloudGameIsValid());
        assertFalse(DouYinManager.INSTANCE.isRunningCloud());
        assertFalse(SDKConfig.INSTANCE.isCloudGame());
        assertTrue(answers.isEmpty());
    }
}
