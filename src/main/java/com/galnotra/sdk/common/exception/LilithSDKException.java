/*
 * An unchecked exception that carries only a message, without a cause.
 */
package com.galnotra.sdk.common.exception;

public class LilithSDKException extends RuntimeException {
    public LilithSDKException(String message) {
        super(message);
    }
}
