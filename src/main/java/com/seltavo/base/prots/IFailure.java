package com.seltavo.base.prots;

/**
 * A failure with its code and reason.
 */
public interface IFailure {
    void onError(int errCode, String reason);
}
