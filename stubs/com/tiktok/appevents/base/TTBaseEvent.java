/*
 * Stand-in for com.tiktok.appevents.base.TTBaseEvent of the TikTok Business SDK: an event name with
 * its properties.
 */
package com.tiktok.appevents.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * addProperty turns a JSONException into IllegalArgumentException; build gives the event the
 * builder's own properties object, so later addProperty calls change that event too.
 */
public class TTBaseEvent {
    private final String eventName;
    private final JSONObject properties;

    protected TTBaseEvent(String eventName, JSONObject properties) {
        this.eventName = eventName;
        this.properties = properties;
    }

    public static Builder newBuilder(String eventName) {
        return new Builder(eventName);
    }

    public String getEventName() {
        return eventName;
    }

    public JSONObject getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return eventName + properties;
    }

    public static class Builder {
        private final String eventName;
        protected final JSONObject properties = new JSONObject();

        protected Builder(String eventName) {
            this.eventName = eventName;
        }

        public Builder addProperty(String key, Object value) {
            try {
                properties.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public TTBaseEvent build() {
            return new TTBaseEvent(eventName, properties);
        }
    }
}
