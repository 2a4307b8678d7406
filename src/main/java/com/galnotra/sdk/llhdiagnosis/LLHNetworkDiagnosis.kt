/*
 * Implements the IDiagnosis probes on top of the SLS Android SDK. init copies the caller's
 * credential into the network-diagnosis part of SLS Credentials, and passes the configuration
 * switches and user info into SLSAndroid.initialize. Each probe family (http, ping, tcpPing, mtr,
 * dns) has overloads that fill in defaults and end in one full overload. That overload calls the
 * NetworkDiagnosis singleton and passes the result type's value and the result to the caller's
 * callback. Failures are logged or printed rather than thrown, except where noted.
 */
package com.galnotra.sdk.llhdiagnosis

import android.content.Context
import android.util.Log
import com.aliyun.sls.android.core.SLSAndroid
import com.aliyun.sls.android.core.configuration.Credentials
import com.aliyun.sls.android.core.configuration.UserInfo
import com.aliyun.sls.android.core.utdid.Utdid
import com.aliyun.sls.android.network_diagnosis.NetworkDiagnosis

object LLHNetworkDiagnosis : IDiagnosis {

  private const val TAG = "LLHNetworkDiagnosis"

  override fun init(
      context: Context?,
      llhDiagnosisCredential: LLHDiagnosisCredential?,
      llhDiagnosisConfiguration: LLHDiagnosisConfiguration?
  ) {
    // A missing context or credential ends init after a log; a null configuration is allowed and
    // hands null to all three SLS switches.
    if (context == null || llhDiagnosisCredential == null) {
      Log.e(TAG, "init: params null")
      return
    }

    try {
      Log.d(TAG, "init start")
      // Only the network-diagnosis section of Credentials is filled, and putAll merges the
      // extension map into the SDK's own map rather than replacing it.
      val credentials = Credentials()
      credentials.networkDiagnosisCredentials.secretKey = llhDiagnosisCredential.secretKey
      credentials.networkDiagnosisCredentials.extension.putAll(llhDiagnosisCredential.extension)
      credentials.networkDiagnosisCredentials.endpoint = llhDiagnosisCredential.endPoint
      credentials.networkDiagnosisCredentials.project = llhDiagnosisCredential.project
      credentials.networkDiagnosisCredentials.accessKeyId = llhDiagnosisCredential.accessKeyId
      credentials.networkDiagnosisCredentials.accessKeySecret =
          llhDiagnosisCredential.accessKeySecret
      SLSAndroid.initialize(
          context,
          credentials
      ) { configuration ->
        configuration.enableNetworkDiagnosis =
            llhDiagnosisConfiguration?.networkDiagnosis
        configuration.enableBlockDetection = llhDiagnosisConfiguration?.blockDetection
        configuration.enableCrashReporter = llhDiagnosisConfiguration?.crashReporter
        // User info is set only when both the configuration and its userInfo are present;
        // otherwise configuration.userInfo is left untouched.
        if (llhDiagnosisConfiguration != null && llhDiagnosisConfiguration.userInfo != null) {
          val u = UserInfo()
          u.uid = llhDiagnosisConfiguration.userInfo.uid
          u.channel = llhDiagnosisConfiguration.userInfo.channel
          for ((key, value) in llhDiagnosisConfiguration.userInfo.ext) {
            u.addExt(key, value)
          }
          configuration.userInfo = u

        }
      }
      Log.d(TAG, "init end")
    } catch (e: Exception) {
      Log.e(TAG, e.toString())
    }
  }

