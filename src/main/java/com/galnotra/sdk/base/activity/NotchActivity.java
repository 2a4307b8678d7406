/*
 * Base activity that records the configuration and orientation in onCreate and, in portrait only,
 * draws colored overlays over display notch areas. initNotch builds the notch component and stores
 * the color. Each safe-area change removes the old NotchView overlays from the content frame and
 * adds one per notch rectangle at that rectangle's position. It also checks login support by first
 * looking for a strategy class by name and then asking LoginTypeHelper, and it looks up resource
 * ids by name.
 */
package com.galnotra.sdk.base.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.LoginTypeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import sh.lilith.component.base.Components;
import sh.lilith.component.notch.NotchApi;

public class NotchActivity extends BaseDialogActivity implements NotchApi.NotchComponentListener {

    protected Configuration configuration;
    protected int orientation;
    protected ViewGroup notchContainer;
    private Bundle savedBundle;
    private Components notchComponents;
    /**
     * Static, so the color from the most recent initNotch call is used by every NotchView in every
     * instance.
     */
    private static int notchColorRes;

    public static final String EXTRA_FROM = "from";

    public static final String EXTRA_SHOULD_IDENTIFY = "should_identify";
    public static final String EXTRA_PHONE_NUMBER = "phone_number";
    public static final String EXTRA_PHONE_ACTION_TYPE = "phone_action_type";
    public static final String EXTRA_AUTH_TYPE = "auth_type";
    public static final String EXTRA_PARAMS_ACTION_TYPE = "params_action_type";
    public static final int REQUEST_CODE_ONE = 9001;
    public static final int REQUEST_CODE_TWO = 9002;
    public static final int REQUEST_CODE_THREE = 9003;
    public static final int RESULT_ZERO = 0;
    public static final int RESULT_ONE = 1;
    public static final int RESULT_TWO = 2;
    public static final int RESULT_THREE = 3;
    public static final int STATE_FOUR = 4;
    public static final int STATE_FIVE = 5;
    public static final int STATE_SIX = 6;
    public static final int STATE_SEVEN = 7;
    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;

    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;
    public static final int KIND_ZERO = 0;
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept because initNotch runs later and passes this bundle on to the notch components.
        savedBundle = savedInstanceState;

        configuration = getResources().getConfiguration();
        orientation = configuration.orientation;
    }

    public void initNotch(ViewGroup viewGroup, int r) {
        // Outside portrait the method returns before notchComponents is built, so it stays null.
        if (this.orientation != Configuration.ORIENTATION_PORTRAIT) {
            return;
        }

        notchComponents = new Components.Builder(this)
                .withComponent(NotchApi.API, this)
                .build();
        notchComponents.onActivityCreate(this, savedBundle);

        this.notchContainer = viewGroup;
        notchColorRes = r;
    }

    @Override
    public void onSafeAreaInsetsChanged(Rect safeInsets, List<Rect> notchAreas) {
        updateNotchViews();
    }

    private void updateNotchViews() {
        FrameLayout rootView = (FrameLayout)findViewById(android.R.id.content);

        int count = rootView.getChildCount();

        List<NotchView> notchViews = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View v = rootView.getChildAt(i);
            if (v instanceof NotchView) {
                notchViews.add((NotchView) v);
            }
        }
        // Removes the previous overlays first so repeated inset changes do not stack duplicates.
        if (!notchViews.isEmpty()) {
            for (NotchView topView : notchViews) {
                rootView.removeView(topView);
            }
        }

        List<Rect> rects = notchComponents.getComponent(NotchApi.API).getNotchAreas();
        if (rects == null || rects.isEmpty()) {
            return;
        }

        for (Rect rect : rects) {
            NotchView topView = new NotchView(this);
            // Example: a notch rect from (100, 0) to (300, 80) gives a 200x80 view placed 100 px
            // from the left and 0 px from the top.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(),
                    rect.height());
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.leftMargin = rect.left;
            params.topMargin = rect.top;
            rootView.addView(topView, params);
        }
    }

    @Override
    public Set<String> getDisabledBrands() {
        return null;
    }

    public boolean isLoginTypeSupported(LoginType type) {
        String className;
        if (type == LoginType.TYPE_GOOGLE_LOGIN) {
            className = "com.galnotra.sdk.base.strategy.login.google.GoogleLoginStrategy";
        } else if (type == LoginType.TYPE_FACEBOOK_LOGIN) {
            className = "com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy";
        } else if (type == LoginType.TYPE_LINE_LOGIN) {
            className = "com.galnotra.sdk.base.strategy.login.line.LineLoginStrategy";
        } else if (type == LoginType.TYPE_TWITTER_LOGIN) {
            className = "com.galnotra.sdk.base.strategy.login.twitter.TwitterLoginStrategy";
        } else {
            // Other types get an empty name; Class.forName("") throws, so they are reported as
            // unsupported.
            className = "";
        }

        // Class presence is checked first, so the enabled flag is consulted only when the strategy
        // class can be loaded.
        if (!isClassAvailable(className)) {
            return  false;
        }

        return LoginTypeHelper.isLoginTypeEnabled(type);
    }

    private boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getIdResId(Context context, String  name) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no resource of that name and type exists in the package.
        return resources.getIdentifier(name, "id", context.getPackageName());
    }

    public int getStringResId(Context context, String  name) {
        Resources resources = context.getResources();
        return resources.getIdentifier(name, "string", context.getPackageName());
    }


    /**
     * Plain view filled with the static notch color, used as an overlay and picked out by type
     * when old overlays are removed.
     */
    static class NotchView extends View {
        public NotchView(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(notchColorRes));
        }
    }

}
