package sh.lilith.lilithforum;

import android.content.pm.ActivityInfo;

/**
 * How the forum screen is turned.
 */
public enum OrientationMode {
    PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT),
    LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE),
    /** as OptionalCompatManager's orientation says */
    DEFAULT(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

    public final int screenOrientation;

    OrientationMode(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }
}
