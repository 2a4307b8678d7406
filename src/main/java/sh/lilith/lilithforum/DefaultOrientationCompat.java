package sh.lilith.lilithforum;

import android.content.pm.ActivityInfo;

import sh.lilith.lilithforum.compat.OptionalCompatManager;

/**
 * The forum turns with the device unless the game asks for a mode.
 */
public class DefaultOrientationCompat implements OptionalCompatManager.IOrientationCompat {
    @Override
    public int getDefaultOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    }
}
