/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which is not on Maven
 * Central: only the members the SDK calls. The store is PlayStoreStandIn; it answers unpaid.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
