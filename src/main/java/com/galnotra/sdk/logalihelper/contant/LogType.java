package com.galnotra.sdk.logalihelper.contant;

/**
 * Which of the switchable SLS logs a switch or check means.
 */
public enum LogType {
    LOGGER_SDK_DEBUG,
    LOGGER_GAME_DEBUG,
    LOGGER_ALL
}
