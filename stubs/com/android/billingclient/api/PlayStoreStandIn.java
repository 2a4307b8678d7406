/*
 * Stand-in for the Google Play store behind the billing client: the products it lists and the
 * purchases a player owns. Its checkout answers unpaid; only a test may put in one that pays.
 */
package com.android.billingclient.api;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlayStoreStandIn {

    /** Decides a checkout: the purchase the player made, or null where they did not pay. */
    public interface Checkout {
        Purchase pay(Activity activity, ProductDetails details, String obfuscatedAccountId, String obfuscatedProfileId) throws JSONException;
    }

    private static final Checkout UNPAID = (activity, details, account, profile) -> null;

    private static final Map<String, ProductDetails> products = new ConcurrentHashMap<>();
    private static final Map<String, Purchase> owned = new ConcurrentHashMap<>();
    private static volatile Checkout checkout = UNPAID;

    private PlayStoreStandIn() {
    }

    /**
     * Lists a product: {"productId", "type": "inapp"|"subs", "title", "description",
     * "oneTimePurchaseOfferDetails" | "subscriptionOfferDetails"}.
     */
    public static void putProduct(JSONObject product) throws JSONException {
        products.put(product.getString("productId"), new ProductDetails(product.toString()));
    }

    public static void setCheckout(Checkout newCheckout) {
        checkout = newCheckout == null ? UNPAID : newCheckout;
    }

    /** The store as it starts: no products, nothing owned, unpaid checkout. */
    public static void reset() {
        products.clear();
        owned.clear();
        checkout = UNPAID;
    }

    static ProductDetails product(String productId, String productType) {
        ProductDetails details = products.get(String.valueOf(productId));
        return details != null && details.getProductType().equals(productType) ? details : null;
    }

    static Purchase checkout(Activity activity, ProductDetails details, String obfuscatedAccountId, String obfuscatedProfileId) {
        try {
            Purchase purchase = checkout.pay(activity, details, obfuscatedAccountId, obfuscatedProfileId);
            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                owned.put(purchase.getPurchaseToken(), purchase);
            }
            return purchase;
        } catch (JSONException e) {
            return null;
        }
    }

    static boolean owns(String productId) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    static List<Purchase> ownedPurchases(String productType) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            ProductDetails details = products.get(purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0));
            if (details == null || details.getProductType().equals(productType)) {
                list.add(purchase);
            }
        }
        return list;
    }

    static boolean consume(String purchaseToken) {
        return purchaseToken != null && owned.remove(purchaseToken) != null;
    }
}
