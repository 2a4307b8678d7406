package com.galnotra.sdk.common.constant;

/**
 * Who publishes the game.
 */
public enum PublisherType {
    TYPE_LILITH,
    TYPE_FARLIGHT
}
