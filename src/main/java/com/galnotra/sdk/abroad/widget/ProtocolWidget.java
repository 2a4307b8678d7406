/*
 * Shows a checkbox next to a line of text that contains a clickable span. The view inflates its
 * layout into itself and exposes the checkbox state and its change listener through the
 * ProtocolView methods. Tapping the span starts ProtocolActivity for a result with
 * REQUEST_PROTOCOL, so the hosting Activity gets the outcome in its onActivityResult.
 */
package com.galnotra.sdk.abroad.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.abroad.activity.ProtocolActivity;
import com.galnotra.sdk.ProtocolTextBuilder;
import com.galnotra.sdk.ProtocolView;

public class ProtocolWidget extends LinearLayout implements ProtocolView {

    /**
     * Request code passed to startActivityForResult when the span is tapped; the host Activity
     * matches on 100 to pick out the protocol screen's result.
     */
    public static final int REQUEST_PROTOCOL = 100;

    private CheckBox checkBox;
    private TextView protocolText;

    public ProtocolWidget(Context context) {
        super(context);
        initView(context);
    }

    public ProtocolWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated children straight to this LinearLayout,
        // which is why findViewById on the widget finds the checkbox and text below.
        inflater.inflate(R.layout.lilith_sdk_abroad_widget_protocol, this);

        checkBox = (CheckBox) findViewById(R.id.check_protocol);
        protocolText = (TextView) findViewById(R.id.text_protocol);
        ProtocolTextBuilder builder = new ProtocolTextBuilder();
        builder.appendWithSpan(getContext().getString(R.string.lilith_sdk_abroad_widget_protocol_span),
                new ProtocolClickSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setText(builder, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the TextView does not route touches to the ClickableSpan, so
        // the span would be drawn but never fire.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setChecked(boolean isChecked) {
        checkBox.setChecked(isChecked);
    }

    @Override
    public boolean getChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
    }

    /**
     * Left empty: this widget ignores the scale value.
     */
    @Override
    public void setProtocolActivityScale(float scale) {
    }

    class ProtocolClickSpan extends ClickableSpan {

        private ProtocolClickSpan() {
        }

        @Override
        public void onClick(View view) {
            Context context = getContext();
            // Only an Activity can start an activity for a result, so with any other context the
            // tap does nothing.
            if (context instanceof Activity) {
                Intent intent = new Intent((Activity) context, ProtocolActivity.class);
                intent.putExtra("protocol_style", 0);
                ((Activity) context).startActivityForResult(intent, REQUEST_PROTOCOL);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the default link look with a fixed blue color and no underline.
            ds.setColor(getContext().getResources()
                    .getColor(R.color.lilith_sdk_font_content_blue));
            ds.setUnderlineText(false);
        }
    }
}
