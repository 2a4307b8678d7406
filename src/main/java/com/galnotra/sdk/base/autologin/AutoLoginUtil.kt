/*
 * Keeps a per-app list of accounts for auto-login, persisted as one JSON string in shared
 * preferences, and reads the account left by the older scheme, which is an ID in a separate
 * preference file plus a row in the account database. On first access the saved JSON is parsed
 * into a map from app ID to an insertion-ordered set of users, oldest first. Each read goes
 * through getAutoLoginUsers, which hands out the live set for the current app ID, so callers
 * mutate it in place. Each write then stores the whole map back as JSON.
 */
package com.galnotra.sdk.base.autologin

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.database.AccountSQLiteHelper
import com.galnotra.sdk.base.model.AutoLoginUser
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.common.constant.Constants
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.util.SPUtil
import java.util.LinkedHashSet
import java.util.HashMap

object AutoLoginUtil {

    private const val TAG = "AutoLoginUtil"

    private const val SP_AUTO_LOGIN_USERS = "auto_login_users"
    private const val SP_AUTO_LOGIN_ENABLE = "auto_login_enable"

    /**
     * Once an entry exists for the current app ID, this is that same set object taken from the
     * map, so changes made through it also change the map that gets saved.
     */
    private var autoLoginUsers = LinkedHashSet<AutoLoginUser>()
    /**
     * For each app ID, a set ordered oldest to newest login; the whole map is rewritten as JSON on
     * every put or delete.
     */
    private val autoLoginUsersByAppId: HashMap<String, LinkedHashSet<AutoLoginUser>> = hashMapOf()

    /**
     * Read from SDKConfig on each access, so the set that is chosen follows the current
     * configuration.
     */
    private val appId: String get() = SDKConfig.configParams.appId

    /**
     * Runs on first use of the object; unparsable or missing JSON leaves the map empty, and the
     * failure is only logged.
     */
    init {
        try {
            val autoLoginUsersBackup = SPUtil.getString(SP_AUTO_LOGIN_USERS, "")
            if (!autoLoginUsersBackup.isNullOrEmpty()) {
                autoLoginUsersByAppId.putAll(
                    Gson().fromJson(
                        autoLoginUsersBackup,
                        object :
                            TypeToken<HashMap<String, LinkedHashSet<AutoLoginUser>>>() {}.type
                    )
                )
            }
        } catch (e: Exception) {
            Log.d(TAG, "init: exception $e")
        }
    }

    /**
     * Null when SDKConfig has no context, and both methods for the older scheme then do nothing.
     */
    private val lastAccountSp: SharedPreferences?
        get() = SDKConfig.context?.getSharedPreferences(
            Constants.SPConstants.SP_NAME_LAST_ACCOUNT,
            Context.MODE_PRIVATE
        )

    fun disableAutoLogin() = SPUtil.put(SP_AUTO_LOGIN_ENABLE, false)

    fun enableAutoLogin() = SPUtil.put(SP_AUTO_LOGIN_ENABLE, true)

    /**
     * An unset flag counts as enabled.
     */
    fun autoLoginEnabled(): Boolean {
        // 默认开启自动登录
        return SPUtil.getBoolean(SP_AUTO_LOGIN_ENABLE, true)
    }


