package com.seltavo.base.prots;

/**
 * The outcome of one request: its data, or a code and reason.
 */
public interface IResponse extends IFailure {
    void onSuccess(Object data);
}
