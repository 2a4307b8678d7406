/*
 * Stand-in for the Facebook Android SDK's com.facebook.FacebookRequestError: why a Graph request
 * failed, from the "error" object of the answer or from the connection.
 */
package com.facebook;

public final class FacebookRequestError {
    private final int mRequestStatusCode;
    private final int mErrorCode;
    private final String mErrorMessage;

    FacebookRequestError(int requestStatusCode, int errorCode, String errorMessage) {
        mRequestStatusCode = requestStatusCode;
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getRequestStatusCode() {
        return mRequestStatusCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public String toString() {
        return "FacebookRequestError{" + mRequestStatusCode + ", " + mErrorCode + ", " + mErrorMessage + "}";
    }
}
