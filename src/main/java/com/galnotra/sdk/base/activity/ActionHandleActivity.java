/*
 * Does all its work in onCreate and closes there. It builds an ACTION_SEND or ACTION_SEND_MULTIPLE
 * intent from the bundle, aims it at the target platform's first installed package, and reports
 * whether that app's screen was started. Files leave the app as content URIs from the SDK's file
 * provider, with read permission granted. A missing platform, package, content or receiving screen
 * ends as ERR_NOT_HANDLED.
 */
package com.galnotra.sdk.base.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.galnotra.sdk.base.model.WBSuperGroupObject;
import com.galnotra.sdk.base.model.WBWebObject;
import com.galnotra.sdk.base.service.SDKRemoteCallback;
import com.galnotra.sdk.base.share.RemoteCallbackManager;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.gamekit.share.ParkSharePlat;

import java.io.File;
import java.util.ArrayList;

/**
 * Carries out an action that ParkShareManager prepared: it hands the share to the platform's app
 * ("action_target") as the kind of share "action_id" names, then answers the callback registered
 * under "action_callback_key" and closes.
 */
public class ActionHandleActivity extends Activity {
    private static final String TAG = "ActionHandleActivity";

    public static final int ACTION_PHOTO = 10;
    public static final int ACTION_LINK = 11;
    public static final int ACTION_TEXT = 12;
    public static final int ACTION_VIDEO = 13;
    public static final int ACTION_MULTI_PHOTO = 16;
    public static final int ACTION_SUPER_GROUP = 18;
    public static final int ACTION_PHOTO_AND_TEXT = 19;

