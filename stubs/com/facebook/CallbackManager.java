/*
 * Stand-in for the Facebook Android SDK's com.facebook.CallbackManager: the handle that a login
 * callback is registered under. In the SDK it routes the login activity's result back to that
 * callback; here the login dialog (LoginManager) answers the callback itself.
 */
package com.facebook;

public interface CallbackManager {
    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
