/*
 * Holds the measurements of one probe as public fields and turns them into a JSON object. Callers
 * fill in the fields, and LLCDiagnoseResponse.build calls build for each registered builder. The
 * keys written depend on type: http and https add the status code and body, tcp adds the connect
 * result and time, and udp adds neither.
 */
package com.seltavo.diagnose.beans;

import android.util.Log;

import com.seltavo.diagnose.prots.LLCDiagnoseResultBuilder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class LLCQosResultBuilder implements LLCDiagnoseResultBuilder {

    private static final String TAG="LLCQosResultBuilder";

    // 解释
    public long dnsTime;
    // 解释返回内容
    public String dnsRet;
    // 返回数据正常: json, err: str
    public String respType="text"; // text,json
    // 返回错误
    public String respErr;
    // 返回响应耗时
    public long respTime;
    // resp data
    public String respData;
    // 域名或者IP
    public String addr;
    // http/https/tcp/udp
    public String type;
    // send允许text,file
    public String sendType;
    // tcp
    public long connectTime;
    public String connectRet;
    // 如果是http/https, 响应码
    public int httpCode;

    // 如果是http/https, 解释结果
    public String httpData;
    
    //路由跟踪结果
    public String traceRouteData = "";

    /**
     * Only when this is true does build emit traceRouteData under "trace_route"; it defaults to
     * false.
     */
    public boolean isTraceRouteTag = false;

    @Override
    public JSONObject build() {
        JSONObject one=new JSONObject();
        try {
              // The trace-route key is written in its own try, so a failure there is swallowed and
              // the remaining keys are still written.
              if(isTraceRouteTag){
                  one.put("trace_route",traceRouteData);
              }
        } catch (Exception e) {
        }
        try {
            one.put("dns_time",dnsTime);
            // org.json's put with a null value removes the key, so fields left null, such as
            // dnsRet or respErr, are simply absent from the output.
            one.put("dns_ret",dnsRet);
            Log.d(TAG, "type = "+type);
            one.put("addr",addr);
            one.put("type",type);

            if(sendType!=null) {
                one.put("send_type",sendType);
            }

            // type must be set before build is called. A null type throws NullPointerException
            // here, which the JSONException handler below does not catch.
            if(type.equals("http")||type.equals("https")) {
                one.put("http_code",httpCode);
                one.put("http_data",httpData);
            } else if(type.equals("tcp")) {
                one.put("connect_ret",connectRet);
                one.put("connect_time",connectTime);
            }

            one.put("resp_type",respType);
            one.put("resp_error",respErr);
            one.put("resp_time",respTime);
            one.put("resp_data",respData);
        } catch (JSONException e) {
            e.printStackTrace();
            // Keys already added stay in place, and resp_error is overwritten with the exception
            // text so the failure still shows in the report.
            try {
                one.put("resp_error",e.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }


        return one;
    }
}
