/*
 * Finds the forum toolbar's exit, more, rotate and background views by fixed ids in the activity
 * last passed to registerToolBarItem. That call also hooks the click listener onto the three
 * buttons. Before it, or after that activity is garbage-collected, every view getter returns null.
 */
package sh.lilith.lilithforum;

import android.app.Activity;
import android.view.View;

import com.galnotra.sdk.R;

import java.lang.ref.WeakReference;

import sh.lilith.lilithforum.compat.OptionalCompatManager;

/**
 * The forum screen's own toolbar: exit, refresh ("more") and rotate buttons on a shaded strip.
 */
public class DefaultToolbarHelperCompat implements OptionalCompatManager.IToolbarHelperCompat {
    /**
     * A weak reference keeps a finished activity collectable; it starts empty, so find gives null
     * before registration.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    @Override
    public int getExitButtonId() {
        return R.id.lilith_forum_toolbar_exit;
    }

    @Override
    public <T extends View> T getExitButton() {
        return find(getExitButtonId());
    }

    @Override
    public int getMoreButtonId() {
        return R.id.lilith_forum_toolbar_more;
    }

    @Override
    public <T extends View> T getMoreButton() {
        return find(getMoreButtonId());
    }

    @Override
    public int getRotateButtonId() {
        return R.id.lilith_forum_toolbar_rotate;
    }

    @Override
    public <T extends View> T getRotateButton() {
        return find(getRotateButtonId());
    }

    @Override
    public int getToolbarItemBackgroundId() {
        return R.id.lilith_forum_toolbar_bg;
    }

    @Override
    public <T extends View> T getToolbarItemBackground() {
        return find(getToolbarItemBackgroundId());
    }

    @Override
    public void registerToolBarItem(Activity activity, View.OnClickListener onClickListener) {
        mActivity = new WeakReference<>(activity);
        // The background view gets no listener, and a button missing from the layout is skipped.
        int[] ids = {getExitButtonId(), getMoreButtonId(), getRotateButtonId()};
        for (int id : ids) {
            View button = activity.findViewById(id);
            if (button != null) {
                button.setOnClickListener(onClickListener);
            }
        }
    }

    private <T extends View> T find(int id) {
        Activity activity = mActivity.get();
        // The explicit type argument lets one lookup serve each getter's own View subtype.
        return activity == null ? null : activity.<T>findViewById(id);
    }
}
