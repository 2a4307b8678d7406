/*
 * Declares the network-diagnosis surface: init hands over context, credential and configuration,
 * and each probe kind (http, ping, tcpPing, mtr, dns) reports through its callback. Overloads of
 * one probe differ only by the extra settings they take; the shorter ones leave those settings to
 * the implementation. Every parameter is nullable, so an implementation has to accept null
 * domains, contexts and callbacks.
 */
package com.galnotra.sdk.llhdiagnosis

import android.content.Context

/**
 * Network diagnosis as the game asks for it: set up once, then one call per probe; each probe's
 * result reaches its callback.
 */
interface IDiagnosis {
  fun init(
      context: Context?,
      llhDiagnosisCredential: LLHDiagnosisCredential?,
      llhDiagnosisConfiguration: LLHDiagnosisConfiguration?
  )

  fun http(url: String?, callback: LLHNetworkDiagnosisCallback?)

  fun ping(domain: String?, callback: LLHNetworkDiagnosisCallback?)

  fun ping(domain: String?, size: Int, callback: LLHNetworkDiagnosisCallback?)

  /**
   * With a single Int, ping reads it as size; with two it reads them as maxTimes and timeout.
   */
  fun ping(domain: String?, maxTimes: Int, timeout: Int, callback: LLHNetworkDiagnosisCallback?)

  fun ping(domain: String?, size: Int, maxTimes: Int, timeout: Int, callback: LLHNetworkDiagnosisCallback?)

  fun tcpPing(domain: String?, port: Int, callback: LLHNetworkDiagnosisCallback?)

  fun tcpPing(domain: String?, port: Int, maxTimes: Int, callback: LLHNetworkDiagnosisCallback?)

  fun tcpPing(domain: String?, port: Int, maxTimes: Int, timeout: Int, callback: LLHNetworkDiagnosisCallback?)

  fun mtr(domain: String?, callback: LLHNetworkDiagnosisCallback?)

  fun mtr(domain: String?, maxTTL: Int, callback: LLHNetworkDiagnosisCallback?)

  fun mtr(domain: String?, maxTTL: Int, maxPaths: Int, callback: LLHNetworkDiagnosisCallback?)

  fun mtr(domain: String?, maxTTL: Int, maxPaths: Int, maxTimes: Int, callback: LLHNetworkDiagnosisCallback?)

  fun mtr(domain: String?, maxTTL: Int, maxPaths: Int, maxTimes: Int, timeout: Int, callback: LLHNetworkDiagnosisCallback?)

  fun dns(domain: String?, callback: LLHNetworkDiagnosisCallback?)

  fun dns(nameServer: String?, domain: String?, callback: LLHNetworkDiagnosisCallback?)

  fun dns(nameServer: String?, domain: String?, type: String?, callback: LLHNetworkDiagnosisCallback?)

  fun dns(nameServer: String?, domain: String?, type: String?, timeout: Int, callback: LLHNetworkDiagnosisCallback?)

  fun setMultiplePortsDetect(enable: Boolean)

  fun setPolicyDomain(domain: String?)

  fun updateExtensions(extension: MutableMap<String, String>?)

  fun setUtdid(context: Context?, deviceId: String?)

  /**
   * Declared non-null, so an implementation must return a string even for a null context.
   */
  fun getUtdid(context: Context?): String
}
