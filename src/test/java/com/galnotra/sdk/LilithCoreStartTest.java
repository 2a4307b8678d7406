/*
 * Robolectric tests that LilithCore.init leaves the SDK runtime created around the test
 * application. They also check that LilithSDK.getInstance(Class) hands back the subclass as the
 * shared instance.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.testing.SdkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LilithCoreStartTest extends SdkTest {

    /**
     * Empty subclass. The test uses it to show that requesting a class by type makes it the shared
     * instance, and that it keeps the application set by init.
     */
    public static class GameSDK extends LilithSDK {
    }

    @Test
    public void initReachesACreatedRuntime() {
        LilithCore.INSTANCE.init(app);

        SDKRuntime runtime = SDKRuntime.getInstance();
        assertSame(app, runtime.getApplicationContext());
        // the components are handed out only once the runtime is created
        assertSame(runtime.getHttpsEngine(), runtime.getHttpsEngine());
        assertSame(app, LilithSDK.getInstance().getApplication());
    }

    @Test
    public void getInstanceByClassHandsBackTheSubclassWithItsState() {
        LilithCore.INSTANCE.init(app);

        GameSDK sdk = LilithSDK.getInstance(GameSDK.class);

        assertTrue(LilithSDK.getInstance() instanceof GameSDK);
        assertSame(sdk, LilithSDK.getInstance(GameSDK.class));
        assertSame(app, sdk.getApplication());
    }
}
