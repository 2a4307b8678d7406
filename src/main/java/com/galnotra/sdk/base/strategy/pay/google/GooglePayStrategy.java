/*
 * Pays the server's order through Google Play via GooglePayManager and turns the outcome into the
 * base class's pay callbacks. doPay builds a GoogleOrder from the pay info and the server's order,
 * then launches the store checkout with this strategy as the purchase listener. onPurchasesUpdated
 * maps store errors to the SDK's pay codes. For a bought purchase, it sends the purchase to the
 * server with cmd 327 and reports success only when the server agrees. mOrder carries the order
 * between these two steps, so a second doPay on the same strategy replaces it.
 */
package com.galnotra.sdk.base.strategy.pay.google;

import android.app.Activity;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.galnotra.sdk.base.manager.ManagerCenter;
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;
import com.galnotra.sdk.base.strategy.pay.google.billing.BaseBillingUpdateListener;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;
import com.galnotra.sdk.base.strategy.pay.google.util.GooglePayUtils;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.util.LLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pays an order through Google Play: the store takes the payment, then the server checks the
 * purchase (cmd 327) before the pay counts.
 */
public class GooglePayStrategy extends BasePayStrategy implements BaseBillingUpdateListener {
    private static final String TAG = "GooglePayStrategy";

    // the pay codes of ErrorConstants (ERR_PAY_THIRD_PARTY_*)
    static final int ERR_PAY_USER_CANCELED = -40;
    static final int ERR_PAY_FAILED = -41;
    static final int ERR_PAY_PROCESSING = -42;
    static final int ERR_PAY_ITEM_OWNED = -43;
    static final int ERR_PAY_ITEM_UNAVAILABLE = -44;
    static final int ERR_PAY_NOT_INSTALLED_OR_SUPPORTED = -45;

    private GoogleOrder mOrder;

    public GooglePayStrategy(Activity activity, PayType payType, PayListener payListener) {
        super(activity, payType, payListener);
    }

    @Override
    protected void doPay(Map<String, String> params, Map<String, String> initParams) {
        // Without a registered billing manager, the pay fails as not installed or supported (-45).
        GooglePayManager manager = (GooglePayManager) ManagerCenter.getInstance().getComponent(ManagerCenter.GOOGLE_PAY_MANAGER);
        if (manager == null) {
            onPayFail(ERR_PAY_NOT_INSTALLED_OR_SUPPORTED, initParams);
            return;
        }
        mOrder = new GoogleOrder();
        mOrder.setProductId(initParams.get("pay_item_id"));
        // Sku item type 2 buys a subscription and any other value an in-app product; the manager
        // may still switch an in-app product it cannot find to a subscription.
        mOrder.setProductType(getSkuItemType() == 2 ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP);
        // The server's order id and the game's context travel with the purchase, so purchases
        // found later can be matched back to them.
        mOrder.setLilithOrderId(params.get("order_id"));
        mOrder.setExt(initParams.get("context"));
        mOrder.setPayValue(params.get("pay_value"));
        LLog.d(TAG, "google pay, order = " + mOrder.getLilithOrderId() + ", product = " + mOrder.getProductId());
        manager.launchPurchase(mActivity, mOrder, this);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Store errors and empty updates are mapped through toErrCode; for example, USER_CANCELED
        // reports -40.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
            LLog.re(TAG, "store answered " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            onPayFail(toErrCode(billingResult.getResponseCode()), getInitInfo());
            return;
        }
        Purchase purchase = purchases.get(0);
        // Only the first purchase is examined. A pending purchase reports as still processing
        // (-42) and is not sent to the server.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            onPayFail(ERR_PAY_PROCESSING, getInitInfo());
            return;
        }
        // Copies the store's purchase fields into mOrder, which keeps the server and game ids set
        // in doPay.
        GoogleOrder bought = GooglePayManager.toOrder(purchase, mOrder.getProductType());
        mOrder.setGoogleOrderId(bought.getGoogleOrderId());
        mOrder.setPurchaseToken(bought.getPurchaseToken());
        mOrder.setPurchaseData(bought.getPurchaseData());
        mOrder.setSignature(bought.getSignature());
        mOrder.setQuantity(bought.getQuantity());
        mOrder.setStatus(GoogleOrder.STATUS_PURCHASED);

        PayRequestListener listener = new PayRequestListener(mOrder, null, 327, mOrder.getProductType()) {
            @Override
            protected void onReceive(int cmd, boolean isSuccess, int errCode, String errMsg, GoogleOrder order,
                                     List<GoogleOrder> orderList, Map<String, String> httpAttr, Bundle httpHeader) {
                // A failed server check reports the server's error code together with the pay
                // info.
                if (!isSuccess) {
                    onPayFail(errCode, getInitInfo());
                    return;
                }
                // The success info is the pay info plus the product, the pay value (empty if
                // none), the quantity and the server's order id.
                Map<String, String> info = new HashMap<>(getInitInfo());
                info.put("pay_item_id", order.getProductId());
                info.put("pay_value", order.getPayValue() == null ? "" : order.getPayValue());
                info.put("pay_item_quantity", String.valueOf(order.getQuantity()));
                info.put("order_id", order.getLilithOrderId());
                onPaySuccess(info);
            }
        };
        listener.setPayType(GooglePayUtils.TYPE_BUY_CONFIRM);
        listener.setListener(this);
        listener.setPurchaseList(purchases);
        List<GoogleOrder> orders = new ArrayList<>();
        orders.add(mOrder);
        GooglePayManager.sendPurchaseRequest(327, orders, listener);
    }

    /**
     * Store codes without an SDK code of their own, such as ERROR or DEVELOPER_ERROR, become
     * ERR_PAY_FAILED (-41).
     */
    private static int toErrCode(int responseCode) {
        switch (responseCode) {
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return ERR_PAY_USER_CANCELED;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return ERR_PAY_ITEM_OWNED;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return ERR_PAY_ITEM_UNAVAILABLE;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return ERR_PAY_NOT_INSTALLED_OR_SUPPORTED;
            default:
                return ERR_PAY_FAILED;
        }
    }
}
