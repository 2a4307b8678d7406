/*
 * Runs a network diagnosis screen that moves through four states, each shown by its own layout.
 * The submit button fetches "<serial>.json" from the diagnose server and the diagnose button
 * fetches "sdk_latest.json". runDiagnose posts each fetch to the SDK background handler, paired
 * with a DiagnoseResultListener. diagnoseWithSerial starts DiagnoseManager's run, whose
 * DiagnoseProgressCallback updates the progress bar, reports progress when the launch "from" value
 * is 7, shows the fail-detail state on error, and uploads the result on completion. UI changes go
 * through runOnUiThread with small runnables, so callbacks may arrive on any thread.
 */
package com.galnotra.sdk.base.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galnotra.sdk.R;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.DiagnoseClickListener;
import com.galnotra.sdk.common.util.LogUtils;
import com.galnotra.sdk.ShowStepRunnable;
import com.galnotra.sdk.SerialDiagnoseListener;
import com.galnotra.sdk.LatestDiagnoseListener;
import com.galnotra.sdk.DiagnoseRequestRunnable;
import com.galnotra.sdk.ContentRunnable;
import com.galnotra.sdk.ProgressRunnable;
import com.galnotra.sdk.DiagnoseErrorRunnable;
import com.galnotra.sdk.ResultUploadCallback;
import com.galnotra.sdk.DiagnoseManager;
import com.galnotra.sdk.ServerConfig;
import com.seltavo.base.prots.IProgress;

import java.util.HashMap;
import java.util.Map;

