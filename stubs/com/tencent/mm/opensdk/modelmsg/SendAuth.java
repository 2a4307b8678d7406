/*
 * Stand-in for the WeChat open SDK's auth request and answer.
 */
package com.tencent.mm.opensdk.modelmsg;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req {
        public String scope;
        public String state;
    }

    public static class Resp {
        public static final int ERR_OK = 0;
        public static final int ERR_USER_CANCEL = -2;
        public static final int ERR_AUTH_DENIED = -4;

        public int errCode;
        public String code;
        public String state;
    }
}
