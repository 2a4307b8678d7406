package com.galnotra.sdk.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.Locale;

/**
 * The SDK's screens: each takes the game's orientation and the locale that the game set.
 */
public class BaseActivity extends FragmentActivity {
    private boolean mTransparentContent;
    private static int sOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    protected static Locale sOverrideLocale;

    public static void setOrientation(int orientation) {
        sOrientation = orientation;
    }

    public static void setOverrideLocale(Locale locale) {
        sOverrideLocale = locale;
    }

    /**
     * Closes every open SDK screen.
     */
    public static void finishAll() {
        ActivityRecord.getInstance().finishAll();
    }

    /**
     * Whether this screen takes the game's orientation.
     */
    public boolean isSetRequestedOrientation() {
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        if (sOverrideLocale != null) {
            Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
            configuration.setLocale(sOverrideLocale);
            newBase = newBase.createConfigurationContext(configuration);
        }
        super.attachBaseContext(newBase);
    }

    /**
     * The screen shows nothing of its own: its content is an empty transparent view.
     */
    protected void setContentWithTransparentView(boolean transparent) {
        mTransparentContent = transparent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mTransparentContent) {
            View view = new View(this);
            view.setBackgroundColor(Color.TRANSPARENT);
            setContentView(view);
        }
        if (isSetRequestedOrientation() && sOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(sOrientation);
        }
    }
}
