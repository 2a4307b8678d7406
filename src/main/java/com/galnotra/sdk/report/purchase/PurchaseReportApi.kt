/*
 * Both calls go through one request helper that adds the auth user's three fields, posts
 * synchronously on the IO dispatcher and returns the reply's data object. Transport problems
 * surface as IOException and a nonzero server code as GeneralException, and callers see both.
 */
package com.galnotra.sdk.report.purchase

import com.galnotra.sdk.base.network.HttpsEngine
import com.galnotra.sdk.core.async.GeneralException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException

/**
 * The server's purchase orders whose revenue is still to be reported for a player, and the commit
 * that marks them reported.
 */
object PurchaseReportApi {
    private const val PATH_QUERY_ORDERS = "/v2/api/sdk/pay/report/query_orders"
    private const val PATH_COMMIT_ORDERS = "/v2/api/sdk/pay/report/commit_orders"

    class AuthUser(val appId: String, val appUid: String, val appToken: String)

    class Order(val currency: String, val amount: Double, val orderId: String)

    suspend fun queryOrders(authUser: AuthUser): List<Order> {
        /**
         * A reply without an orders array yields an empty list, and entries that are not objects
         * are skipped.
         */
        val orders = request(PATH_QUERY_ORDERS, authUser, emptyMap()).optJSONArray("orders") ?: return emptyList()
        return (0 until orders.length()).mapNotNull { orders.optJSONObject(it) }.map {
            // Missing fields become an empty currency or order id and an amount of 0.0.
            Order(it.optString("currency"), it.optDouble("amount", 0.0), it.optString("order_id"))
        }
    }

    suspend fun commitOrders(orderIds: List<String>, authUser: AuthUser) {
        request(PATH_COMMIT_ORDERS, authUser, mapOf("order_ids" to JSONArray(orderIds).toString()))
    }

    /**
     * The answer's data, or the server's code thrown as a GeneralException.
     */
    private suspend fun request(path: String, authUser: AuthUser, attrs: Map<String, String>): JSONObject =
        withContext(Dispatchers.IO) {
            // The auth fields are put after the attrs are copied, so they override any attrs key
            // with the same name.
            val params = HashMap(attrs)
            params["app_id"] = authUser.appId
            params["app_uid"] = authUser.appUid
            params["app_token"] = authUser.appToken
            val response = HttpsEngine.getInstance().postHttpsRequestSync(path, params)
                ?: throw IOException("no host answered $path")
            if (!response.isSuccess) throw IOException("$path: ${response.responseMsg}")
            val json = JSONObject(response.responseMsg)
            val code = json.optInt("code", -1)
            if (code != 0) throw GeneralException(code, json.optString("msg"))
            // A reply with code 0 but no data gives an empty object.
            json.optJSONObject("data") ?: JSONObject()
        }
}
