/*
 * Plain holder that a game fills and hands to the SDK.
 */
package com.galnotra.sdk.base.model;

import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.PublisherType;

/**
 * What a game tells the SDK at initSDKConfig: its parkway env id, its area and its publisher.
 */
public class LLHConfiguration {
    /**
     * Stays null until setEnvId is called, because it has no default.
     */
    private String envId;
    /**
     * Area and publisher start with defaults, so a game that sets only the env id still passes
     * non-null values, unless a setter is given null.
     */
    private AreaCodeType areaCodeType = AreaCodeType.TYPE_DOMESTIC;
    private PublisherType publisherType = PublisherType.TYPE_LILITH;

    public String getEnvId() {
        return envId;
    }

    public void setEnvId(String envId) {
        this.envId = envId;
    }

    public AreaCodeType getAreaCodeType() {
        return areaCodeType;
    }

    public void setAreaCodeType(AreaCodeType areaCodeType) {
        this.areaCodeType = areaCodeType;
    }

    public PublisherType getPublisherType() {
        return publisherType;
    }

    public void setPublisherType(PublisherType publisherType) {
        this.publisherType = publisherType;
    }
}
