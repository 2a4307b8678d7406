/*
 * Holds switches for crash reporting, network diagnosis and block detection, with network
 * diagnosis on by default, plus optional user info.
 */
package com.galnotra.sdk.llhdiagnosis

class LLHDiagnosisConfiguration(val userInfo: LLHDiagnosisUserInfo?) {
  var crashReporter = false
  var networkDiagnosis = true
  var blockDetection = false

  fun enableCrashReporter(enable: Boolean) {
    this.crashReporter = enable
  }

  fun enableNetworkDiagnosis(enable: Boolean) {
    this.networkDiagnosis = enable
  }

  fun enableBlockDetection(enable: Boolean) {
    this.blockDetection = enable
  }
}
