/*
 * Keeps the first child of the content frame as tall as the visible window. On each global layout
 * it compares the bottom of the visible frame with the root view's height, sets the child's height
 * to that bottom while the keyboard covers more than a quarter of the root, and otherwise restores
 * MATCH_PARENT. If the content has no child yet, it registers nothing.
 */
package com.galnotra.sdk.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A full-screen screen does not shrink for the soft keyboard (Android issue 5497): this resizes the
 * screen's content to the part of the window the keyboard leaves visible.
 */
public class AndroidBug5497Workaround {

    /**
     * The instance isn't kept here; the listener registered in the constructor holds it.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        if (mChildOfContent == null) {
            frameLayoutParams = null;
            return;
        }
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Acting only when the bottom moves also stops requestLayout, which starts another layout
        // pass, from looping.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Root 2000 px with bottom 1200 gives a difference of 800, above 500, so the height
            // becomes 1200; bottom 1900 gives 100, which is not counted as a keyboard.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // the keyboard is showing
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
