/*
 * Stand-in for the Facebook Android SDK's com.facebook.FacebookException: a Facebook call that
 * failed, with its message.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
