/*
 * Groups the plans of one subscription product under its productId and title, one
 * SubscriptionCombineItem per plan. GoogleOrder keeps a list of these, and being Serializable it
 * travels inside that order with its plans.
 */
package com.galnotra.sdk.base.strategy.pay.google.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A subscription product with its plans.
 */
public class SubscriptionGoods implements Serializable {
    private String productId;
    private String title;
    /**
     * Starts empty rather than null, and the getter hands out this same list.
     */
    private List<SubscriptionCombineItem> combineItems = new ArrayList<>();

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

    public List<SubscriptionCombineItem> getCombineItems() {
        return combineItems;
    }

    public void setCombineItems(List<SubscriptionCombineItem> combineItems) {
        this.combineItems = combineItems;
    }
}
