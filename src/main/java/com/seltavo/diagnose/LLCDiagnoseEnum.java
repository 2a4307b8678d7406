/*
 * Error codes and messages for a diagnosis that cannot begin: code 10 when its config fails to
 * download and code 11 when it fails to parse.
 */
package com.seltavo.diagnose;

/**
 * Errors of a diagnosis that could not start.
 */
public enum LLCDiagnoseEnum {
    CDN_FILE_DOWNLOAD_FAILED(10, "diagnose config download failed"),
    CDN_FILE_PARSED_FAILED(11, "diagnose config parse failed");

    private final int err;
    private final String msg;

    LLCDiagnoseEnum(int err, String msg) {
        this.err = err;
        this.msg = msg;
    }

    public int getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }
}
