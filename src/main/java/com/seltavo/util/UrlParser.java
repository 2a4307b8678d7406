package com.seltavo.util;

import java.net.URI;

/**
 * Splits an absolute URL such as "http://host:8080/path" into its parts.
 */
public class UrlParser {
    private String host;
    private int port = -1;
    private String scheme;

    /**
     * False when the URL has no scheme or host.
     */
    public boolean setUrl(String url) {
        try {
            URI uri = new URI(url);
            if (uri.getScheme() == null || uri.getHost() == null) {
                return false;
            }
            scheme = uri.getScheme();
            host = uri.getHost();
            port = uri.getPort();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getScheme() {
        return scheme;
    }
}
