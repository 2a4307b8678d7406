/*
 * Hosts the forum in a WebView. onCreate sets the orientation, turns on JavaScript and DOM
 * storage, wires page errors and toolbar clicks, sets up the permission helper and loads the
 * board's page, with a bearer token when someone is logged in. The page's Bridge runs its calls on
 * the UI thread: postMessage relays codes to LilithForum.dispatch, and chooseImage stores the
 * upload extras and asks for the photo permission. A grant opens the picker and the picked image
 * goes to ImageUploadManager. The response, or null on denial, cancel or a missing uri or url,
 * reaches the page through answerUpload.
 */
package sh.lilith.lilithforum;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galnotra.sdk.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import sh.lilith.lilithforum.common.IPermissionCheck;
import sh.lilith.lilithforum.common.ImageUploadManager;
import sh.lilith.lilithforum.compat.OptionalCompatManager;
import sh.lilith.lilithforum.webview.LilithForumWebViewClient;

/**
 * The forum screen: the forum's pages in a web view, with the player's token sent along. The page
 * reaches the forum through the "LilithForum" script object: it posts events to the game and asks
 * for a picture, which the screen picks (asking for the photo permission first) and uploads.
 */
public class ForumActivity extends Activity implements IPermissionCheck {
    /**
     * Intent extras read in onCreate and load: the board id picks the page, and the orientation
     * holds an OrientationMode.
     */
    static final String EXTRA_BOARD_ID = "lilith_forum_board_id";
    static final String EXTRA_ORIENTATION = "lilith_forum_orientation";
    /**
     * One request code serves both the permission request and the picker, so both result paths
     * recognise the same flow.
     */
    static final int REQUEST_PICK_IMAGE = 0x4c46;
    private static final String JS_NAME = "LilithForum";
    /**
     * The page function that receives the upload result; the generated script checks that it
     * exists before calling it.
     */
    private static final String JS_UPLOADED = "window.onLilithForumImageUploaded";

