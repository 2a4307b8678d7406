package com.galnotra.sdk.llhdiagnosis

/**
 * One probe's outcome: the probe type's value and the result text.
 */
fun interface LLHNetworkDiagnosisCallback {
  fun onComplete(result: String?, message: String?)
}
