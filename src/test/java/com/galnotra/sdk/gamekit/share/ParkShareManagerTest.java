/*
 * Tests the share manager against installed and missing target apps. install registers a bare
 * package with the shadow package manager, and each share is made from a fully set-up plain
 * Activity. The callback is recorded as "ok code". When a share goes ahead, the test waits for
 * ActionHandleActivity to start and then reads the next started activity, which should be an
 * ACTION_SEND intent aimed at the target package. When the app is missing or the share kind is not
 * supported, the callback answers at once.
 */
package com.galnotra.sdk.gamekit.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.galnotra.sdk.base.activity.ActionHandleActivity;
import com.galnotra.sdk.testing.SdkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ParkShareManagerTest extends SdkTest {
    private final StringBuilder result = new StringBuilder();

    private Activity game() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Only the package name is set, and that is all the manager's installed check needs here.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private ParkShareParam link() {
        // A LINK share with a URL, title and description, and every other field null.
        return new ParkShareParam(ParkShareType.LINK, null, null, null, "https://game.example/event", "Event", "Join me");
    }

    @Test
    public void linkIsHandedToWeChat() {
        install("com.tencent.mm");

        ParkShareManager.INSTANCE.shareToWechat(game(), link(), (ok, code, data) -> result.append(ok).append(' ').append(code));
        // The result and the forwarded intent are checked only after ActionHandleActivity has been
        // started.
        startedActivity(ActionHandleActivity.class);

        assertEquals("true 0", result.toString());
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm", share.getPackage());
        assertEquals("Event", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the description, then a space, then the URL.
        assertEquals("Join me https://game.example/event", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPictureReachesTheAppAsAContentUriItMayRead() throws Exception {
        install("com.tencent.mobileqq");
        File picture = new File(app.getFilesDir(), "shot.png");
        // Three bytes are written to the file so that reading them back through the URI can be
        // checked by length.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});

        ParkShareManager.INSTANCE.shareToQQ(game(), new ParkShareParam(ParkShareType.PHOTO, picture.getPath(), null, null, null, null, null),
                (ok, code, data) -> result.append(ok).append(' ').append(code));
        startedActivity(ActionHandleActivity.class);

        assertEquals("true 0", result.toString());
        // The picture is sent as a content URI rather than a file path. Reading its 3 bytes
        // through the content resolver shows that the receiving app could open it.
        Uri stream = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertEquals(3, in.readAllBytes().length);
        }
    }

    @Test
    public void shareToAnAppThatIsNotInstalledIsAnsweredAtOnce() {
        ParkShareManager.INSTANCE.shareToWeibo(game(), link(), (ok, code, data) -> result.append(ok).append(' ').append(code));

        // The target package was never installed. The callback has already answered with false -3
        // before the call returns, and no activity step is needed.
        assertEquals("false -3", result.toString());
    }

    @Test
    public void aKindThePlatformDoesNotTakeIsUnsupported() {
        install("com.tencent.mobileqq");

        // The target app is installed, but a LINK share is a kind it does not accept for this
        // target.
        ParkShareManager.INSTANCE.shareToQQ(game(), link(), (ok, code, data) -> result.append(ok).append(' ').append(code));

        assertEquals("false -4", result.toString());
        // A null result shows that nothing was launched for the rejected kind.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
