/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which is not on Maven
 * Central: only the members the SDK calls. The store is PlayStoreStandIn; it answers unpaid.
 */
package com.android.billingclient.api;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, java.util.List<Purchase> purchases);
}