  override fun http(url: String?, callback: LLHNetworkDiagnosisCallback?) {
    Log.d(TAG, "http: start $url")
    try {
      NetworkDiagnosis.getInstance()
          .http(url) { type, ret ->
            Log.d(TAG, "http: type = $type, ret = $ret")
            // The callback receives type.value rather than the SLS enum; with a null callback the
            // probe still runs and only logs.
            if (callback != null) {
              callback.onComplete(type.value, ret)
            }
          }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun ping(domain: String?, callback: LLHNetworkDiagnosisCallback?) {
    // ping(domain) resolves through the overloads to size 64, maxTimes 10 and timeout 2000.
    ping(domain, 64, callback)
  }

  override fun ping(domain: String?, size: Int, callback: LLHNetworkDiagnosisCallback?) {
    ping(domain, size, 10, 2000, callback)
  }

  /**
   * Takes maxTimes and timeout but no size, so size falls back to 64; its four-argument shape is
   * what separates it from the size overload.
   */
  override fun ping(domain: String?, maxTimes: Int, timeout: Int, callback: LLHNetworkDiagnosisCallback?) {
    ping(domain, 64, maxTimes, timeout, callback)
  }

  override fun ping(
      domain: String?,
      size: Int,
      maxTimes: Int,
      timeout: Int,
      callback: LLHNetworkDiagnosisCallback?
  ) {
    Log.d(TAG, "ping: start $domain")
    try {
      NetworkDiagnosis.getInstance()
          .ping(domain, size, maxTimes, timeout) { type, ret ->
            Log.d(TAG, "ping: type = $type, ret = $ret")
            if (callback != null) {
              callback.onComplete(type.value, ret)
            }
          }
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  /**
   * tcpPing(domain, port) ends up with maxTimes 10 and timeout 2000; port has no default.
   */
  override fun tcpPing(domain: String?, port: Int, callback: LLHNetworkDiagnosisCallback?) {
    tcpPing(domain, port, 10, callback)
  }

  override fun tcpPing(
      domain: String?,
      port: Int,
      maxTimes: Int,
      callback: LLHNetworkDiagnosisCallback?
  ) {
    tcpPing(domain, port, maxTimes, 2000, callback)
  }

  override fun tcpPing(
      domain: String?,
      port: Int,
      maxTimes: Int,
      timeout: Int,
      callback: LLHNetworkDiagnosisCallback?
  ) {
    Log.d(TAG, "tcpPing: start $domain")
    try {
      NetworkDiagnosis.getInstance()
          .tcpPing(domain, port, maxTimes, timeout) { type, ret ->
            Log.d(TAG, "tcpPing: type = $type, ret = $ret")
            if (callback != null) {
              callback.onComplete(type.value, ret)
            }
          }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * mtr(domain) gets maxTTL 30, then maxPaths 1, maxTimes 10 and timeout 2000, with each overload
   * adding one default.
   */
  override fun mtr(domain: String?, callback: LLHNetworkDiagnosisCallback?) {
    mtr(domain, 30, callback)

  }

  override fun mtr(domain: String?, maxTTL: Int, callback: LLHNetworkDiagnosisCallback?) {
    mtr(domain, maxTTL, 1, callback)
  }

  override fun mtr(domain: String?, maxTTL: Int, maxPaths: Int, callback: LLHNetworkDiagnosisCallback?) {
    mtr(domain, maxTTL, maxPaths, 10, callback)
  }

  override fun mtr(domain: String?, maxTTL: Int, maxPaths: Int, maxTimes: Int, callback: LLHNetworkDiagnosisCallback?) {
    mtr(domain, maxTTL, maxPaths, maxTimes, 2000, callback)
  }

  override fun mtr(
      domain: String?,
      maxTTL: Int,
      maxPaths: Int,
      maxTimes: Int,
      timeout: Int,
      callback: LLHNetworkDiagnosisCallback?
  ) {
    Log.d(TAG, "mtr: start $domain")
    try {
      NetworkDiagnosis.getInstance()
          .mtr(domain, maxTTL, maxPaths, maxTimes, timeout) { type, ret ->
            Log.d(TAG, "mtr: type = $type, ret = $ret")
            if (callback != null) {
              callback.onComplete(type.value, ret)
            }
          }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * dns(domain) passes a null name server, and the next overloads add record type "A" and timeout
   * 2000.
   */
  override fun dns(domain: String?, callback: LLHNetworkDiagnosisCallback?) {
    dns(null, domain, callback)
  }

  override fun dns(nameServer: String?, domain: String?, callback: LLHNetworkDiagnosisCallback?) {
    dns(nameServer, domain, "A", callback)

  }

  override fun dns(
      nameServer: String?,
      domain: String?,
      type: String?,
      callback: LLHNetworkDiagnosisCallback?
  ) {
    dns(nameServer, domain, type, 2000, callback)
  }

  override fun dns(
      nameServer: String?,
      domain: String?,
      type: String?,
      timeout: Int,
      callback: LLHNetworkDiagnosisCallback?
  ) {
    Log.d(TAG, "dns: start $nameServer, $domain")
    try {
      NetworkDiagnosis.getInstance()
          .dns(nameServer, domain, type, timeout) { resultType, ret ->
            Log.d(TAG, "dns: type = $resultType, ret = $ret")
            if (callback != null) {
              callback.onComplete(resultType.value, ret)
            }
          }
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  /**
   * Unlike the probes, this call has no try, so an exception from NetworkDiagnosis reaches the
   * caller.
   */
  override fun setMultiplePortsDetect(enable: Boolean) {
    NetworkDiagnosis.getInstance().setMultiplePortsDetect(enable)
  }

  /**
   * A null domain is ignored and the SDK is left untouched.
   */
  override fun setPolicyDomain(domain: String?) {
    if (domain == null) {
      return
    }
    NetworkDiagnosis.getInstance().setPolicyDomain(domain)
  }

  /**
   * A null map is forwarded as is, not skipped like a null policy domain.
   */
  override fun updateExtensions(extension: MutableMap<String, String>?) {
    try {
      NetworkDiagnosis.getInstance().updateExtensions(extension)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * A null context is skipped, but a null deviceId is forwarded to SLSAndroid.setUtdid.
   */
  override fun setUtdid(context: Context?, deviceId: String?) {
    if (context == null) {
      return
    }
    try {
      SLSAndroid.setUtdid(context, deviceId)
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  /**
   * A null context, a null utdid and any exception all yield an empty string, so the result is
   * never null.
   */
  override fun getUtdid(context: Context?): String {
    if (context == null) {
      return ""
    }
    try {
      return Utdid.getInstance().getUtdid(context) ?: ""
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return ""
  }

}
