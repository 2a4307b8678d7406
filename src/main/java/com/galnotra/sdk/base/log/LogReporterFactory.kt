package com.galnotra.sdk.base.log

/**
 * The log upload of this build: the SLS module's reporter, loaded by name like the SDK's other
 * optional modules, or none, in which case logs stay on the device.
 */
object LogReporterFactory {
    private const val SLS_REPORTER = "com.galnotra.sdk.logalihelper.SlsLogReporter"

    private val reporter: LogReporter by lazy {
        try {
            Class.forName(SLS_REPORTER).getDeclaredConstructor().newInstance() as LogReporter
        } catch (e: ReflectiveOperationException) {
            NoUploadLogReporter
        }
    }

    @JvmStatic
    fun getInstance(): LogReporter = reporter

    private object NoUploadLogReporter : LogReporter {
        override fun uploadLogWithRootNewFormat(message: String?, logLevel: String?, tag: String?, logParameters: HashMap<String, String>?) {}

        override fun uploadLogWithRootParams(eventName: String?, eventModuleName: String?, logParameters: HashMap<String, String?>?, toErrorLogStore: Boolean) {}

        override fun uploadLogWithParams(eventName: String?, eventModuleName: String?, logParameters: HashMap<String, String>?, toErrorLogStore: Boolean) {}

        override fun uploadLogWithCustomContent(eventName: String?, eventModuleName: String?, logInfo: String?, logLevel: Int, isError: Boolean) {}
    }
}
