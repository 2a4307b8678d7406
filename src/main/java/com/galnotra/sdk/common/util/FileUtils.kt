package com.galnotra.sdk.common.util

import android.content.Context
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

object FileUtils {

    /**
     * The app's asset of that name as a JSON object, or null where it is absent or no JSON.
     */
    @JvmStatic
    fun loadJSONFromAsset(context: Context, fileName: String): JSONObject? = try {
        JSONObject(context.assets.open(fileName).bufferedReader().use { it.readText() })
    } catch (e: IOException) {
        null
    } catch (e: JSONException) {
        null
    }
}
