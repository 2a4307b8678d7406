/*
 * Provides a verification-code field and an "acquire" button whose countdown carries over to new
 * widget instances through the static countdownEndTime. Each widget owns a CountdownHandler on the
 * SDK background looper. Every MSG_COUNTDOWN message records the seconds left and, while that
 * number is positive, schedules the next message one second later and posts a tick runnable to the
 * main thread; at zero it posts a finish runnable instead. A widget built while the end time is
 * still in the future restarts the chain from the remaining seconds. The static accessors give
 * other classes access to the private fields and methods.
 */
package com.galnotra.sdk.abroad.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galnotra.sdk.R;
import com.galnotra.sdk.TextValidator;
import com.galnotra.sdk.CodeTextWatcher;
import com.galnotra.sdk.AcquireClickListener;
import com.galnotra.sdk.CountdownTickRunnable;
import com.galnotra.sdk.CountdownFinishRunnable;
import com.galnotra.sdk.SdkCore;
import com.galnotra.sdk.ViewBackgroundUtils;

public class VerifyWidget extends LinearLayout {

    public interface OnAcquireClickListener {
        boolean onAcquireClick(View btnAcqVerify);
    }

    /**
     * Wall-clock end time in milliseconds, shared by all instances because it is static; 0 means
     * no countdown has been recorded.
     */
    private static long countdownEndTime;

    private final static long COUNTDOWN_INTERVAL_MS = 1000L;
    private final static int COUNTDOWN_SECONDS = 60;
    /**
     * The looper is fetched when the field is initialized, so SdkCore's thread manager must be
     * ready before any VerifyWidget is constructed.
     */
    private final CountdownHandler countdownHandler = new CountdownHandler(SdkCore.getInstance()
            .getThreadManager().getBackgroundThread().getLooper());


    private static final int MSG_COUNTDOWN = 1;
    public class CountdownHandler extends Handler {

        /**
         * Written only inside handleMessage while holding the handler's lock, and read by
         * secondsLeft under the same lock.
         */
        private volatile int leftSecs = 0;

        public CountdownHandler(Looper looper) {
            super(looper);
        }

        public synchronized int secondsLeft() {
            return leftSecs;
        }

        @Override
        public void handleMessage(final Message msg) {
            if (msg == null) {
                return;
            }

            if (msg.what == MSG_COUNTDOWN ) {
                synchronized (this) {
                    // Example: arg1 = 2 stores 2, schedules arg1 = 1 one second later and posts a
                    // tick; arg1 = 1 does the same with 0; arg1 = 0 posts the finish runnable and
                    // schedules nothing, which ends the chain.
                    leftSecs = msg.arg1;
                    if (leftSecs > 0) {
                        final Message message = new Message();
                        message.what = MSG_COUNTDOWN;
                        message.arg1 = leftSecs - 1;
                        sendMessageDelayed(message, COUNTDOWN_INTERVAL_MS);
                        // Runs on the background thread, so UI work is handed to a Handler on the
                        // main looper instead of being done here.
                        new Handler(Looper.getMainLooper()).post(new CountdownTickRunnable(this));
                    } else if (leftSecs == 0) {
                        new Handler(Looper.getMainLooper()).post(new CountdownFinishRunnable(this));
                    }
                }
            }
        }
    }

    private OnAcquireClickListener acquireClickListener;
    private Drawable validDrawable;
    private Drawable invalidDrawable;

    private EditText codeEdit;
    private Button acquireButton;


    public static long setCountdownEndTime(long endTime) {
        countdownEndTime = endTime;
        return endTime;
    }

    public static CountdownHandler getCountdownHandler(VerifyWidget widget) {
        return widget.countdownHandler;
    }

    public static int getLeftSecs(CountdownHandler handler) {
        return handler.leftSecs;
    }

    public static Button getAcquireButton(VerifyWidget widget) {
        return widget.acquireButton;
    }

    public VerifyWidget(Context context) {
        super(context);
        initView(context);
    }

    public VerifyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // With a null context nothing is inflated and the view and drawable fields stay null.
        if (context == null) {
            return;
        }

