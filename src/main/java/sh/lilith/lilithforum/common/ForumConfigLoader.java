/*
 * Fetches forum configuration JSON with an HTTP GET on an AsyncTask background thread and hands it
 * to a Callback on the main thread. load builds a loader and executes it with an env id.
 * doInBackground appends that id as the env_id query parameter to the resolved config path, reads
 * the whole body and parses it. onPostExecute then passes the parsed object, or null after any
 * failure, to the callback.
 */
package sh.lilith.lilithforum.common;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import sh.lilith.lilithforum.ForumConfig;

/**
 * 该类用于从网络中获取论坛配置对象
 */
public class ForumConfigLoader extends AsyncTask<String, Void, JSONObject> {
    public interface Callback {
        void onFinished(JSONObject config);
    }

    public Callback callback;

    public ForumConfigLoader(Callback callback) {
        this.callback = callback;
    }

    @Override
    public JSONObject doInBackground(String... params) {
        HttpURLConnection conn = null;
        try {
            String envId = params[0];
            URL url = new URL(ForumConfig.resolveUrl(ForumConfig.getInstance().configPath) + "?env_id=" + envId);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Only the connect timeout is set; reading the body uses the connection's default read
            // timeout.
            conn.setConnectTimeout(5000);
            InputStream InStream = conn.getInputStream();
            InputStreamReader isr = new InputStreamReader(InStream);
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(isr);
            String str;
            while ((str = br.readLine()) != null) {
                // readLine strips line breaks, so the lines are joined with no separator; this is
                // fine for JSON, where newlines can only be whitespace between tokens.
                sb.append(str);
            }
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public void onPostExecute(JSONObject config) {
        super.onPostExecute(config);
        // callback must be non-null; it receives null when the connection, the read or the JSON
        // parse failed.
        callback.onFinished(config);
    }


    public static void load(String envId, Callback callback) {
        ForumConfigLoader loader = new ForumConfigLoader(callback);
        loader.execute(envId);
    }
}
