/*
 * Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk:wechat-sdk-android), which is not on
 * Maven Central here: only the members the SDK calls. WeChat is found only where its app is
 * installed; without it no request is sent, so a pay answers unpaid.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract boolean checkArgs();
}
