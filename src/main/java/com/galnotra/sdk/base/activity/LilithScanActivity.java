package com.galnotra.sdk.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnotra.sdk.R;

/**
 * The scan-login screen: it shows the account ("nick_name", "login_type") whose "app_uid" and
 * "app_token" would authorise the sign-in. The camera that reads the code is a device; this build
 * has no QR reader, so the screen only names the account and closes.
 */
public class LilithScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView account = new TextView(this);
        account.setText(getIntent().getStringExtra("nick_name"));
        layout.addView(account);
        Button close = new Button(this);
        close.setText(R.string.lilith_sdk_hint_cancel);
        close.setOnClickListener(v -> finish());
        layout.addView(close);
        setContentView(layout);
    }
}
