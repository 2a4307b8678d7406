/*
 * Shares one instance between the diagnosis screen and its runnables. setConfig must come before
 * startDiagnose, which records the screen weakly along with the serial, then probes that config.
 * uploadResult posts a form from a background thread and answers through UploadCallback.
 * onDiagnoseExit drops the screen.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.activity.NetworkDiagnoseActivity;
import com.galnotra.sdk.common.util.LLog;
import com.seltavo.base.prots.IFailure;
import com.seltavo.base.prots.IProgress;
import com.seltavo.diagnose.LLCDiagnose;
import com.seltavo.diagnose.utils.HttpUtil;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Runs the diagnosis screen's work: the config fetched for a serial is probed by LLCDiagnose, and
 * its result is uploaded to the diagnosis service under that serial.
 */
public class DiagnoseManager {
    private static final String TAG = "DiagnoseManager";
    private static final DiagnoseManager INSTANCE = new DiagnoseManager();
    private static final int UPLOAD_TIMEOUT = 10000;

    /** Answers an upload: ok, or the reason it failed. */
    public interface UploadCallback {
        void onUploaded(boolean ok, String msg);
    }

    private volatile String config;
    private volatile String serialNumber;
    /**
     * Weak so the singleton does not keep a finished screen alive; it starts empty, so getActivity
     * returns null before any run.
     */
    private WeakReference<NetworkDiagnoseActivity> activity = new WeakReference<>(null);

    public static DiagnoseManager getInstance() {
        return INSTANCE;
    }

    /** The diagnosis config that the next startDiagnose runs. */
    public void setConfig(String config) {
        this.config = config;
    }

    public NetworkDiagnoseActivity getActivity() {
        return activity.get();
    }

    public void startDiagnose(NetworkDiagnoseActivity activity, String serial, IProgress progress) {
        this.activity = new WeakReference<>(activity);
        this.serialNumber = serial;
        // Gives the library the device's maker and model, e.g. "Google Pixel 7".
        LLCDiagnose.shared().config(0, Build.MANUFACTURER + " " + Build.MODEL);
        LLCDiagnose.shared().diagnoseForLocalConfig(config, progress);
    }

    /** The serial of the run in progress. */
    public String getSerialNumber(Context context) {
        // Returns the serial the last startDiagnose stored, or null before any run.
        return serialNumber;
    }

    /** A serial for a run the player started without one: the time and four random digits. */
    public String getDefaultSerial(Context context) {
        // Fourteen digits of local time plus a zero-padded number below 10000, e.g. random 42
        // becomes "0042", for 18 characters in all.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", new Random().nextInt(10000));
    }

    /** Posts the result to the diagnosis service on the SDK's background thread. */
    public void uploadResult(final String serial, final String result, final String tag, final UploadCallback callback) {
        SDKRuntime.getInstance().getThreadManager().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> header = new HashMap<>();
                header.put(HttpUtil.CONTENT_TYPE, HttpUtil.X_WWW_FORM_URLENCODED);
                // A one-element array, so that the anonymous IFailure can write the error that the
                // outer code reads afterwards.
                final String[] error = {null};
                String body;
                try {
                    // Each value is URL-encoded as UTF-8; a null tag is sent as an empty value,
                    // while a null serial or result throws and becomes the error.
                    String form = "serial=" + URLEncoder.encode(serial, "UTF-8")
                            + "&tag=" + URLEncoder.encode(tag == null ? "" : tag, "UTF-8")
                            + "&result=" + URLEncoder.encode(result, "UTF-8");
                    body = HttpUtil.request(ServerConfig.DIAGNOSE_SERVER.getBaseUrl() + "/upload", HttpUtil.POST, header, form, UPLOAD_TIMEOUT, new IFailure() {
                        @Override
                        public void onError(int errCode, String reason) {
                            error[0] = errCode + " " + reason;
                        }
                    });
                    // A reply whose JSON code is anything but 0, or is missing and so defaults to
                    // -1, fails with its msg; a null body leaves any error from onError.
                    if (body != null && new org.json.JSONObject(body).optInt("code", -1) != 0) {
                        error[0] = new org.json.JSONObject(body).optString("msg");
                    }
                } catch (Exception e) {
                    error[0] = e.toString();
                }
                // Success means no error was recorded; the callback runs on the background thread,
                // not the UI thread.
                callback.onUploaded(error[0] == null, error[0]);
            }
        });
    }

    public void reportProgress(Activity activity, int progress, String tag) {
        LLog.d(TAG, "diagnose progress " + progress + " tag=" + tag);
    }

    public void onDiagnoseExit(Activity activity, String tag) {
        LLog.d(TAG, "diagnose exit tag=" + tag);
        this.activity = new WeakReference<>(null);
    }
}
