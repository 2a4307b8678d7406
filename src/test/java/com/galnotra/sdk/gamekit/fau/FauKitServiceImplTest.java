/*
 * Robolectric tests of the file upload service obtained from ServiceManager. Each test points the
 * SDK's upload URL at the test server, signs in or deliberately does not, writes a small file to
 * the cache directory and uploads it. The shared callback appends its single result as "isSuccess
 * code msg" to a builder and keeps only the latest progress report. Each test waits until that
 * builder is non-empty before asserting.
 */
package com.galnotra.sdk.gamekit.fau;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnotra.sdk.base.spi.ServiceManager;
import com.galnotra.sdk.testing.SignedInSdkTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FauKitServiceImplTest extends SignedInSdkTest {
    /**
     * After a successful upload this reads, for example, "true 0 " followed by the CDN address
     * returned as the message.
     */
    private final StringBuilder result = new StringBuilder();
    private long progress;
    private long total;

    private final FauResultCallback callback = new FauResultCallback() {
        @Override
        public void onResult(boolean isSuccess, int code, String msg) {
            result.append(isSuccess).append(' ').append(code).append(' ').append(msg);
        }

        @Override
        public void onProgress(long progress, long total) {
            // Each report overwrites the previous one, so only the final report's values remain
            // for the asserts.
            FauKitServiceImplTest.this.progress = progress;
            FauKitServiceImplTest.this.total = total;
        }
    };

    /**
     * The file holds 22 UTF-8 bytes, so after a successful upload both progress and total are
     * expected to be 22.
     */
    private File screenshot() throws Exception {
        File file = new File(app.getCacheDir(), "shot.txt");
        Files.write(file.toPath(), "screenshot of the game".getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void fileIsUploadedAndTheGameGetsItsCdnAddress() throws Exception {
        // A trailing slash is added to the server URL before it is stored as fau_url.
        initSdk(new JSONObject().put("fau_url", server.url() + "/"));
        signIn();
        File file = screenshot();

        ServiceManager.getInstance().get(FauKitService.class).uploadFile(file.getPath(), UID, callback);
        await(() -> result.length() > 0);

        // Splitting on spaces assumes the success message contains no space. Index 2 is the
        // address under which the server stored the file.
        String[] answer = result.toString().split(" ");
        assertEquals("true", answer[0]);
        assertEquals("0", answer[1]);
        assertEquals("screenshot of the game", server.gameKit.uploadedFile(answer[2]));
        assertEquals(file.length(), progress);
        assertEquals(file.length(), total);
    }

    @Test
    public void uploadWithoutAPlayerFails() throws Exception {
        // The test does not sign in, so the upload has no player.
        initSdk(new JSONObject().put("fau_url", server.url() + "/"));

        ServiceManager.getInstance().get(FauKitService.class).uploadFile(screenshot().getPath(), UID, callback);
        await(() -> result.length() > 0);

        // The expected string ends in a space because the failure message is empty.
        assertEquals("false 70000006 ", result.toString());
    }

    @Test
    public void rejectedUploadReportsTheServersStatus() throws Exception {
        initSdk(new JSONObject().put("fau_url", server.url() + "/"));
        signIn();
        // the upload goes to a server that issued no ticket for it
        server.route("/fau/v1/upload_url", request -> new JSONObject().put("code", 0).put("data", new JSONObject()
                .put("url", server.url() + "/fau/v1/upload").put("fields", new JSONObject().put("key", "forged"))
                .put("cdn", server.url() + "/cdn/forged")));

        ServiceManager.getInstance().get(FauKitService.class).uploadFile(screenshot().getPath(), UID, callback);
        await(() -> result.length() > 0);

        // The test checks only the prefix, so any failure text may follow the status. On failure
        // the assert shows the full result.
        assertTrue(result.toString(), result.toString().startsWith("false 500"));
    }
}
