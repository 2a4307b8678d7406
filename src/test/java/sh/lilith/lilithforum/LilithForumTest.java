package sh.lilith.lilithforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.galnotra.sdk.testing.SdkTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LilithForumTest extends SdkTest {
    private final List<String> events = new ArrayList<>();

    private ForumActivity openForum() throws Exception {
        setMetaData(ForumConfig.META_HOST, server.url());
        setMetaData(ForumConfig.META_ENV_ID, "forum-env");
        server.gameKit.putForum("forum-env", new JSONObject().put("home_url", "/forum/home")
                .put("page_url", "/forum/board").put("upload_url", "/api/forum/v1/upload"));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        LilithForum.init(game);
        LilithForum.login(new ForumLoginParam("880001", "tok-1", "{}", "42", 0, "s1", true));
        LilithForum.setCallback((code, msg) -> events.add(code + " " + msg));
        LilithForum.show(OrientationMode.PORTRAIT);
        return startedActivity(ForumActivity.class);
    }

    private Object pageBridge(ForumActivity page) {
        return ((ShadowWebView) shadowOf(page.getWebView())).getJavascriptInterface("LilithForum");
    }

    private void chooseImage(ForumActivity page, String extra) throws Exception {
        Object bridge = pageBridge(page);
        java.lang.reflect.Method choose = bridge.getClass().getMethod("chooseImage", String.class);
        choose.setAccessible(true);
        choose.invoke(bridge, extra);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void forumOpensForThePlayerThenABoardAndHides() throws Exception {
        ForumActivity home = openForum();

        Uri shown = Uri.parse(shadowOf(home.getWebView()).getLastLoadedUrl());
        assertEquals("/forum/home", shown.getPath());
        assertEquals("880001", shown.getQueryParameter("uid"));
        assertEquals("Bearer tok-1", shadowOf(home.getWebView()).getLastAdditionalHttpHeaders().get("Authorization"));
        assertTrue(events.get(0).startsWith(LLFCallback.CODE_SHOW + " "));

        LilithForum.show("board-9", OrientationMode.PORTRAIT);
        ForumActivity board = startedActivity(ForumActivity.class);
        Uri page = Uri.parse(shadowOf(board.getWebView()).getLastLoadedUrl());
        assertEquals("/forum/board", page.getPath());
        assertEquals("board-9", page.getQueryParameter("board_id"));
        assertTrue(home.isFinishing());

        LilithForum.hide();
        assertTrue(board.isFinishing());
    }

    @Test
    public void pickedImageIsUploadedAndThePageAndTheGameHearIt() throws Exception {
        ForumActivity page = openForum();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File picture = new File(app.getCacheDir(), "picked.txt");
        Files.write(picture.toPath(), "a picture".getBytes(StandardCharsets.UTF_8));

        chooseImage(page, "{\"topic_id\":\"t1\"}");
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await(() -> events.stream().anyMatch(e -> e.startsWith(LLFCallback.CODE_IMAGE_UPLOADED + " ")));

        String answer = events.stream().filter(e -> e.startsWith(LLFCallback.CODE_IMAGE_UPLOADED + " ")).findFirst().get();
        JSONObject response = new JSONObject(answer.substring(2));
        assertEquals(0, response.getInt("error_code"));
        String url = new JSONObject(response.getString("error_message")).getJSONObject("data").getString("url");
        assertTrue(server.gameKit.forumImage(url).contains("JFIF"));
        assertTrue(server.requests("/api/forum/v1/upload").get(0).body.contains("name=\"topic_id\"\r\n\r\nt1"));
        assertTrue(shadowOf(page.getWebView()).getLastEvaluatedJavascript().contains("error_code"));
    }

    @Test
    public void deniedPhotoPermissionAfterTheRationaleAnswersThePageWithNothing() throws Exception {
        ForumActivity page = openForum();

        chooseImage(page, "{}");
        androidx.appcompat.app.AlertDialog rationale = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        page.onRequestPermissionsResult(ForumActivity.REQUEST_PICK_IMAGE, asked, new int[]{PackageManager.PERMISSION_DENIED});
        await(() -> shadowOf(page.getWebView()).getLastEvaluatedJavascript() != null);

        assertTrue(shadowOf(page.getWebView()).getLastEvaluatedJavascript().endsWith("(null)"));
        for (org.robolectric.shadows.ShadowActivity.IntentForResult started; (started = shadowOf(page).getNextStartedActivityForResult()) != null; ) {
            assertTrue(!Intent.ACTION_GET_CONTENT.equals(started.intent.getAction()));
        }
    }
}
