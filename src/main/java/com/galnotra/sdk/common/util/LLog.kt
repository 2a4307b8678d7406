package com.galnotra.sdk.common.util

import android.content.Context
import android.util.Log
import com.galnotra.sdk.base.log.Console
import com.galnotra.sdk.base.log.LogReporter
import com.galnotra.sdk.base.log.LogReporterFactory
import org.json.JSONObject

object LLog {

    /**
     * Stays at 0 until setSLSLogLevel is called; every level below is at least 1, so nothing is
     * uploaded before then.
     */
    private var parkwayLogLevel = 0

    private var LOG_LEVEL_ERROR = 1
    private var LOG_LEVEL_TRACE = 2
    private var LOG_LEVEL_TRACE_DEBUG = 3

    /**
     * 设置 SLS 日志上报级别
     */
    @JvmStatic
    fun setSLSLogLevel(logLevel: Int) {
        Console.d("LLog", "setSLSLogLevel: $logLevel")
        // Higher values let more through: 1 uploads errors only, 2 adds trace, and 3 adds
        // trace-debug.
        parkwayLogLevel = logLevel
    }

    /**
     * 设置日志开关
     *
     * @param context
     * @param debug   true 开，false 关
     */
    @JvmStatic
    fun setDebug(context: Context, debug: Boolean) {
        Console.setDebug(context, debug)
    }

    /**
     * 获取日志开关状态
     *
     * @return true 开，false 关
     */
    @JvmStatic
    fun getDebug(): Boolean {
        return Console.isDebug()
    }


    /**
     * Send a debug log message.
     *
     * @param msg to print
     */
    @JvmStatic
    fun d(msg: String?) {
        Console.d("", msg ?: "")
    }

    /**
     * Send a debug log message
     *
     * @param tag used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg to print
     */
    @JvmStatic
    fun d(tag: String, msg: String?) {
        Console.d(tag, msg ?: "")
    }

    /**
     * Send a debug log message and log the exception.
     *
     * @param tag used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg to print
     * @param tr  an exception to log
     */
    @JvmStatic
    fun d(tag: String, msg: String, tr: Throwable) {
        Console.d(tag, msg, tr)
    }

    /**
     * Send an info log message.
     *
     * @param msg The message to print.
     */
    @JvmStatic
    fun i(tag: String, msg: String?) {
        Console.i(tag, msg ?: "")
    }

    @JvmStatic
    fun i(tag: String, msg: String?, tr: Throwable?) {
        Console.i(tag, msg ?: "", tr)
    }

    /**
     * Send a warning log message.
     *
     * @param msg The message to print.
     */
    @JvmStatic
    fun w(tag: String, msg: String?) {
        Console.w(tag, msg ?: "")
    }

    @JvmStatic
    fun w(tag: String, msg: String?, tr: Throwable?) {
        Console.w(tag, msg ?: "", tr)
    }

    /**
     * Send an error log message.
     *
     * @param msg The message to print.
     */
    @JvmStatic
    fun e(tag: String, msg: String?) {
        Console.e(tag, msg ?: "")
    }

    @JvmStatic
    fun e(tag: String, msg: String?, tr: Throwable?) {
        Console.e(tag, msg ?: "", tr)
    }

    /**
     * 记录 SLS 日志
     * @param eventName
     * @param erroMsg
     */
    @JvmStatic
    fun re(eventName: String, erroMsg: String?) {
        // Always logs locally; the upload still depends on parkwayLogLevel.
        e(eventName, erroMsg ?: "")
        logCustomContent(eventName, "", erroMsg, LOG_LEVEL_ERROR)
    }

    /**
     * @param eventName
     * @param errMsg
     * @param exception
     */
    @JvmStatic
    fun re(eventName: String, errMsg: String, exception: Throwable) {
        e(eventName, errMsg, exception)
        // The stack trace is flattened into the uploaded text because the reporter takes only
        // strings.
        logCustomContent(eventName, "", "errMsg = $errMsg, exception = ${Log.getStackTraceString(exception)}", LOG_LEVEL_ERROR)
    }

