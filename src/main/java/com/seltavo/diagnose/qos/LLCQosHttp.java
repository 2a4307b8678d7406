package com.seltavo.diagnose.qos;

import com.seltavo.base.prots.IFailure;
import com.seltavo.base.prots.IResponse;
import com.seltavo.diagnose.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP step: GET the url, or POST the data when there is some; the body of a 200/201 reply goes
 * to onSuccess, anything else to onError with the status or HttpUtil's failure code.
 */
public class LLCQosHttp {
    public static void check(String url, String sendType, String sendData, String contentType, String respType,
                             int timeout, final IResponse resp) {
        Map<String, String> header = new HashMap<>();
        if (contentType != null) {
            header.put(HttpUtil.CONTENT_TYPE, contentType);
        }
        String method = sendData == null ? HttpUtil.GET : HttpUtil.POST;
        final boolean[] failed = {false};
        String body = HttpUtil.request(url, method, header, sendData, timeout, new IFailure() {
            @Override
            public void onError(int errCode, String reason) {
                failed[0] = true;
                resp.onError(errCode, reason);
            }
        });
        if (!failed[0]) {
            resp.onSuccess(body);
        }
    }
}
