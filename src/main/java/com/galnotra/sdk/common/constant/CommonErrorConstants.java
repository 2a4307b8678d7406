package com.galnotra.sdk.common.constant;

/**
 * The base of the SDK's error code table ErrorConstants, for codes shared beyond the SDK's own
 * modules; it holds none of its own.
 */
public interface CommonErrorConstants {
}
