/*
 * Reports display cutouts for an activity's window. After onActivityCreate registers it, each
 * inset pass runs update, which builds the safe insets and the cutout rectangles, stores the
 * rectangles for getNotchAreas and hands both to the listener. On a disabled brand, below API 28,
 * or with no cutout, the listener gets an empty Rect and an empty list.
 */
package sh.lilith.component.notch;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import sh.lilith.component.base.Components;

/**
 * Display cutouts (notches) of an activity's window: their areas and the safe insets, reported to
 * the listener whenever the window's insets change. Devices of a brand the listener disables
 * report none.
 */
public class NotchApi implements Components.Component {

    /**
     * The constructor reference serves as the Api factory, so Components.Builder makes this
     * component from the activity and the listener.
     */
    public static final Components.Api<NotchApi, NotchComponentListener> API = NotchApi::new;

    public interface NotchComponentListener {
        void onSafeAreaInsetsChanged(Rect safeInsets, List<Rect> notchAreas);

        Set<String> getDisabledBrands();
    }

    private final NotchComponentListener listener;
    private List<Rect> notchAreas = Collections.emptyList();

    /**
     * The activity is not kept, because onActivityCreate receives it again.
     */
    private NotchApi(Activity activity, NotchComponentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        View decor = activity.getWindow().getDecorView();
        decor.setOnApplyWindowInsetsListener((v, insets) -> {
            update(insets);
            // Passing the insets on to the view's own handling keeps its default inset behaviour
            // now that this listener is set.
            return v.onApplyWindowInsets(insets);
        });
        // Asking for a fresh inset pass makes update run right away, even if insets were already
        // applied.
        decor.requestApplyInsets();
    }

    private void update(WindowInsets insets) {
        Rect safe = new Rect();
        List<Rect> areas = new ArrayList<>();
        Set<String> disabled = listener.getDisabledBrands();
        // The brand is lowercased before the lookup, so the set must hold lowercase names; a null
        // set disables no brand.
        boolean enabled = disabled == null || !disabled.contains(Build.BRAND.toLowerCase());
        if (enabled && Build.VERSION.SDK_INT >= 28 && insets.getDisplayCutout() != null) {
            DisplayCutout cutout = insets.getDisplayCutout();
            safe.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
            areas.addAll(cutout.getBoundingRects());
        }
        notchAreas = areas;
        listener.onSafeAreaInsetsChanged(safe, areas);
    }

    /** The cutout areas last reported, in window coordinates. */
    public List<Rect> getNotchAreas() {
        return notchAreas;
    }
}
