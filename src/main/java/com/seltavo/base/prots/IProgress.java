package com.seltavo.base.prots;

/**
 * Progress of a long job in percent, then its error or its result.
 */
public interface IProgress {
    void onProgress(int progress);

    void onError(int err, String reason);

    void onComplete(Object obj);
}
