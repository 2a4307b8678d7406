package sh.lilith.lilithforum.webview;

import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LilithForumWebViewClient extends WebViewClient {

    public interface Callback {
        void onPageFinished(WebView v, String url);

        void onReceivedError(WebView v, int errorCode, String requestUrl);

        boolean shouldOverrideUrlLoading(WebView v, String url);
    }

    public Callback mCallback;

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mCallback != null) {
            mCallback.onPageFinished(view, url);
        }
    }

    /**
     * API < 23 时回调.
     *
     * @param view 当前的 WebView
     * @param errorCode 错误码
     * @param description 错误信息
     * @param failingUrl 出错时请求的URL
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // From API 23 the framework also calls the WebResourceRequest overload, whose default
        // implementation forwards main-frame errors here; returning avoids reporting one error
        // twice.
        if (Build.VERSION.SDK_INT >= 23) {
            return;
        }

        if (mCallback != null) {
            mCallback.onReceivedError(view, errorCode, failingUrl);
        }
    }

    /**
     * @return true: 拦截URL,不加载; false: 进行加载
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mCallback != null) {
            return mCallback.shouldOverrideUrlLoading(view, url);
        }

        // With no callback set, the WebView loads the URL itself.
        return false;
    }

    /**
     * API >= 23 时回调.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Called for every failed resource, not just the main frame; only main-frame errors are
        // reported, and none when request or error is null.
        if (mCallback != null && request != null && error != null && request.isForMainFrame()) {
            mCallback.onReceivedError(view, error.getErrorCode(), request.getUrl().toString());
        }
        super.onReceivedError(view, request, error);
    }

}