    /** The platform's app can't take the share. */
    public static final int ERR_NOT_HANDLED = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The callback is fetched by key; when none comes back, the outcome is not reported to
        // anyone.
        SDKRemoteCallback callback = RemoteCallbackManager.getInstance()
                .popRemoteCallback(intent.getStringExtra("action_callback_key"));
        Bundle extras = intent.getBundleExtra("action_bundle");
        int actionId = intent.getIntExtra("action_id", -1);
        // Without a bundle plat is null, and a null plat skips the share and reports failure.
        ParkSharePlat plat = extras == null ? null : ParkSharePlat.of(extras.getInt("action_target"));
        boolean shared = false;
        if (plat != null) {
            Intent share = buildShareIntent(this, actionId, extras);
            // installedPackage returns the first installed package of the platform, so the order
            // of getPackageNames sets the preference; with none installed the share is skipped.
            String pkg = installedPackage(plat);
            if (share != null && pkg != null) {
                share.setPackage(pkg);
                // Without this grant the receiving app could not open the content URIs made by
                // shareUri.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(share);
                    shared = true;
                } catch (ActivityNotFoundException e) {
                    // The failure is only logged: shared stays false, so the callback gets
                    // ERR_NOT_HANDLED.
                    LLog.w(TAG, "no screen of " + pkg + " takes " + share);
                }
            }
        }
        if (callback != null) {
            Bundle result = new Bundle();
            result.putInt("action_id", actionId);
            if (plat != null) {
                result.putInt("action_target", plat.getValue());
            }
            // Success here means only that the other app's screen started. The action id is echoed
            // back so the caller can match the result.
            callback.onResult(shared, shared ? 0 : ERR_NOT_HANDLED, result);
        }
        // The activity finishes whether or not the share started or a callback was found, so it
        // never stays on screen.
        finish();
    }

    private String installedPackage(ParkSharePlat plat) {
        for (String pkg : plat.getPackageNames()) {
            if (AppUtils.isPackageInstalled(this, pkg)) {
                return pkg;
            }
        }
        return null;
    }

    private static Intent buildShareIntent(Context context, int actionId, Bundle extras) {
        Intent share = new Intent(Intent.ACTION_SEND);
        String title = extras.getString("share_title");
        String desc = extras.getString("share_desc");
        String url = extras.getString("share_url");
        // Any unlisted actionId, including the -1 default when the extra is missing, returns null
        // and so counts as not handled.
        switch (actionId) {
            case ACTION_TEXT:
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, extras.getString("share_text"));
                break;
            case ACTION_LINK: {
                // A web object, when present, replaces the bundle's title, description and URL and
                // supplies its own image.
                WBWebObject web = extras.getParcelable("share_web_object");
                if (web != null) {
                    title = web.title;
                    desc = web.defaultText;
                    url = web.actionUrl;
                    putStream(context, share, web.imagePath);
                } else {
                    putStream(context, share, extras.getString("share_image_icon_path"));
                }
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, title);
                share.putExtra(Intent.EXTRA_TEXT, join(desc, url));
                break;
            }
            case ACTION_PHOTO:
            case ACTION_PHOTO_AND_TEXT:
            case ACTION_MULTI_PHOTO: {
                // Images come from the multi-image list, or else the "share_arryimg" list. A
                // single file path goes in front, so a single path plus a two-item list gives
                // three images with the single one first.
                ArrayList<String> paths = extras.getStringArrayList("share_multi_image_path");
                if (paths == null) {
                    paths = extras.getStringArrayList("share_arryimg");
                }
                if (paths == null) {
                    paths = new ArrayList<>();
                }
                String single = extras.getString("share_file_path");
                if (!TextUtils.isEmpty(single)) {
                    paths.add(0, single);
                }
                if (paths.isEmpty()) {
                    // With no image at all the result is null, so the platform app is not opened
                    // for an empty photo share.
                    return null;
                }
                share.setType("image/*");
                // One image goes as a single stream; two or more switch the action to
                // ACTION_SEND_MULTIPLE with a list of URIs.
                if (paths.size() == 1) {
                    putStream(context, share, paths.get(0));
                } else {
                    share.setAction(Intent.ACTION_SEND_MULTIPLE);
                    ArrayList<Uri> uris = new ArrayList<>();
                    for (String path : paths) {
                        uris.add(shareUri(context, path));
                    }
                    share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                }
                // Photo-and-text always carries the text; the other photo kinds carry it only when
                // a description was given.
                if (actionId == ACTION_PHOTO_AND_TEXT || desc != null) {
                    share.putExtra(Intent.EXTRA_SUBJECT, title);
                    share.putExtra(Intent.EXTRA_TEXT, join(desc, url));
                }
                break;
            }
            case ACTION_VIDEO: {
                String path = extras.getString("share_file_path");
                // The video source is the first one present among the file path, the video URL,
                // the share URL and the first array image; with none the result is null.
                if (path == null) {
                    path = extras.getString("share_video_url");
                }
                if (path == null) {
                    path = url;
                }
                if (path == null) {
                    ArrayList<String> paths = extras.getStringArrayList("share_arryimg");
                    path = paths == null || paths.isEmpty() ? null : paths.get(0);
                }
                if (path == null) {
                    return null;
                }
                String scheme = Uri.parse(path).getScheme();
                // A web address is sent as text with the link rather than as a stream, because
                // shareUri only takes local file paths.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, title);
                    share.putExtra(Intent.EXTRA_TEXT, join(desc, path));
                    break;
                }
                share.setType("video/*");
                putStream(context, share, path);
                share.putExtra(Intent.EXTRA_SUBJECT, title);
                // A local video carries only the description as text, without the URL.
                share.putExtra(Intent.EXTRA_TEXT, desc);
                break;
            }
            case ACTION_SUPER_GROUP: {
                WBSuperGroupObject group = extras.getParcelable("share_super_group");
                if (group == null) {
                    return null;
                }
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, group.superGroup);
                // The group name is wrapped in # marks ahead of the text, so group "Fans" with
                // text "hi" gives "#Fans# hi".
                share.putExtra(Intent.EXTRA_TEXT, join("#" + group.superGroup + "#", group.text));
                break;
            }
            default:
                return null;
        }
        return share;
    }

    private static void putStream(Context context, Intent share, String path) {
        // A null or empty path adds no stream, which leaves a text-only share.
        if (!TextUtils.isEmpty(path)) {
            share.putExtra(Intent.EXTRA_STREAM, shareUri(context, path));
        }
    }

    /**
     * A content URI of the file through ShareFileProvider: from Android 7 a file URI that leaves
     * the app throws. The other app reads it through the grant that the share carries.
     */
    private static Uri shareUri(Context context, String path) {
        // The authority has to match the one that ShareFileProvider is declared with: the package
        // name plus ".galnotra.share".
        return FileProvider.getUriForFile(context, context.getPackageName() + ".galnotra.share", new File(path));
    }

    /** The SDK's own file provider, so that it does not clash with one that the game declares. */
    public static class ShareFileProvider extends FileProvider {
    }

    /**
     * Empty parts are dropped: ("", "b") gives "b", ("a", null) gives "a", and two empty parts
     * return the second as it is.
     */
    private static String join(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return b;
        }
        return TextUtils.isEmpty(b) ? a : a + " " + b;
    }
}
