package com.galnotra.sdk.common.constant;

/**
 * Where the game is published.
 */
public enum AreaCodeType {
    TYPE_DOMESTIC,
    TYPE_ABROAD,
    TYPE_VIETNAM
}
