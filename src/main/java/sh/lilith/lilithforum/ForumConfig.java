package sh.lilith.lilithforum;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Where the forum lives. The host and the forum env come from the app's meta-data
 * ("lilith_forum_host", "lilith_forum_env_id"); the pages and the image upload address come from
 * the config that the host serves for the env.
 */
public class ForumConfig {
    public static final String META_HOST = "lilith_forum_host";
    public static final String META_ENV_ID = "lilith_forum_env_id";

    private static final ForumConfig INSTANCE = new ForumConfig();

    public String host;
    public String envId;
    public String configPath = "/api/forum/v1/config";

    public volatile String homeUrl;
    public volatile String pageUrl;
    public volatile String uploadUrl;

    public static ForumConfig getInstance() {
        return INSTANCE;
    }

    /**
     * path on the forum host; a full url stays as it is.
     */
    public static String resolveUrl(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String host = INSTANCE.host == null ? "" : INSTANCE.host;
        if (!host.startsWith("http://") && !host.startsWith("https://")) {
            host = "https://" + host;
        }
        return Uri.parse(host).buildUpon().encodedPath(path).build().toString();
    }

    void readMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                host = metaData.getString(META_HOST, host);
                Object env = metaData.get(META_ENV_ID);
                envId = env == null ? envId : String.valueOf(env);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /**
     * Takes the served config: {"code": 0, "data": {"home_url", "page_url", "upload_url"}}.
     */
    boolean apply(JSONObject served) {
        JSONObject data = served == null || served.optInt("code", -1) != 0 ? null : served.optJSONObject("data");
        if (data == null || data.optString("home_url").isEmpty()) {
            return false;
        }
        homeUrl = resolveUrl(data.optString("home_url"));
        pageUrl = data.has("page_url") ? resolveUrl(data.optString("page_url")) : homeUrl;
        uploadUrl = data.has("upload_url") ? resolveUrl(data.optString("upload_url")) : null;
        return true;
    }

    boolean isLoaded() {
        return homeUrl != null;
    }
}