    private WebView mWebView;
    private IPermissionCheck.PermissionRequest mPermissions;
    /**
     * Extras from the page's latest chooseImage, kept for the upload after the pick; a second call
     * before then replaces them.
     */
    private String mUploadExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No extra, or DEFAULT, falls back to the orientation the compat manager supplies; any
        // other mode uses its own value.
        OrientationMode mode = (OrientationMode) getIntent().getSerializableExtra(EXTRA_ORIENTATION);
        setRequestedOrientation(mode == null || mode == OrientationMode.DEFAULT
                ? OptionalCompatManager.getInstance().getOrientationCompat().getDefaultOrientation()
                : mode.screenOrientation);
        setContentView(R.layout.lilith_forum_activity);
        mWebView = findViewById(R.id.lilith_forum_webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        LilithForumWebViewClient client = new LilithForumWebViewClient();
        client.setCallback(new LilithForumWebViewClient.Callback() {
            @Override
            public void onPageFinished(WebView v, String url) {
            }

            @Override
            public void onReceivedError(WebView v, int errorCode, String requestUrl) {
                // A page load failure is reported to the game with the failing url.
                LilithForum.dispatch(LLFCallback.CODE_PAGE_ERROR, requestUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                // Returning false keeps every navigation inside this web view.
                return false;
            }
        });
        mWebView.setWebViewClient(client);
        // The page reaches Bridge as the script object window.LilithForum.
        mWebView.addJavascriptInterface(new Bridge(), JS_NAME);
        OptionalCompatManager.getInstance().getToolbarHelperCompat().registerToolBarItem(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar is looked up again on each click, so the ids come from whichever
                // helper the compat manager holds at that moment.
                OptionalCompatManager.IToolbarHelperCompat toolbar = OptionalCompatManager.getInstance().getToolbarHelperCompat();
                if (v.getId() == toolbar.getExitButtonId()) {
                    finish();
                } else if (v.getId() == toolbar.getMoreButtonId()) {
                    reload();
                } else if (v.getId() == toolbar.getRotateButtonId()) {
                    // Any orientation but landscape counts as portrait, so from portrait or an
                    // undefined orientation the button switches to landscape.
                    boolean portrait = getResources().getConfiguration().orientation != android.content.res.Configuration.ORIENTATION_LANDSCAPE;
                    setRequestedOrientation(portrait ? OrientationMode.LANDSCAPE.screenOrientation : OrientationMode.PORTRAIT.screenOrientation);
                }
            }
        });
        mPermissions = new IPermissionCheck.PermissionRequest(this);
        mPermissions.register();
        mPermissions.registerCallbacks();
        // load returns the url it opened, which is passed to LilithForum.onShown with this
        // activity.
        String url = load();
        LilithForum.onShown(this, url);
    }

    private String load() {
        String url = LilithForum.pageUrl(getIntent().getStringExtra(EXTRA_BOARD_ID));
        Map<String, String> headers = new HashMap<>();
        ForumLoginParam login = LilithForum.currentLogin();
        if (login != null) {
            // The header goes only with this load's request; the page's own later requests don't
            // get it from here.
            headers.put("Authorization", "Bearer " + login.token);
        }
        mWebView.loadUrl(url, headers);
        return url;
    }

    /** Loads the page again, for the player now logged in. */
    void reload() {
        // Because this reuses load, a new login's token is picked up and the page returns to the
        // board's start url, not the current one.
        load();
    }

    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first, and closes the screen only when there is
        // none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        MessageBus.getInstance().unregister(mPermissions);
        mWebView.destroy();
        LilithForum.onHidden(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are posted to MessageBus as an Object array of request code, permissions and
        // grants, for whatever listens on the bus.
        MessageBus.getInstance().post(new Message(this, Message.MessageType.REQUEST_PERMISSION_CALLBACK,
                new Object[]{requestCode, permissions, grantResults}));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is posted before the picker check, so results of other requests
        // still reach the bus.
        MessageBus.getInstance().post(new Message(this, Message.MessageType.ACTIVITY_RESULT_CALLBACK,
                new Object[]{requestCode, resultCode, data}));
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        // A cancelled pick, a missing uri or no configured upload url answers the page with null
        // at once instead of uploading.
        if (resultCode != RESULT_OK || data == null || data.getData() == null || ForumConfig.getInstance().uploadUrl == null) {
            answerUpload(null);
            return;
        }
        ImageUploadManager.getInstance().upload(ForumConfig.getInstance().uploadUrl, mUploadExtra, data.getData(),
                new ImageUploadManager.Callback() {
                    @Override
                    public void complete(JSONObject response) {
                        // The page hears the response, or null when there is none; only a non-null
                        // response is also dispatched to the game.
                        answerUpload(response);
                        if (response != null) {
                            LilithForum.dispatch(LLFCallback.CODE_IMAGE_UPLOADED, response.toString());
                        }
                    }
                });
    }

    private void answerUpload(JSONObject response) {
        // Skips the script once the activity is destroyed, since onDestroy has already destroyed
        // the web view.
        if (isDestroyed()) {
            return;
        }
        String arg = response == null ? "null" : response.toString();
        // For example, a response {"id":1} runs window.onLilithForumImageUploaded &&
        // window.onLilithForumImageUploaded({"id":1}), and no response passes the JavaScript null.
        mWebView.evaluateJavascript(JS_UPLOADED + " && " + JS_UPLOADED + "(" + arg + ")", null);
    }

    private static String[] imagePermissions() {
        // Android 13 (API 33) replaced broad storage reads with per-media permissions, so the
        // permission asked for depends on the version.
        return new String[]{Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                           boolean shouldShowRationale, boolean fromRequest) {
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        // Any denied permission ends the flow with null to the page; an empty grant array counts
        // as granted and opens the picker.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                answerUpload(null);
                return;
            }
        }
        // Any app that provides images can answer, and its result returns through onActivityResult
        // under REQUEST_PICK_IMAGE.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, REQUEST_PICK_IMAGE);
    }

    @Override
    public Activity getOwnerActivity() {
        return this;
    }

    @Override
    public String onShowRationalDialog(int requestCode, String[] permissions) {
        return getString(R.string.lilith_forum_permission_rationale);
    }

    /** What the forum page calls. */
    private class Bridge {
        @JavascriptInterface
        public void postMessage(final int code, final String msg) {
            // JavaScript interface methods run on a WebView background thread, so each call moves
            // to the UI thread before touching the activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LilithForum.dispatch(code, msg);
                }
            });
        }

        /** Lets the player pick a picture and uploads it with extraJson's fields. */
        @JavascriptInterface
        public void chooseImage(final String extraJson) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The extras are stored before the permission request, so the upload after the
                    // pick sends the ones from this call.
                    mUploadExtra = extraJson;
                    mPermissions.requestPermissions(REQUEST_PICK_IMAGE, imagePermissions());
                }
            });
        }
    }
}
