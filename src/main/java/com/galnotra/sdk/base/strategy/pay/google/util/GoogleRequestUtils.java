/*
 * Applies the server's per-purchase answers to GoogleOrder objects in place. Each PurchaseOrder is
 * paired with an order by purchase token through find. update then copies the non-null order id
 * and pay value and sets CONFIRMED or FAILED from store_status. updateBuyOrdersStatus does this
 * for one pair the caller has already matched.
 */
package com.galnotra.sdk.base.strategy.pay.google.util;

import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;
import com.galnotra.sdk.base.strategy.pay.google.vo.PurchaseVo;

import java.util.List;

/**
 * Brings the SDK's orders up to what the server answered on them.
 */
public final class GoogleRequestUtils {
    private GoogleRequestUtils() {
    }

    /**
     * The orders the server answered on, matched by purchase token: confirmed (327) or consumed
     * (328), or failed where the store's purchase did not check out.
     */
    public static void updateGoogleOrders(List<PurchaseVo.PurchaseOrder> purchaseOrders, List<GoogleOrder> orderList, int cmd) {
        // A null list on either side does nothing rather than throwing.
        if (purchaseOrders == null || orderList == null) {
            return;
        }
        for (PurchaseVo.PurchaseOrder purchaseOrder : purchaseOrders) {
            GoogleOrder order = find(orderList, purchaseOrder.getPurchaseToken());
            if (order == null) {
                continue;
            }
            update(purchaseOrder, order);
            // This runs after update, so with cmd 328 and store_status 0 the order passes through
            // CONFIRMED and ends CONSUMED, while a nonzero status leaves it FAILED.
            if (cmd == 328 && purchaseOrder.getStoreStatus() == 0) {
                order.setStatus(GoogleOrder.STATUS_CONSUMED);
            }
        }
    }

    public static void updateBuyOrdersStatus(PurchaseVo.PurchaseOrder purchaseOrder, GoogleOrder order) {
        if (purchaseOrder != null && order != null) {
            update(purchaseOrder, order);
        }
    }

    public static void updateGoogleOrdersStatus(List<PurchaseVo.PurchaseOrder> purchaseOrders, List<GoogleOrder> orderList) {
        updateGoogleOrders(purchaseOrders, orderList, 327);
    }

    private static void update(PurchaseVo.PurchaseOrder purchaseOrder, GoogleOrder order) {
        if (purchaseOrder.getOrderId() != null) {
            order.setLilithOrderId(purchaseOrder.getOrderId());
        }
        if (purchaseOrder.getPayValue() != null) {
            order.setPayValue(purchaseOrder.getPayValue());
        }
        order.setStatus(purchaseOrder.getStoreStatus() == 0 ? GoogleOrder.STATUS_CONFIRMED : GoogleOrder.STATUS_FAILED);
    }

    private static GoogleOrder find(List<GoogleOrder> orderList, String purchaseToken) {
        for (GoogleOrder order : orderList) {
            // The first match wins, and a server token with no matching order finds nothing, so
            // that entry is skipped.
            if (order.getPurchaseToken() != null && order.getPurchaseToken().equals(purchaseToken)) {
                return order;
            }
        }
        return null;
    }
}
