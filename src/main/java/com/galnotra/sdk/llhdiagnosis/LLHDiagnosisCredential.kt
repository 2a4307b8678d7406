package com.galnotra.sdk.llhdiagnosis

/**
 * Where diagnosis results are reported: the SLS project and endpoint with their keys, plus extra
 * fields sent with every result.
 */
class LLHDiagnosisCredential(
    val project: String?,
    val secretKey: String?,
    val endPoint: String?,
    val accessKeyId: String?,
    val accessKeySecret: String?
) {
  val extension: MutableMap<String, String> = LinkedHashMap()

  fun addExt(key: String, value: String) {
    extension[key] = value
  }
}