    /**
     * 获取老版本自动登录账号
     */
    fun getOldAutoLoginUser(): User? {
        var autoLoginUser: User? = null
        try {
            val sp = lastAccountSp
            // contains is checked first because getLong falls back to 0, which could not be told
            // apart from a stored 0.
            if (sp != null && sp.contains("last_login_ID")) {
                val appUid = sp.getLong(
                    "last_login_ID",
                    0
                )
                autoLoginUser =
                    AccountSQLiteHelper.getInstance(SDKConfig.context)
                        .queryAccountByAppUID(appUid)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return autoLoginUser
    }

    /**
     * 删除老版本自动登录账号缓存
     */
    fun deleteOldAutoLoginUser(appUid: Long) {
        try {
            val sp = lastAccountSp
            // The database row is deleted only while the old key is still present; the row removed
            // is the one for the appUid passed in, not the stored ID.
            if (sp != null && sp.contains("last_login_ID")) {
                sp.edit()
                    .remove("last_login_ID")
                    .apply()
                AccountSQLiteHelper.getInstance(SDKConfig.context)
                    .deleteAccountByAppUID(appUid)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取最近一次登录的账号
     */
    fun getLastAutoLoginUser(): AutoLoginUser? = getAutoLoginUsers().lastOrNull()

    /**
     * Each later match overwrites result, so this yields the most recently added user whose
     * loginType is non-null and not TYPE_AUTO_LOGIN; for example, with [A, B, C] where C is an
     * auto-login entry, it returns B.
     */
    fun getLastUserFilterNotAutoLoginType(): AutoLoginUser? {
        var result: AutoLoginUser? = null
        getAutoLoginUsers().asSequence().forEach {
            if (it.loginType != LoginType.TYPE_AUTO_LOGIN && it.loginType != null) {
                result = it
            }
        }
        return result
    }

    /**
     * 获取所有缓存账号
     */
    private fun getAutoLoginUsers(): LinkedHashSet<AutoLoginUser> {
        return try {
            // With no entry for the app ID, the set already held in autoLoginUsers is returned
            // unchanged.
            if (autoLoginUsersByAppId[appId] != null) {
                autoLoginUsers = autoLoginUsersByAppId[appId]!!
            }
            autoLoginUsers
        } catch (e: Exception) {
            e.printStackTrace()
            LinkedHashSet()
        }
    }

    /**
     * 获取自动登录账号
     */
    fun getAutoLoginUser(appUid: Long?): AutoLoginUser? {
        if (appUid == null) return null
        try {
            if (autoLoginUsersByAppId[appId] != null) {
                autoLoginUsers = autoLoginUsersByAppId[appId]!!
            }
            // Matches on appUid alone and returns the first hit in oldest-first order.
            return autoLoginUsers.firstOrNull {
                it.appUid == appUid
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 按时间倒序排列的自动登录用户列表，最近一次登录的列在最上面
     */
    fun getReversedAutoLoginUsers(): ArrayList<AutoLoginUser> {
        // Applies the same filter as getLastUserFilterNotAutoLoginType, then puts newest first:
        // [A, B, C] with B of the auto-login type gives [C, A]. Any exception yields an empty
        // list.
        var result = ArrayList<AutoLoginUser>()
        try {
            result = ArrayList(getAutoLoginUsers()
                .filter { it.loginType != LoginType.TYPE_AUTO_LOGIN && it.loginType != null }
                .reversed())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 添加或更新自动登录账号
     */
    fun putAutoLoginUser(autoLoginUser: AutoLoginUser?) {
        if (autoLoginUser != null) {
            try {
                val autoLoginUsers = getAutoLoginUsers()
                // Removing an entry equal to the new one and then adding it moves it to the end,
                // making it the most recent.
                autoLoginUsers.remove(autoLoginUser)
                // 最多记录 10 个自动登录账号，新增账号时删除最旧的一个
                if (autoLoginUsers.size == 10) {
                    // The first element is the oldest. With 10 stored and a new user, the oldest
                    // is dropped and the count stays at 10. A user already present brings the
                    // count to 9 at the removal, so nothing else is dropped.
                    autoLoginUsers.remove(autoLoginUsers.first())
                }
                autoLoginUsers.add(autoLoginUser)
                // 写入 SP
                autoLoginUsersByAppId[appId] = autoLoginUsers
                // Serializes the whole map, so the entries for other app IDs are written back
                // unchanged.
                SPUtil.put(SP_AUTO_LOGIN_USERS, Gson().toJson(autoLoginUsersByAppId))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 删除自动登录账号
     */
    fun deleteAutoLoginUser(autoLoginUser: AutoLoginUser?) {
        if (autoLoginUser != null) {
            try {
                val autoLoginUsers = getAutoLoginUsers()
                autoLoginUsers.remove(autoLoginUser)
                autoLoginUsersByAppId[appId] = autoLoginUsers
                SPUtil.put(SP_AUTO_LOGIN_USERS, Gson().toJson(autoLoginUsersByAppId))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 刷新自动登录用户的登录 token
     */
    fun refreshAutoLoginUserToken(appUid: Long?, token: String?) {
        if (appUid != null && token != null) {
            try {
                // The stored user is changed in place and then put again, which also moves it to
                // the end and makes it the latest login.
                getAutoLoginUser(appUid)?.apply {
                    this.appToken = token
                    putAutoLoginUser(this)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 刷新最近登录用户的名称
     */
    fun refreshAutoLoginUserName(name: String?) {
        // Null or blank names are ignored; the name is set only on the most recently added user.
        if (name.isNullOrBlank()) return
        getLastAutoLoginUser()?.let {
            it.name = name
            putAutoLoginUser(it)
        }
    }

    interface onAutoLoginResultListener {
        fun onSuccess(autoLoginUser: AutoLoginUser)
        fun onFail()
        fun shouldLogin()
    }
}
