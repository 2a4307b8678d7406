package com.galnotra.sdk.base.model;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galnotra.sdk.R;
import com.galnotra.sdk.common.util.CommonWidgetUtils;

/**
 * A text in which one part can be tapped to show an explanation in a dialog.
 */
public class SpanDialogText {
    private final String mText;
    private final String mClickText;
    private final String mDialogText;

    /**
     * @param text       the whole text
     * @param clickText  the part of it that can be tapped
     * @param dialogText what the dialog shows
     */
    public SpanDialogText(String text, String clickText, String dialogText) {
        mText = text;
        mClickText = clickText;
        mDialogText = dialogText;
    }

    public CharSequence setOnClickText(final Activity activity) {
        SpannableString span = new SpannableString(mText);
        int start = mText.indexOf(mClickText);
        if (start < 0) {
            return span;
        }
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (activity.isFinishing()) {
                    return;
                }
                CommonWidgetUtils.getDeviceAlertBuilder(activity)
                        .setMessage(mDialogText)
                        .setPositiveButton(R.string.lilith_sdk_confirm, null)
                        .show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        }, start, start + mClickText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
