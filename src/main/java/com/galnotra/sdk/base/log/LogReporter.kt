/*
 * Contract for sending SDK log events to a remote store. LogReporterFactory supplies either a
 * loaded implementation or one whose methods do nothing, so callers need no null check.
 */
package com.galnotra.sdk.base.log

/**
 * Uploads the SDK's own logs.
 */
interface LogReporter {
    fun uploadLogWithRootNewFormat(message: String?, logLevel: String?, tag: String?, logParameters: HashMap<String, String>?)

    fun uploadLogWithRootParams(eventName: String?, eventModuleName: String?, logParameters: HashMap<String, String?>?, toErrorLogStore: Boolean)

    fun uploadLogWithParams(eventName: String?, eventModuleName: String?, logParameters: HashMap<String, String>?, toErrorLogStore: Boolean)

    fun uploadLogWithCustomContent(eventName: String?, eventModuleName: String?, logInfo: String?, logLevel: Int, isError: Boolean)
}
