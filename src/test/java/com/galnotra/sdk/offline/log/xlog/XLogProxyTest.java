/*
 * Checks that lines logged through the XLogService, an info line and an error with its exception,
 * end up as one .log entry in the zip that zipLog returns for upload. The SDK and then the log
 * service are inited before anything is logged. The park_log folder under the app's files
 * directory is emptied first, so zipLog has nothing to pack and answers null before the two lines
 * are written.
 */
package com.galnotra.sdk.offline.log.xlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.base.spi.ServiceManager;
import com.galnotra.sdk.common.offline.log.XLogService;
import com.galnotra.sdk.testing.SdkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class XLogProxyTest extends SdkTest {

    @Test
    public void loggedLinesAreZippedForUpload() throws Exception {
        LilithSDK.getInstance().init(app);
        XLogService log = ServiceManager.getInstance().get(XLogService.class);
        log.init(app);
        // Clears files left by earlier runs; without this the first zipLog would not be null and
        // the later zip could hold more entries.
        for (File old : new File(app.getFilesDir(), "park_log").listFiles()) {
            old.delete();
        }
        assertNull(log.zipLog(app));

        log.i("Pay", "order 42 paid");
        log.e("Pay", "confirm failed", new IllegalStateException("timeout"));
        File zip = log.zipLog(app);

        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry = in.getNextEntry();
            assertTrue(entry.getName().endsWith(".log"));
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(text, text.contains("I/Pay: order 42 paid"));
            assertTrue(text, text.contains("E/Pay: confirm failed"));
            assertTrue(text, text.contains("IllegalStateException: timeout"));
            // A second entry would fail the test, so zipLog must pack exactly the one .log file.
            assertEquals(null, in.getNextEntry());
        }
    }
}
