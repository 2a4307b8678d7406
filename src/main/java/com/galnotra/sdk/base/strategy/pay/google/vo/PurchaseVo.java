/*
 * Maps the server's JSON answer on Google purchases through Gson's SerializedName names, with
 * order_list holding one PurchaseOrder per purchase. GoogleRequestUtils matches orders by
 * purchase_token, marks them from store_status and copies order_id and pay_value when they are not
 * null. The fields have only getters, so their values come from deserialization.
 */
package com.galnotra.sdk.base.strategy.pay.google.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's answer on Google purchases: one entry per purchase it checked.
 */
public class PurchaseVo {
    /**
     * This is null when the JSON has no order_list, and GoogleRequestUtils then leaves every order
     * as it was.
     */
    @SerializedName("order_list")
    private List<PurchaseOrder> orderList;

    public List<PurchaseOrder> getOrderList() {
        return orderList;
    }

    @Override
    public String toString() {
        return "PurchaseVo{orderList=" + orderList + "}";
    }

    public static class PurchaseOrder {
        @SerializedName("order_id")
        private String orderId;
        @SerializedName("product_id")
        private String productId;
        @SerializedName("purchase_token")
        private String purchaseToken;
        @SerializedName("pay_value")
        private String payValue;
        /**
         * 0 when the store's purchase checked out, otherwise why it did not.
         */
        @SerializedName("store_status")
        private int storeStatus;
        @SerializedName("consumed")
        private boolean consumed;

        public String getOrderId() {
            return orderId;
        }

        public String getProductId() {
            return productId;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }

        public String getPayValue() {
            return payValue;
        }

        /**
         * A store_status missing from the JSON stays at the int default 0, which reads as checked
         * out.
         */
        public int getStoreStatus() {
            return storeStatus;
        }

        public boolean isConsumed() {
            return consumed;
        }

        @Override
        public String toString() {
            return "PurchaseOrder{" + orderId + ", " + productId + ", store_status=" + storeStatus + "}";
        }
    }
}
