/*
 * Stand-in for com.aliyun.sls.android.producer.LogProducerException of the Aliyun SLS Android
 * producer: a producer that can't be made from its config.
 */
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
