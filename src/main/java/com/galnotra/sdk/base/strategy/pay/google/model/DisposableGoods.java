/*
 * Holds one one-time product's store listing as plain settable fields, with no logic of its own.
 * It is Serializable so it can travel inside a GoogleOrder, which holds one of these, and every
 * field stays null or zero until a caller sets it.
 */
package com.galnotra.sdk.base.strategy.pay.google.model;

import java.io.Serializable;

/**
 * A one-time product as the store lists it.
 */
public class DisposableGoods implements Serializable {
    private String productId;
    private String title;
    private String description;
    private String formattedPrice;
    /**
     * This is kept apart from formattedPrice, and nothing here keeps the two in step, so a caller
     * that sets one must set the other.
     */
    private long priceAmountMicros;
    private String priceCurrencyCode;
    /**
     * sdkConvertSymbol is only stored and returned here; nothing in this class reads it.
     */
    private String sdkConvertSymbol;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSdkConvertSymbol() {
        return sdkConvertSymbol;
    }

    public void setSdkConvertSymbol(String sdkConvertSymbol) {
        this.sdkConvertSymbol = sdkConvertSymbol;
    }
}
