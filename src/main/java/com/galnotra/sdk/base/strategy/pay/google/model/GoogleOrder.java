/*
 * Carries one Google Play product through the pay flow as mutable state: the store's listing (one
 * DisposableGoods or a list of SubscriptionGoods), the order ids, the store's purchase token, data
 * and signature, and a status code. GoogleRequestUtils finds an order by purchaseToken and writes
 * lilithOrderId, payValue and status into it from the server's answer. Being Serializable, it can
 * be passed whole together with the goods it holds.
 */
package com.galnotra.sdk.base.strategy.pay.google.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One Google Play product on its way through the SDK: the goods the store lists, the order the
 * server issued for it and the purchase the store made.
 */
public class GoogleOrder implements Serializable {
    /**
     * GoogleRequestUtils sets CONFIRMED when the server's store_status is 0 and FAILED otherwise.
     * It sets CONSUMED only after a 328 answer with store_status 0.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_PURCHASED = 1;
    public static final int STATUS_CONFIRMED = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_CONSUMED = 4;

    private String productId;
    private String productType;
    private String lilithOrderId;
    private String ext;
    private String googleOrderId;
    private String purchaseToken;
    private String purchaseData;
    private String signature;
    private String payValue;
    /**
     * Defaults to 1, and nothing here checks that a set value is positive.
     */
    private int quantity = 1;
    /**
     * Starts at STATUS_NONE, and setStatus accepts any int, not only the five constants.
     */
    private int status = STATUS_NONE;
    private DisposableGoods disposableGoods;
    /**
     * Starts as an empty list, so the getter returns null only after setSubscriptionGoods(null).
     * The getter hands out this same list, so changes to it change this order.
     */
    private List<SubscriptionGoods> subscriptionGoods = new ArrayList<>();

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getLilithOrderId() {
        return lilithOrderId;
    }

    public void setLilithOrderId(String lilithOrderId) {
        this.lilithOrderId = lilithOrderId;
    }

    /**
     * The game's own order, which the game consumes the purchase by.
     */
    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPayValue() {
        return payValue;
    }

    public void setPayValue(String payValue) {
        this.payValue = payValue;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DisposableGoods getDisposableGoods() {
        return disposableGoods;
    }

    public void setDisposableGoods(DisposableGoods disposableGoods) {
        this.disposableGoods = disposableGoods;
    }

    public List<SubscriptionGoods> getSubscriptionGoods() {
        return subscriptionGoods;
    }

    public void setSubscriptionGoods(List<SubscriptionGoods> subscriptionGoods) {
        this.subscriptionGoods = subscriptionGoods;
    }
}
