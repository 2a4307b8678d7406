/*
 * Collects the result builders for one diagnose request and turns them, with the request's
 * metadata, into a single JSON string. The constructor copies desc and md5 from the request and
 * records the creation time in milliseconds. Callers get a builder for each target from
 * getQosBuilderByType and fill it in, set the public uid and device fields, and then call build.
 * Each builder is stored in a HashMap under a key from RandomUtil.random(8).
 */
package com.seltavo.diagnose.beans;

import com.seltavo.diagnose.prots.LLCDiagnoseResultBuilder;
import com.seltavo.util.RandomUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LLCDiagnoseResponse {

    private static final String TAG="LLCDiagnoseResponse";

    private String desc;
    private String md5;
    public long uid;
    private long timestamp;
    public String device;

    private final Map<String, LLCDiagnoseResultBuilder> _results=new HashMap<String, LLCDiagnoseResultBuilder>();

    public LLCDiagnoseResponse(final LLCDiagnoseRequest req) {
        desc=req.desc;
        md5=req.md5;
        timestamp=(new Date()).getTime();
    }

    /**
     * The case labels are case-sensitive, so "HTTP" or "icmp" returns null and registers nothing.
     * A null type throws NullPointerException from the string switch.
     */
    public LLCQosResultBuilder getQosBuilderByType(final String type, final String addr) {
        LLCQosResultBuilder report=null;

        switch (type) {
            case "https":
            case "http":
            case "tcp":
            case "udp": {
                // http/https/tcp/udp类型逻辑
                report=new LLCQosResultBuilder();
                report.addr=addr;
                report.type=type;
            }
            break;

            default:
                break;
        }

        if(report!=null) {
            _results.put(RandomUtil.random(8),report);
        }
        return report;
    }


    public String build() {
        String ret="";
        JSONObject response=new JSONObject();
        try {
            response.put("desc",desc);
            response.put("md5",md5);
            response.put("uid",uid);
            response.put("timestamp",timestamp);
            response.put("device",device);

            {
                JSONArray reports=new JSONArray();
                // HashMap iteration order is unspecified, so the order of the "list" array need
                // not match the order in which the builders were created.
                for (Map.Entry<String, LLCDiagnoseResultBuilder> e : _results.entrySet()) {
                    JSONObject obj=e.getValue().build();
                    reports.put(obj);
                }
                response.put("list",reports);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ret=response.toString();
        return ret;
    }

}
