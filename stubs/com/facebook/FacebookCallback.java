/*
 * Stand-in for the Facebook Android SDK's com.facebook.FacebookCallback: how a Facebook dialog
 * ends, with its result, cancelled by the player, or failed.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
