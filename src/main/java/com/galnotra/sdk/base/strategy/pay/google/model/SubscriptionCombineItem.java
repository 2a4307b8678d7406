/*
 * Describes one purchasable plan of a subscription product as plain fields: the ids that name it
 * (productId, basePlanId, offerToken), its billing period and the price shown for it.
 * SubscriptionGoods holds a list of these, one per plan, and the class is Serializable so it
 * travels inside a GoogleOrder. Only toString does more than get and set.
 */
package com.galnotra.sdk.base.strategy.pay.google.model;

import java.io.Serializable;

/**
 * One plan of a subscription: its base plan or offer, with the price of its first phase.
 */
public class SubscriptionCombineItem implements Serializable {
    private String productId;
    private String billingItemName;
    private String basePlanId;
    /**
     * Nothing here ties offerToken to basePlanId, so a caller choosing a plan must set both
     * together.
     */
    private String offerToken;
    private String billingPeriod;
    private String formattedPrice;
    private long priceAmountMicros;
    private String priceCurrencyCode;
    private String sdkConvertSymbol;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getBillingItemName() {
        return billingItemName;
    }

    public void setBillingItemName(String billingItemName) {
        this.billingItemName = billingItemName;
    }

    public String getBasePlanId() {
        return basePlanId;
    }

    public void setBasePlanId(String basePlanId) {
        this.basePlanId = basePlanId;
    }

    public String getOfferToken() {
        return offerToken;
    }

    public void setOfferToken(String offerToken) {
        this.offerToken = offerToken;
    }

    public String getBillingPeriod() {
        return billingPeriod;
    }

    public void setBillingPeriod(String billingPeriod) {
        this.billingPeriod = billingPeriod;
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

    @Override
    public String toString() {
        // Joins four fields for display or logs. For example, name "Gold", plan "monthly", price
        // "$4.99" and period "P1M" give "Gold monthly $4.99/P1M", and any unset field shows as the
        // text null.
        return billingItemName + " " + basePlanId + " " + formattedPrice + "/" + billingPeriod;
    }
}
