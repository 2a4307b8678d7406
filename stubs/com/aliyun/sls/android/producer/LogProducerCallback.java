/*
 * Stand-in for com.aliyun.sls.android.producer.LogProducerCallback of the Aliyun SLS Android
 * producer: hears the result of each send.
 */
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