public class NetworkDiagnoseActivity extends NotchActivity implements View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = "NetworkDiagnoseActivity";

    public static interface DiagnoseState {
        public static final int STATE_PROCESS = 1;
        public static final int STATE_SUCCESS = 2;
        public static final int STATE_FAIL = 3;
        public static final int STATE_FAIL_DETAIL = 4;
    }

    private Button diagnoseButton;
    private Button submitButton;
    private EditText serialEdit;
    private LinearLayout diagnoseLayout;
    private LinearLayout processLayout;
    private LinearLayout successLayout;
    private LinearLayout failLayout;
    private Button successButton;
    private Button failButton;
    private TextView serialNumberText;
    private TextView serialFailNumberText;
    private ProgressBar progressBar;
    private TextView processText;
    private ViewGroup safeContainer;
    private ImageView closeIcon;

    /**
     * Starts at 0, which matches no state, so the first showStep call always passes its guard.
     */
    private int currentStep;
    private Map<Integer, LinearLayout> stepLayouts = new HashMap<Integer, LinearLayout>();

    private String lastSerial;
    private String lastTag;

    /**
     * Text that a long press copies to the clipboard; it stays empty until a diagnosis completes.
     */
    private String resultText = "";

    private int fromType = 0;
    private String tag = "";

    public static Map<Integer, LinearLayout> getStepLayouts(NetworkDiagnoseActivity activity) {
        return activity.stepLayouts;
    }

    public static void showStepFor(NetworkDiagnoseActivity activity, int step) {
        activity.showStep(step);
    }

    public static void postContentFor(NetworkDiagnoseActivity activity, String content) {
        activity.postContent(content);
    }

    public static void diagnoseWithSerialFor(NetworkDiagnoseActivity activity, String serial, String tag) {
        activity.diagnoseWithSerial(serial, tag);
    }

    public static TextView getProcessText(NetworkDiagnoseActivity activity) {
        return activity.processText;
    }

    public static void showProgressFor(NetworkDiagnoseActivity activity, int progress) {
        activity.showProgress(progress);
    }

    public static ProgressBar getProgressBar(NetworkDiagnoseActivity activity) {
        return activity.progressBar;
    }

    public static int getFromType(NetworkDiagnoseActivity activity) {
        return activity.fromType;
    }

    public static String getTag(NetworkDiagnoseActivity activity) {
        return activity.tag;
    }

    public static TextView getSerialFailNumberText(NetworkDiagnoseActivity activity) {
        return activity.serialFailNumberText;
    }

    public static TextView getSerialNumberText(NetworkDiagnoseActivity activity) {
        return activity.serialNumberText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // configuration is set by NotchActivity.onCreate, so the super call above must run before
        // this check.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView( R.layout.lilith_sdk_diagnose_landscape);
        } else {
            setContentView( R.layout.lilith_sdk_diagnose_portrait);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // A "from" value of 7 makes DiagnoseProgressCallback also report each progress value
            // to DiagnoseManager.
            if(intent.hasExtra("from")) {
                fromType = intent.getIntExtra("from", 0);
            }
            if(intent.hasExtra("tag")) {
                tag = intent.getStringExtra("tag");
            }
        }
        setDialogPadding(new Rect(0,0,0,0));

        safeContainer = (ViewGroup)findViewById(R.id.rl_domestic_diagnose_safe);
        // initNotch does nothing outside portrait, so in landscape no notch overlays are added.
        super.initNotch(safeContainer, R.color.lilith_portrait_bg_color_3);

        closeIcon = (ImageView)findViewById(R.id.iv_domestic_diagnose_close);
        diagnoseButton = (Button)findViewById(R.id.btn_domestic_diagnose);
        submitButton = (Button)findViewById(R.id.btn_domestic_submit_diagnose);
        serialEdit = (EditText) findViewById(R.id.et_domestic_diagnose_number);

        diagnoseLayout = (LinearLayout)findViewById(R.id.ll_domestic_diagnose);
        processLayout = (LinearLayout)findViewById(R.id.ll_domestic_diagnose_process);
        successLayout = (LinearLayout)findViewById(R.id.ll_domestic_diagnose_reslut_success);
        failLayout = (LinearLayout)findViewById(R.id.ll_domestic_diagnose_reslut_fail);

        successButton = (Button)findViewById(R.id.btn_domestic_diagnose_success);
        failButton = (Button)findViewById(R.id.btn_domestic_diagnose_fail);
        serialNumberText = (TextView)findViewById(R.id.tv_domestic_serial_number);
        serialFailNumberText = (TextView)findViewById(R.id.tv_domestic_serial_fail_number);
        progressBar = (ProgressBar)findViewById(R.id.pb_domestic_diagnose_process);
        processText = (TextView)findViewById(R.id.tv_domestic_diagnose_process);
        failButton.setOnClickListener(new DiagnoseClickListener(this));
        successButton.setOnClickListener(new DiagnoseClickListener(this));
        closeIcon.setOnClickListener(new DiagnoseClickListener(this));
        diagnoseButton.setOnClickListener(new DiagnoseClickListener(this));
        submitButton.setOnClickListener(new DiagnoseClickListener(this));
        // A long press on either serial number text copies resultText to the clipboard.
        serialNumberText.setOnLongClickListener(this);
        serialFailNumberText.setOnLongClickListener(this);

        // Pairs each state key with the layout written next to it, for example STATE_SUCCESS with
        // processLayout; the map is exposed through getStepLayouts.
        stepLayouts.put(DiagnoseState.STATE_PROCESS, diagnoseLayout);
        stepLayouts.put(DiagnoseState.STATE_SUCCESS, processLayout);
        stepLayouts.put(DiagnoseState.STATE_FAIL, successLayout);
        stepLayouts.put(DiagnoseState.STATE_FAIL_DETAIL, failLayout);

        showStep(DiagnoseState.STATE_PROCESS);

    }


    private void showStep(final int step) {
        // Repeated requests for the current state are dropped. currentStep is updated on the
        // calling thread, before the UI runnable runs.
        if (currentStep == step) return;
        currentStep = step;

        runOnUiThread(new ShowStepRunnable(this, step));
    }

    @Override
    protected void onDialogClose() {
        DiagnoseManager.getInstance().onDiagnoseExit(this, tag);
        this.finish();
    }

    @Override
    public void onClick(View view) {
        if (view == closeIcon) {
            DiagnoseManager.getInstance().onDiagnoseExit(this, tag);
            this.finish();
        } else if (view == submitButton) {
            // 查指定维护日志
            String sn = serialEdit.getText().toString();
            // An empty serial shows a toast and sends no request.
            if (TextUtils.isEmpty(sn)) {
                Toast.makeText(this,
                        getResources().getString(R.string.lilith_sdk_diagnose_pass_notfound),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Example: serial "AB12" gives base URL + "/AB12.json". The serial is inserted as
            // typed, with no trimming or encoding.
            String url = ServerConfig.DIAGNOSE_SERVER.getBaseUrl() + "/" + sn + ".json";
            showLoading(getString(R.string.lilith_sdk_abroad_connecting));
            runDiagnose(url, new SerialDiagnoseListener(this, sn));
        } else if (view == diagnoseButton) {
            // 查最新日志
            showProgress(0);
            String url = ServerConfig.DIAGNOSE_SERVER.getBaseUrl() + "/sdk_latest.json";
            showLoading(getString(R.string.lilith_sdk_abroad_connecting));
            runDiagnose(url, new LatestDiagnoseListener(this));
        } else if (view == successButton) {
            DiagnoseManager.getInstance().onDiagnoseExit(this, tag);
            this.finish();
        } else if (view == failButton) {
            showStep(DiagnoseState.STATE_SUCCESS);
            showProgress(0);
            // Retries with the serial and tag saved by the last diagnoseWithSerial call; if there
            // was none, both are null and the default serial is used.
            diagnoseWithSerial(lastSerial, lastTag);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        ClipboardManager cmb = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, resultText);
        cmb.setPrimaryClip(clipData);
        Toast.makeText(this, "Copy Success", Toast.LENGTH_SHORT).show();
        // Returning false leaves the long press unconsumed, so the framework may still go on to
        // handle a normal click.
        return false;
    }

    private void runDiagnose(final String url, final DiagnoseResultListener listener) {
        // Runs the request on the background handler so network access stays off the main thread.
        SDKRuntime.getInstance().getThreadManager().getBackgroundHandler().post(new DiagnoseRequestRunnable(this, url, listener));
    }

    private void postContent(final String content) {
        runOnUiThread(new ContentRunnable(this, content));
    }

    private void diagnoseWithSerial(String cousumer, String tag) {
        lastSerial = cousumer;
        lastTag = tag;
        // A null or empty serial is replaced by DiagnoseManager's default serial.
        String sn = TextUtils.isEmpty(cousumer) ? DiagnoseManager.getInstance().getDefaultSerial(this) : cousumer;
        DiagnoseManager.getInstance().startDiagnose(this, sn, new DiagnoseProgressCallback(tag));
    }

    public interface DiagnoseResultListener {
        void onStep(int step);
        void onResult(String text);
    }

    public class DiagnoseProgressCallback implements IProgress {

        private String tag;
        public DiagnoseProgressCallback(String tag) {
            this.tag = tag;
        }

        @Override
        public void onProgress(int i) {
            showProgress(i);

            if (fromType == 7) {
                // Reports with the activity's tag from the launch intent, not with this callback's
                // own tag field.
                DiagnoseManager.getInstance().reportProgress(NetworkDiagnoseActivity.this, i, NetworkDiagnoseActivity.this.tag);
                LogUtils.d("NetworkDiagnoseActivity", "InsideProgress onProgress i=" + i + "=mTag=" + NetworkDiagnoseActivity.this.tag);
            }
        }

        @Override
        public void onError(int i, String s) {
            // Switches state and then shows the error code and message on the UI thread.
            showStep(DiagnoseState.STATE_FAIL_DETAIL);
            runOnUiThread(new DiagnoseErrorRunnable(this, i, s));

        }

        @Override
        public void onComplete(Object obj) {
            // Saved in resultText so a later long press copies it; obj must be non-null because
            // toString is called on it.
            final String result = DiagnoseManager.getInstance().getSerialNumber(NetworkDiagnoseActivity.this);
            final String s = obj.toString();
            resultText = result;
            // The upload uses the tag passed to this callback.
            DiagnoseManager.getInstance().uploadResult(result, s, tag, new ResultUploadCallback(this, result, s));
        }
    }

    private void showProgress(final int i) {
        runOnUiThread(new ProgressRunnable(this, i));
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }
}
