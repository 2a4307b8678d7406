/*
 * Rewrites each request's host to the configured SDK hosts in turn, returning the first successful
 * response or else the last host's response. The volatile start index persists across calls, so
 * later requests skip hosts that already failed.
 */
package com.galnotra.sdk.httpkit

import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.common.util.LLog
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * return success response if available
 * else response which from ip[N-1]
 *
 */
class RetryInterceptor : Interceptor {

  @Volatile
  private var currentHostIndex: Int = 0

  override fun intercept(chain: Interceptor.Chain): Response {
    val list = SDKConfig.configParams.getSdkHostList()
    var request = chain.request()
    var currentIndex: Int = currentHostIndex
    for (i in currentIndex until list.size) {
      try {
        val httpUrl = HttpUrl.get(list[i])
        request = request.newBuilder()
            .url(request.url().newBuilder().host(httpUrl.host()).build())
            .build()
      } catch (e: Exception) {
        LLog.d("RetryInterceptor", "updateUrl")
        continue
      }
      // The last host is not retried: its response or exception goes straight back to the caller.
      if (i == list.size - 1) {
        return chain.proceed(request)
      }

      try {
        val response = chain.proceed(request)
        if (response.isSuccessful) {
          return response
        }
        // closed before the next host is tried, or OkHttp finds the previous response still open
        response.close()
      } catch (e: Exception) {
        LLog.e("RetryInterceptor", "exception = $e")
      }

      synchronized(this) {
        currentIndex = i + 1
        // The shared index only moves forward: with three hosts, a failure at host 0 sets it to 1.
        if (currentIndex < list.size && currentIndex > currentHostIndex) {
          currentHostIndex = currentIndex
        }
      }
    }
    // Reached for an empty host list, or when the last host's URL fails to parse.
    return chain.proceed(request)
  }
}
