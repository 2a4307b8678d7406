/*
 * Parses a server answer body into an immutable holder of code, message and the data and result
 * objects, built only through parseData; success means a code of exactly 0.
 */
package com.galnotra.sdk.base.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer: {"code": 0 on success, "msg" (or "message" from v1 paths), "data", "result"}.
 */
public class JsonResponse {
    private final int errCode;
    private final String errMsg;
    private final JSONObject data;
    private final JSONObject result;

    private JsonResponse(int errCode, String errMsg, JSONObject data, JSONObject result) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.data = data;
        this.result = result;
    }

    /**
     * Null for a body that is no JSON object.
     */
    public static JsonResponse parseData(String file, String body) {
        if (body == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            // Paths under /v2/ read "msg"; any other path, null included, reads "message" and
            // falls back to "msg" when it is absent.
            String msgKey = file != null && file.startsWith("/v2/") ? "msg" : "message";
            // A missing or non-numeric code becomes -1, so it never counts as success; a data or
            // result that is not an object comes back null.
            return new JsonResponse(json.optInt("code", -1), json.optString(msgKey, json.optString("msg")),
                    json.optJSONObject("data"), json.optJSONObject("result"));
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isSuccess() {
        return errCode == 0;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public JSONObject getData() {
        return data;
    }

    public JSONObject getResult() {
        return result;
    }
}
