package sh.lilith.lilithpsp.callback;

import java.io.File;

/**
 * The zip of the log files, or null when there was nothing to zip or zipping failed.
 */
public interface OnZipParkLogCallback {
    void onZipFinish(File zipFile);
}
