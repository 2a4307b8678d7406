package com.galnotra.sdk.common.constant;

/**
 * Error codes shared by every module; {@link ErrorConstants} adds the SDK's own.
 */
public interface CommonErrorConstants {
}
