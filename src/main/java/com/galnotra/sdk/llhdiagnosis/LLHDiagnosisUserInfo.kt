package com.galnotra.sdk.llhdiagnosis

/**
 * The player the results belong to, with extra fields.
 */
class LLHDiagnosisUserInfo(val uid: String?, val channel: String?) {
  val ext: MutableMap<String, String> = LinkedHashMap()

  fun addExt(key: String, value: String) {
    ext[key] = value
  }
}
