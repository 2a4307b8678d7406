/*
 * Game-facing entry point to the forum. init keeps the application context, reads the host and env
 * id from the app's meta-data and starts an asynchronous config load. show opens ForumActivity
 * once the config is applied; while the load is running it parks the request in sPendingShow, and
 * the load's callback replays it. The forum screen reports itself through onShown and onHidden,
 * which keep a weak reference that login uses to reload the page and hide uses to close it.
 * pageUrl builds the address from the applied config and the unexpired login, and every event
 * reaches the single callback through dispatch.
 */
package sh.lilith.lilithforum;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Locale;

import sh.lilith.lilithforum.common.ForumConfigLoader;

/**
 * The forum as the game drives it: init loads the forum's config, login names the player, show
 * opens the forum home or a board in its own screen, hide closes it; the callback hears the
 * forum's events.
 */
public final class LilithForum {
    private static ForumLoginParam sLogin;
    private static LLFCallback sCallback;
    /**
     * Weak, so the app does not hold a finished screen alive; get() returns null when no screen
     * has been recorded or it was collected.
     */
    private static WeakReference<ForumActivity> sShown = new WeakReference<>(null);
    private static boolean sLoading;
    /** A show asked for before the config arrived: {board id or null, mode}. */
    private static Object[] sPendingShow;

    private LilithForum() {
    }

    public static void init(Activity activity) {
        ForumContext.getInstance().init(activity);
        final ForumConfig config = ForumConfig.getInstance();
        config.readMetaData(activity);
        // Without both values there is nothing to load. sLoading stays false, so a later show
        // reports "forum not initialised" rather than waiting.
        if (TextUtils.isEmpty(config.host) || TextUtils.isEmpty(config.envId)) {
            dispatch(LLFCallback.CODE_ERROR, "no " + ForumConfig.META_HOST + " or " + ForumConfig.META_ENV_ID);
            return;
        }
        sLoading = true;
        ForumConfigLoader.load(config.envId, new ForumConfigLoader.Callback() {
            @Override
            public void onFinished(JSONObject served) {
                sLoading = false;
                // The parked request is taken and cleared before the config is applied. It
                // therefore runs at most once, and it is dropped when the config is not served.
                Object[] pending = sPendingShow;
                sPendingShow = null;
                if (!config.apply(served)) {
                    dispatch(LLFCallback.CODE_ERROR, "forum config not served");
                } else if (pending != null) {
                    open((String) pending[0], (OrientationMode) pending[1]);
                }
            }
        });
    }

    public static void login(ForumLoginParam param) {
        sLogin = param;
        ForumActivity shown = sShown.get();
        if (shown != null) {
            shown.reload();
        }
    }

    public static void setCallback(LLFCallback callback) {
        sCallback = callback;
    }

    public static void show(OrientationMode mode) {
        show(null, mode);
    }

    public static void show(String boardId, OrientationMode mode) {
        if (ForumConfig.getInstance().isLoaded()) {
            open(boardId, mode);
        } else if (sLoading) {
            // Only the latest request is kept: a second show during loading replaces the first.
            sPendingShow = new Object[]{boardId, mode};
        } else {
            dispatch(LLFCallback.CODE_ERROR, "forum not initialised");
        }
    }

    public static void hide() {
        ForumActivity shown = sShown.get();
        if (shown != null) {
            shown.finish();
        }
    }

    private static void open(String boardId, OrientationMode mode) {
        // Any screen already open is closed first, so a new show replaces it instead of stacking
        // on top of it.
        ForumActivity shown = sShown.get();
        if (shown != null) {
            shown.finish();
        }
        Intent intent = new Intent(ForumContext.getInstance().getContext(), ForumActivity.class);
        intent.putExtra(ForumActivity.EXTRA_BOARD_ID, boardId);
        intent.putExtra(ForumActivity.EXTRA_ORIENTATION, mode == null ? OrientationMode.DEFAULT : mode);
        // The activity is started from the application context, not from an activity, and Android
        // requires NEW_TASK for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ForumContext.getInstance().getContext().startActivity(intent);
    }

    /**
     * The page to load for a board (the home for null), with the player named.
     */
    static String pageUrl(String boardId) {
        ForumConfig config = ForumConfig.getInstance();
        // Boards use pageUrl, which ForumConfig.apply sets to homeUrl when the served config has
        // no page_url.
        Uri.Builder builder = Uri.parse(boardId == null ? config.homeUrl : config.pageUrl).buildUpon();
        if (boardId != null) {
            builder.appendQueryParameter("board_id", boardId);
        }
        builder.appendQueryParameter("env_id", config.envId);
        builder.appendQueryParameter("lang", Locale.getDefault().toLanguageTag());
        ForumLoginParam login = currentLogin();
        if (login != null) {
            builder.appendQueryParameter("uid", login.uid);
            builder.appendQueryParameter("role_id", login.roleId);
            builder.appendQueryParameter("server_id", login.serverId);
            // isForeign true gives area=global and false gives cn. Without a valid login the
            // player parameters are left out altogether.
            builder.appendQueryParameter("area", login.isForeign ? "global" : "cn");
        }
        return builder.build().toString();
    }

    /**
     * The player's login, or null when there is none or it has expired.
     */
    static ForumLoginParam currentLogin() {
        ForumLoginParam login = sLogin;
        // isExpired treats expiredTime as seconds: 0 never expires, while a value whose
        // milliseconds lie before now does.
        return login == null || login.isExpired() ? null : login;
    }

    static void onShown(ForumActivity activity, String url) {
        sShown = new WeakReference<>(activity);
        dispatch(LLFCallback.CODE_SHOW, url);
    }

    static void onHidden(ForumActivity activity) {
        // The reference is cleared only when it is this screen. An old screen that finishes after
        // open has started its successor must not wipe the newer reference.
        if (sShown.get() == activity) {
            sShown = new WeakReference<>(null);
        }
        dispatch(LLFCallback.CODE_HIDE, "");
    }

    static void dispatch(int code, String msg) {
        // Reading the field into a local means a setCallback(null) between the check and the call
        // cannot cause a null call.
        LLFCallback callback = sCallback;
        if (callback != null) {
            callback.callback(code, msg);
        }
    }
}
