/*
 * Starts a mini program through the manager in a plain SDK test without the module the launch
 * needs. The test drains the main looper, then expects that no instance was created and that the
 * callback never answered.
 */
package com.galnotra.sdk.gamekit.miniprogram;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnotra.sdk.base.strategy.minipro.MiniProReq;
import com.galnotra.sdk.testing.SdkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiniProgramManagerTest extends SdkTest {

    @Test
    public void withoutTheWeChatModuleTheLaunchIsDropped() {
        List<String> answers = new ArrayList<>();

        MiniProgramManager.INSTANCE.startMiniProgram(new MiniProReq("gh_123", "pages/index", "release"), answers::add);
        // Runs any work posted to the main thread, so an answer delivered late would be recorded
        // before the asserts.
        ShadowLooper.idleMainLooper();

        // The $galnotra_sdk suffix is the name Kotlin gives this internal member in bytecode.
        assertNull(MiniProgramManager.INSTANCE.miniProInstance$galnotra_sdk());
        assertTrue(answers.isEmpty());
    }
}
