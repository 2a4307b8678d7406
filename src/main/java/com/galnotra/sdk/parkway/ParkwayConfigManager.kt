/*
 * Turns the host setting and an env id into one GET request, then parses the reply's code and data
 * into the parkway, report and poll-interval parts. The env id and interval are kept in shared
 * state, and the poller reads them back on each round. getConfig should run once before
 * scheduleRemoteConfigPolling, because the poller reuses the env id stored there; otherwise it
 * asks with an empty env id. A failed fetch surfaces as GetParkwayConfigException, which carries
 * one of the error codes below or the server's own code, and the poller only logs it.
 */
package com.galnotra.sdk.parkway

import com.galnotra.sdk.base.SDKRuntime
import com.galnotra.sdk.base.config.AndroidResConfig
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.bean.ParkWayInfo
import com.galnotra.sdk.core.bean.ReportJsonInfo
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Fetches the SDK's remote config, for the game's env id, from the parkway host that the app's
 * setting "lilith_sdk_parkway_host" names, and fetches it again every polling interval.
 */
object ParkwayConfigManager {
    private const val TAG = "ParkwayConfigManager"
    private const val HOST_KEY = "lilith_sdk_parkway_host"
    private const val CONFIG_PATH = "/api/parkway/config"

    /** Error codes of a failed fetch: no host set, no answer, or an answer that is no config. */
    const val ERR_NO_HOST = "10001001"
    const val ERR_NETWORK = "10001003"
    const val ERR_BAD_CONFIG = "10001004"

    private const val DEFAULT_POLL_INTERVAL_SECONDS = 600L

    /**
     * The result of one fetch; pollIntervalSeconds comes from the reply's poll_interval, or 600
     * seconds when that is absent.
     */
    class ParkwayConfig(val parkwayConfig: ParkWayInfo, val reportConfig: ReportJsonInfo, val pollIntervalSeconds: Long)

    private val client = OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build()
    private val gson = Gson()
    /**
     * Because of the SupervisorJob, a failing poll job does not cancel the scope, so a later
     * schedule can still launch a new job on the IO dispatcher.
     */
    private val pollScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var pollJob: Job? = null
    /**
     * Set by each getConfig call and read by the poller, so it holds the env id of the last fetch.
     */
    private var envId: String = ""
    private var pollIntervalSeconds = DEFAULT_POLL_INTERVAL_SECONDS

    @Throws(GetParkwayConfigException::class)
    suspend fun getConfig(envId: String): ParkwayConfig = withContext(Dispatchers.IO) {
        // Stored before any check, so even a failed first fetch leaves this env id for later
        // polls.
        this@ParkwayConfigManager.envId = envId
        val context = SDKConfig.context ?: throw GetParkwayConfigException(ERR_NO_HOST)
        val host = AndroidResConfig.getConfigValue(context, HOST_KEY, "")
        if (host.isEmpty()) throw GetParkwayConfigException(ERR_NO_HOST)
        // Trailing slashes are trimmed before the path is appended, so a host that ends in '/'
        // does not produce a double slash before /api/parkway/config.
        val url = HttpUrl.get(host.trimEnd('/') + CONFIG_PATH).newBuilder().addQueryParameter("env_id", envId).build()
        val body = try {
            client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
                if (!response.isSuccessful) throw GetParkwayConfigException(ERR_NETWORK)
                // A missing body becomes an empty string, which parse rejects as ERR_BAD_CONFIG
                // because JSONObject cannot read it.
                response.body()?.string().orEmpty()
            }
        } catch (e: IOException) {
            // IOException covers connection failures and the 15-second connect and read timeouts.
            throw GetParkwayConfigException(ERR_NETWORK, e)
        }
        // The interval is updated only after a successful parse, so a failed fetch keeps the
        // previous interval for the next wait.
        parse(body).also { pollIntervalSeconds = it.pollIntervalSeconds }
    }

    private fun parse(body: String): ParkwayConfig {
        try {
            val json = JSONObject(body)
            val code = json.optInt("code", -1)
            // A nonzero or missing code is thrown with the server's code itself as errCode; for
            // example, a reply without a code gives errCode "-1".
            if (code != 0) throw GetParkwayConfigException(code.toString())
            // getJSONObject throws when data or parkway is missing, and the catch below turns that
            // into ERR_BAD_CONFIG; report is optional and falls back to an empty object.
            val data = json.getJSONObject("data")
            return ParkwayConfig(
                gson.fromJson(data.getJSONObject("parkway").toString(), ParkWayInfo::class.java),
                gson.fromJson(data.optJSONObject("report")?.toString() ?: "{}", ReportJsonInfo::class.java),
                data.optLong("poll_interval", DEFAULT_POLL_INTERVAL_SECONDS)
            )
        } catch (e: GetParkwayConfigException) {
            // Rethrown as is, so the server's code is not replaced by ERR_BAD_CONFIG in the
            // broader catch.
            throw e
        } catch (e: Exception) {
            throw GetParkwayConfigException(ERR_BAD_CONFIG, e)
        }
    }

    /**
     * Fetches the config again every interval the last answer gave, and applies each one that
     * comes; a failed fetch keeps the config in force.
     */
    fun scheduleRemoteConfigPolling() {
        // Cancelling the previous job means repeated calls keep only one poller running.
        pollJob?.cancel()
        pollJob = pollScope.launch {
            while (isActive) {
                // The wait comes before the fetch, so the first poll happens one full interval
                // after scheduling. The interval is read on each round, so a new poll_interval
                // takes effect at the next wait; 600 seconds becomes 600000 ms here.
                delay(TimeUnit.SECONDS.toMillis(pollIntervalSeconds))
                try {
                    apply(getConfig(envId))
                } catch (e: GetParkwayConfigException) {
                    LLog.w(TAG, "poll parkway config fail: ${e.errCode}")
                }
            }
        }
    }

    private fun apply(config: ParkwayConfig) {
        val sdkRuntime = SDKRuntime.getInstance()
        sdkRuntime.initParkWaySwitch(sdkRuntime.writableConfigInfo, config.parkwayConfig)
        sdkRuntime.initConfigInfo(sdkRuntime.configParmsInfo, config.parkwayConfig)
        sdkRuntime.initReportJsonInfo(sdkRuntime.configParmsInfo, config.reportConfig)
        LLog.d(TAG, "polled parkway config applied")
    }
}
