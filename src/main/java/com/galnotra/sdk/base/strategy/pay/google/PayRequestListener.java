/*
 * Turns the HTTP responses of the Google Play payment requests into one typed callback, onReceive,
 * keyed by the command number in mCmd. onSuccess parses the body with the parser mapped to mCmd.
 * Command 326 stores the server order ID on order. Command 328 updates orderList from the returned
 * purchase orders. Command 327 takes one of three update paths chosen by payType. Callers set
 * order, orderList, payType and from before the request completes, because the handlers read them
 * when the response arrives. Parse failures, server errors and transport failures are also
 * reported through ReportPointHelper.
 */
package com.galnotra.sdk.base.strategy.pay.google;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.galnotra.sdk.base.network.HttpsEngine;
import com.galnotra.sdk.base.network.JsonResponse;
import com.galnotra.sdk.base.strategy.pay.google.billing.BaseBillingUpdateListener;
import com.galnotra.sdk.base.strategy.pay.google.model.GoogleOrder;
import com.galnotra.sdk.base.strategy.pay.google.util.GooglePayUtils;
import com.galnotra.sdk.base.strategy.pay.google.util.GoogleRequestUtils;
import com.galnotra.sdk.base.strategy.pay.google.util.ReportPointHelper;
import com.galnotra.sdk.base.strategy.pay.google.vo.PurchaseVo;
import com.galnotra.sdk.common.constant.HttpsConstants;
import com.galnotra.sdk.common.util.LLog;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class PayRequestListener implements HttpsEngine.HttpRequestListener {

    /**
     * The single outlet for results. It receives the listener's current order, orderList and
     * mAttrs along with the outcome; errCode is 0 and errMsg null on success.
     */
    protected abstract void onReceive(int cmd, boolean isSuccess, int errCode,
                                      String errMsg, GoogleOrder order, List<GoogleOrder> orderList,
                                      Map<String, String> httpAttr, Bundle httpHeader);

    private List<ProductDetails> productDetailsList;

    /**
     * 上报打点需要的信息
     */
    private int from;
    private Map<String, String> mAttrs;
    private String productType;
    /**
     * Tags the failure reports and also selects the command 327 branch, so it must be set before
     * the response arrives.
     */
    private int payType;

    private GoogleOrder order;
    /**
     * Neither constructor assigns this; it stays null unless setOrderList is called, and it is the
     * list the 327 and 328 handlers update.
     */
    private List<GoogleOrder> orderList;
    private List<Purchase> purchaseList;

    /**
     * Picks both the parser from HttpsConstants.CMD_FILE_MAP and the branch in onSuccess; changing
     * it through setmCmd after the request changes how the reply is read.
     */
    private int mCmd;

    private BaseBillingUpdateListener listener;

    public PayRequestListener(GoogleOrder order, Map<String, String> mAttrs, int mCmd, String productType) {
        this.order = order;
        this.mAttrs = mAttrs;
        this.mCmd = mCmd;
        this.productType = productType;
    }

    /**
     * Leaves order null, so a 326 reply built with this constructor ends in error 10036125 even
     * with a valid order_id, unless setOrder is called first.
     */
    public PayRequestListener(Map<String, String> mAttrs, int mCmd) {
        this.mAttrs = mAttrs;
        this.mCmd = mCmd;
    }

    private static final String TAG = "PayRequestListener";

    @Override
    public final void onSuccess(int httpErrCode, final String response, final Bundle httpHeader) {
        LLog.reportTraceLog(TAG + "", "cmd = " + mCmd + "  response data = " + response);

        // A null result, for example from an unparseable body, is reported as errCode -1 with
        // "ERR_UNKNOWN".
        JsonResponse jsonRes = JsonResponse.parseData(HttpsConstants.CMD_FILE_MAP.get(mCmd), response);
        if (jsonRes == null) {
            onReceive(mCmd, false, -1, "ERR_UNKNOWN", order, orderList, mAttrs, httpHeader);
            // Reports go out only on failures: a null parse, a non-success reply and onFail.
            // Successful replies and caught exceptions are not reported.
            ReportPointHelper.reportPayRequest(TAG + "", productType, false, mCmd, from, payType, "[ JsonResponse is null ]");
            return;
        }

        if (jsonRes.isSuccess()) {
            JSONObject jsonObject = jsonRes.getData();
            LLog.d(TAG, "解析后的data====" + jsonObject.toString());
            try {
                if (mCmd == 326) { //获取订单号回调
                    // getString throws when order_id is absent; the catch below turns that into
                    // 10036126. A present but empty ID, or a null order, gives 10036125 instead.
                    String orderId = jsonObject.getString("order_id");
                    if (order != null && !TextUtils.isEmpty(orderId)) {
                        order.setLilithOrderId(orderId);
                        onReceive(mCmd, true, 0, null, order, orderList, mAttrs, httpHeader);
                    } else {
                        onReceive(mCmd, false, 10036125, "get orderId failed", order, orderList, mAttrs, httpHeader);
                    }
                } else {
                    // The data object is re-serialised and bound to PurchaseVo with Gson, so the
                    // field names in PurchaseVo must match the server JSON.
                    PurchaseVo purchaseVo = new Gson().fromJson(jsonObject.toString(), PurchaseVo.class);
                    if (purchaseVo != null) {
                        LLog.d("purchaseVo >>", purchaseVo.toString());
                        List<PurchaseVo.PurchaseOrder> purchaseOrders = purchaseVo.getOrderList();
                        // An empty order list fails with 10036149 and a null message, before any
                        // order status is touched.
                        if (purchaseOrders == null || purchaseOrders.isEmpty()) {
                            onReceive(mCmd, false, 10036149, null, order, orderList, mAttrs, httpHeader);
                            return;
                        }

                        if (mCmd == 328) {
                            //更新订单状态
                            GoogleRequestUtils.updateGoogleOrders(purchaseOrders, orderList, mCmd);
                            onReceive(mCmd, true, 0, null, order, orderList, mAttrs, httpHeader);
                            return;
                        }

                        // The three payType checks are separate ifs. A payType that matches none
                        // of them updates nothing and does not call onReceive for this reply.
                        if (mCmd == 327) {

                            if (payType == GooglePayUtils.TYPE_BUY_CONFIRM) {
                                //根据订单返回的状态去更新订单的状态
                                PurchaseVo.PurchaseOrder purchaseOrder = purchaseOrders.get(0);
                                GoogleRequestUtils.updateBuyOrdersStatus(purchaseOrder, order);
                                if (purchaseOrder.getStoreStatus() != 0) {
                                    onReceive(mCmd, false, 10036126, "purchase failed", order, orderList, mAttrs, httpHeader);
                                } else {
                                    onReceive(mCmd, true, 0, null, order, orderList, mAttrs, httpHeader);
                                }
                            }

                            if (payType == GooglePayUtils.TYPE_BUY_OOAP) {
                                //更新订单状态
                                GoogleRequestUtils.updateGoogleOrders(purchaseOrders, orderList, mCmd);
                                onReceive(mCmd, true, 0, null, order, orderList, mAttrs, httpHeader);
                            }

                            if (payType == GooglePayUtils.TYPE_RECONFIRM) {
                                GoogleRequestUtils.updateGoogleOrdersStatus(purchaseOrders, orderList);
                                onReceive(mCmd, true, 0, null, order, orderList, mAttrs, httpHeader);
                            }

                        }

                    } else {
                        LLog.re("purchaseVo", "purchaseVo is null");
                        onReceive(mCmd, false, 10036126, "purchase failed", order, orderList, mAttrs, httpHeader);
                    }
                }

            } catch (Exception e) {
                // Any exception inside the try, such as a JSONException or one raised by the
                // update utilities, ends as 10036126 "purchase failed".
                LLog.re(TAG, e.toString());
                onReceive(mCmd, false, 10036126, "purchase failed", order, orderList, mAttrs, httpHeader);
            }


        } else {
            // The server's own error code and message are passed through unchanged.
            onReceive(mCmd, false, jsonRes.getErrCode(), jsonRes.getErrMsg(), order, orderList, mAttrs, httpHeader);
            ReportPointHelper.reportPayRequest(TAG + "", productType, false, mCmd, from, payType, "[ NOT SUCCESS ]");
        }
    }

    @Override
    public final void onFail(int httpErrCode, Exception e, Bundle httpHeader) {
        // The transport's HTTP error code becomes errCode. The exception itself is not forwarded
        // to onReceive.
        onReceive(mCmd, false, httpErrCode, "ERR_UNKNOWN", order, orderList, mAttrs, httpHeader);
        ReportPointHelper.reportPayRequest(TAG + "", productType, false, mCmd, from, payType, "[ " + httpErrCode + "--" + "ERR_UNKNOWN ]");
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int type) {
        this.from = type;
    }

    public Map<String, String> getmAttrs() {
        return mAttrs;
    }

    public void setmAttrs(Map<String, String> mAttrs) {
        this.mAttrs = mAttrs;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public GoogleOrder getOrder() {
        return order;
    }

    public void setOrder(GoogleOrder order) {
        this.order = order;
    }

    public List<GoogleOrder> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<GoogleOrder> orderList) {
        this.orderList = orderList;
    }

    public List<Purchase> getPurchaseList() {
        return purchaseList;
    }

    public void setPurchaseList(List<Purchase> purchaseList) {
        this.purchaseList = purchaseList;
    }

    public int getmCmd() {
        return mCmd;
    }

    public void setmCmd(int mCmd) {
        this.mCmd = mCmd;
    }

    public List<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }

    public void setProductDetailsList(List<ProductDetails> productDetailsList) {
        this.productDetailsList = productDetailsList;
    }

    public BaseBillingUpdateListener getListener() {
        return listener;
    }

    public void setListener(BaseBillingUpdateListener listener) {
        this.listener = listener;
    }
}
