package sh.lilith.lilithforum;

import android.content.Context;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Paths of the forum's temporary files, under the app's cache.
 */
public class CacheDirUtil {
    private static final AtomicLong sNext = new AtomicLong();

    /**
     * A new path in the forum's cache folder (made if needed); the file itself is not created.
     */
    public static String createTempFilePath(Context context) {
        File dir = new File(context.getCacheDir(), "lilith_forum");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "tmp_" + System.currentTimeMillis() + "_" + sNext.incrementAndGet()).getAbsolutePath();
    }
}
