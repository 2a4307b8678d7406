/*
 * Holds one shared instance that supplies two replaceable helpers: one gives the default screen
 * orientation, the other finds toolbar buttons and registers their click handling. The instance is
 * created on first request, and both helpers start as the default implementations.
 */
package sh.lilith.lilithforum.compat;

import android.app.Activity;
import android.view.View;

import sh.lilith.lilithforum.DefaultOrientationCompat;
import sh.lilith.lilithforum.DefaultToolbarHelperCompat;

public final class OptionalCompatManager {
    /**
     * Marked volatile so that a thread reading it without the lock sees a fully constructed
     * object.
     */
    public volatile static OptionalCompatManager instance;

    public static OptionalCompatManager getInstance() {
        if (instance == null) {
            synchronized (OptionalCompatManager.class) {
                // Checked again under the lock so that two threads racing past the first check
                // create only one instance.
                if (instance == null) {
                    instance = new OptionalCompatManager();
                }
            }
        }
        return instance;
    }

    /**
     * 方向.
     */
    public interface IOrientationCompat {
        int getDefaultOrientation();
    }

    /**
     * 自定义ToolbarItem.
     */
    public interface IToolbarHelperCompat {
        int getExitButtonId();

        <T extends View> T getExitButton();

        int getMoreButtonId();

        <T extends View> T getMoreButton();

        int getRotateButtonId();

        <T extends View> T getRotateButton();

        int getToolbarItemBackgroundId();

        <T extends View> T getToolbarItemBackground();

        void registerToolBarItem(Activity activity, View.OnClickListener onClickListener);
    }

    /**
     * Public and non-final, so callers may swap in their own implementation, and the getters
     * return whatever is assigned at the time.
     */
    public IToolbarHelperCompat toolbarHelper = new DefaultToolbarHelperCompat();
    public IOrientationCompat orientation = new DefaultOrientationCompat();

    public IOrientationCompat getOrientationCompat() {
        return orientation;
    }

    public IToolbarHelperCompat getToolbarHelperCompat() {
        return toolbarHelper;
    }
}
