package com.galnotra.sdk.abroad.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.base.activity.BaseDialogActivity;

/**
 * The Vietnam real-name entry of the account centre. This build has no real-name form, so the
 * screen says so and returns without a result.
 */
public class UILessRealNameActivity extends BaseDialogActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.lilith_sdk_new_real_name_go_rn);
        text.setPadding(48, 48, 48, 48);
        setContentView(text);
        setResult(RESULT_CANCELED);
    }
}
