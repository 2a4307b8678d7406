package com.galnotra.sdk.base.vip;

/**
 * A page command that JSBridgeManager keeps under its handler name.
 */
public class JSBridgeModel {
    public String handler;
}
