/*
 * Stand-in for the Facebook Android SDK's com.facebook.GraphResponse: the answer to a Graph
 * request, its error, and the request for the next or previous page that its "paging" names.
 */
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    public enum PagingDirection {
        NEXT,
        PREVIOUS
    }

    private final GraphRequest mRequest;
    private final JSONObject mGraphObject;
    private final FacebookRequestError mError;

    GraphResponse(GraphRequest request, JSONObject graphObject, FacebookRequestError error) {
        mRequest = request;
        mGraphObject = graphObject;
        mError = error;
    }

    public GraphRequest getRequest() {
        return mRequest;
    }

    public JSONObject getJSONObject() {
        return mGraphObject;
    }

    public FacebookRequestError getError() {
        return mError;
    }

    /**
     * The request for the page in that direction, or null when the answer names none.
     */
    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        if (mGraphObject == null) {
            return null;
        }
        JSONObject paging = mGraphObject.optJSONObject("paging");
        if (paging == null) {
            return null;
        }
        String url = paging.optString(direction == PagingDirection.NEXT ? "next" : "previous", null);
        if (url == null || url.isEmpty()) {
            return null;
        }
        return GraphRequest.forUrl(mRequest.getAccessToken(), url, mRequest.getCallback());
    }
}
