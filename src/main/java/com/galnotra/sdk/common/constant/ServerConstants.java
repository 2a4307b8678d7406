/*
 * Holds the port for server connections, HTTPS's default 443.
 */
package com.galnotra.sdk.common.constant;

public final class ServerConstants {
    private static final int HTTPS_PORT = 443;

    private ServerConstants() {
    }

    public static int getPort() {
        return HTTPS_PORT;
    }
}