    @JvmStatic
    fun reportTraceLog(eventName: String?, logInfo: String?) {
        reportTraceLog(eventName, "", logInfo)
    }

    /**
     * 记录 SLS 日志
     *
     * @param eventName
     * @param eventModuleName
     * @param logInfo
     */
    @JvmStatic
    fun reportTraceLog(eventName: String?, eventModuleName: String?, logInfo: String?) {
        d("", "$eventName, eventModuleName = $eventModuleName, logInfo = $logInfo")
        logCustomContent(eventName, eventModuleName, logInfo, LOG_LEVEL_TRACE)
    }

    /**
     * 记录调试级别的 SLS 日志
     *
     * @param eventName
     * @param logInfo
     */
    @JvmStatic
    fun reportTraceDebugLog(eventName: String?, logInfo: String?) {
        d(eventName?:"", logInfo?:"")
        logCustomContent(eventName, "", logInfo, LOG_LEVEL_TRACE_DEBUG)
    }

    /**
     * 允许客户端自定义使用的接口，specifiedLogLevel 为空时默认为 trace
     */
    @JvmStatic
    fun uploadLogWithRootNewFormat(
        message: String?,
        logLevel: String?,
        tag: String?,
        logParameters: HashMap<String,String>?,
        specifiedLogLevel: Int?
    ) {
        try {
            // A null level falls back to trace, so it needs parkwayLogLevel of 2 or more.
            val newSpecifiedLogLevel = specifiedLogLevel?: LOG_LEVEL_TRACE
            if (parkwayLogLevel < newSpecifiedLogLevel) {
                return
            }
            this.getLogReporter().uploadLogWithRootNewFormat(message, logLevel, tag, logParameters)
        }catch (exception: Exception){
            exception.printStackTrace()
        }
    }

    /**
     * 允许客户端自定义使用的接口，logLevel 默认为 trace
     */
    @JvmStatic
    fun uploadLogWithRootNewFormat(
        message: String?,
        logLevel: String?,
        tag: String?,
        logParameters: HashMap<String,String>?
    ) {
        this.uploadLogWithRootNewFormat(message, logLevel, tag, logParameters, null)
    }

    @JvmStatic
    fun uploadLogWithRootParams(eventName: String?, eventModuleName: String?, logParameters: HashMap<String,String?>?, toErrorLogStore: Boolean){
        // Not filtered by parkwayLogLevel; this always goes to the reporter.
        this.getLogReporter().uploadLogWithRootParams(eventName, eventModuleName,logParameters,toErrorLogStore)
    }

    @JvmStatic
    fun uploadLogWithParams(eventName: String?, eventModuleName: String?, logParameters: HashMap<String,String>?, toErrorLogStore: Boolean){
        // Also not filtered by parkwayLogLevel.
        this.getLogReporter().uploadLogWithParams(eventName,eventModuleName, logParameters,toErrorLogStore)
    }

    @JvmStatic
    fun reportThirdErrorLog(plat: String, code: String, errMsg: String?) {
        try {
            val map = HashMap<String,String>()
            map["service_plat"] = plat
            map["service_res_code"] = code
            // If errMsg is null, JSONObject.put removes the key, so custom_content becomes "{}".
            map["custom_content"] = JSONObject().put("errorMsg", errMsg).toString()
            uploadLogWithRootNewFormat(
                "third_bad_service",
                "error",
                "third",
                map,
                LOG_LEVEL_ERROR
            )
            d("", "reportThirdErrorLog: $map")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun logCustomContent(eventName: String?, eventModuleName: String?, logInfo: String?, logLevel: Int) {
        // Uploads only when the configured level is at least this entry's level; otherwise the
        // entry is dropped silently.
        if (parkwayLogLevel < logLevel) {
            return
        }
        this.getLogReporter().uploadLogWithCustomContent(eventName, eventModuleName, logInfo, logLevel, true)
    }

    private fun getLogReporter() : LogReporter{
        return LogReporterFactory.getInstance()
    }

}
