/*
 * Stand-in for com.tiktok.appevents.contents.TTContentsEvent of the TikTok Business SDK: the
 * e-commerce events with their currency and value.
 */
package com.tiktok.appevents.contents;

import com.tiktok.appevents.base.TTBaseEvent;

public class TTContentsEvent extends TTBaseEvent {
    protected TTContentsEvent(String eventName, org.json.JSONObject properties) {
        super(eventName, properties);
    }

    public static class Builder extends TTBaseEvent.Builder {
        protected Builder(String eventName) {
            super(eventName);
        }

        public Builder setCurrency(TTContentsEventConstants.Currency currency) {
            addProperty("currency", currency.name());
            return this;
        }

        public Builder setValue(double value) {
            addProperty("value", value);
            return this;
        }
    }
}