        validDrawable = context.getResources().getDrawable(R.drawable
                .lilith_sdk_abroad_email_verify);
        invalidDrawable = context.getResources().getDrawable(R.drawable
                .lilith_sdk_abroad_email_verify_dim);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.lilith_sdk_abroad_widget_verify, this);

        initViews();
        long now = System.currentTimeMillis();
        // Resumes a running countdown. Example: an end time 45,500 ms away gives arg1 = 45,
        // because integer division drops the 500 ms, and the button switches to its blue-text,
        // gray-border style.
        if(countdownEndTime != 0 && now < countdownEndTime) {
            Message message = new Message();
            message.what = MSG_COUNTDOWN;
            message.arg1 = (int)((countdownEndTime - now) / 1000);
            countdownHandler.sendMessage(message);
            setAcquireVerifyBtnStyle(true);
        }
        addListeners();

        // Sets the field's first background from its current text, using the drawables loaded
        // above.
        refreshCodeBackground(codeEdit.getText());
        setVerifyCodeEditHint(R.string.lilith_sdk_abroad_widget_email_verify_hint);
    }


    private void initViews()  {
        codeEdit = (EditText) findViewById(R.id.verify_code);
        acquireButton = (Button) findViewById(R.id.btn_acquire_verify);
    }

    private void addListeners() {
        codeEdit.addTextChangedListener(new CodeTextWatcher(this));
        acquireButton.setOnClickListener(new AcquireClickListener(VerifyWidget.this));
    }

    private void refreshCodeBackground(Editable editable) {
        if (TextValidator.isValidCode(null, editable)) {
            ViewBackgroundUtils.setBackground(codeEdit, validDrawable);
        } else {
            ViewBackgroundUtils.setBackground(codeEdit, invalidDrawable);
        }
    }

    public static void updateCodeBackground(VerifyWidget widget, Editable editable) {
        widget.refreshCodeBackground(editable);
    }

    public static void applyAcquireButtonStyle(VerifyWidget widget, boolean isEnable) {
        widget.setAcquireVerifyBtnStyle(isEnable);
    }

    public static OnAcquireClickListener getAcquireClickListener(VerifyWidget widget) {
        return widget.acquireClickListener;
    }

    /**
     * The true branch changes only the color and background and leaves the label as it is; the
     * false branch also restores the acquire label.
     */
    private void setAcquireVerifyBtnStyle(boolean isEnable) {
        if (isEnable) {
            acquireButton.setTextColor(getResources().getColor(R.color.lilith_sdk_font_content_blue));
            acquireButton.setBackgroundResource(R.drawable.lilith_sdk_shape_round_rect_gray_border);
        } else {
            acquireButton.setText(getContext().getString(R.string.lilith_sdk_abroad_widget_verify_acquire));
            acquireButton.setTextColor(getResources().getColorStateList(R.color
                    .lilith_sdk_abroad_mobile_verify_text_color));
            acquireButton.setBackgroundResource(R.drawable.lilith_sdk_abroad_verify_bg);
        }
    }


    public void setDrawables(@DrawableRes int valid, @DrawableRes int invalid) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        validDrawable = context.getResources().getDrawable(valid);
        invalidDrawable = context.getResources().getDrawable(invalid);
        // Re-evaluates the background right away so the new drawables show without waiting for the
        // next text change.
        refreshCodeBackground(codeEdit.getText());
    }

    public void setDrawables(Drawable valid, Drawable invalid) {
        validDrawable = valid;
        invalidDrawable = invalid;
        // Same as the resource overload, but with the given Drawable objects used as they are.
        refreshCodeBackground(codeEdit.getText());
    }

    public void setVerifyCodeEditHint(@StringRes int hintResId) {
        codeEdit.setHint(hintResId);
    }
    public void setVerifyCodeEditHint(String hintRes) {
        codeEdit.setHint(hintRes);
    }

    public Editable getVerifyCode() {
        return codeEdit.getText();
    }

    public void setOnAcquireButtonClickListener(OnAcquireClickListener listener) {
        acquireClickListener = listener;
    }


}
