package com.seltavo.base.prots;

/**
 * Where a module writes its errors.
 */
public interface ILogger {
    void error(String tag, String msg);
}
