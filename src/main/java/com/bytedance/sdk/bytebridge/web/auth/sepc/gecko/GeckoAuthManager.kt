/*
 * Fetches JS bridge authorization rules from a remote server, caches the package JSON through a
 * background writer, and parses it into an in-memory rule store keyed by pattern. fetchRules
 * builds a JSON POST body and sends it on a new thread. On HTTP 200/201, parseResponse starts the
 * cache write through persistAuth and passes the package JSON to parseAccessKeys, which fills
 * authRuleMap and overriddenMethodMap. The authRules and overriddenMethods getters fall back to
 * the cached JSON when the maps are empty, which requires authConfig and its context to be set
 * first. Two volatile flags stop repeat requests.
 */
package com.bytedance.sdk.bytebridge.web.auth.sepc.gecko

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.bytedance.sdk.bytebridge.base.util.BridgeLogger
import com.bytedance.sdk.bytebridge.web.auth.sepc.gecko.model.AuthRule
import com.bytedance.sdk.bytebridge.web.auth.sepc.gecko.model.AuthRuleStore
import com.bytedance.sdk.bytebridge.web.auth.sepc.gecko.model.GeckoAuthConfig
import com.bytedance.sdk.bytebridge.web.context.CallContext
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

object GeckoAuthManager {
    private const val TAG = "ByteBridge-GeckoAuthManager"

    /**
     * Set under the object's lock in fetchRules and cleared by the worker only when sending, the
     * HTTP status or parsing fails. It stays true after a successful parse, so it and
     * authSucceeded both block later sends.
     */
    @Volatile
    private var isFetching = false
    /**
     * Set once parseResponse returns without throwing. This includes its early returns for an
     * empty body, a non-zero status, or missing data or packages.
     */
    @Volatile
    private var authSucceeded = false

    /**
     * Must carry a non-null context before persistAuth or loadCachedRules run, otherwise both
     * throw RuntimeException.
     */
    var authConfig: GeckoAuthConfig? = null

    val authRules: Map<String, MutableList<AuthRule>>
        get() {
            try {
                // Lazily loads the cache on first use. Any exception, including a missing context,
                // is printed and swallowed, so callers may get an empty map. The store's own map
                // object is returned.
                if (ruleStore.authRuleMap.isEmpty()) {
                    loadCachedRules()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return ruleStore.authRuleMap
        }

    val overriddenMethods: Map<String, List<String>>
        get() {
            try {
                // Reloads only when both maps are empty. parseAccessKeys fills authRuleMap first,
                // so once rules exist, an empty overridden map does not trigger a reload.
                if (ruleStore.authRuleMap.isEmpty() && ruleStore.overriddenMethodMap.isEmpty()) {
                    loadCachedRules()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return ruleStore.overriddenMethodMap
        }

    private val ruleStore = AuthRuleStore()

    fun fetchRules(geckoAuthConfig: GeckoAuthConfig, callContext: CallContext) {
        // This fast path is read without the lock. Once a parse has succeeded, no further request
        // is ever built.
        if (authSucceeded) {
            return
        }
        // The check-and-set happens under one lock, so only one concurrent caller goes on to send.
        synchronized(this) {
            if (isFetching) {
                // 正在请求中
                return
            }
            isFetching = true
        }

        try {
            val deploymentKey = geckoAuthConfig.accessKey

            // Builds a body like
            // {"common":{"aid":…,"app_version":…,"device_id":…,"os":0},"deployment":{"<accessKey>":[{"local_version":0,"channel":"_jsb_auth"}]}}.
            val params = JSONObject().apply {
                val deployment = JSONObject().apply {
                    val channels = JSONArray().apply {
                        val channel = JSONObject().apply {
                            put("local_version", 0)
                            put("channel", "_jsb_auth")

                        }

                        put(channel)
                    }

                    // The access key is the deployment key here. The same key is used later to
                    // pick this deployment's package out of the response.
                    put(deploymentKey, channels)
                }

                val common = JSONObject().apply {
                    put("aid", geckoAuthConfig.aid)
                    put("app_version", geckoAuthConfig.appVersion)
                    put("device_id", geckoAuthConfig.deviceId)
                    put("os", 0)
                }

                put("common", common)
                put("deployment", deployment)
            }.toString()

            // The connection is opened and configured on the calling thread. A malformed serverUrl
            // throws here and is handled at the outer catch, which clears isFetching and reports
            // GECKO_FETCH_AUTH_RULE_RUNTIME_EXCEPTION.
            val urlConnection = URL(geckoAuthConfig.serverUrl).openConnection() as HttpURLConnection
            urlConnection.requestMethod = "POST"
            urlConnection.setRequestProperty("Content-Type", "application/json")
            urlConnection.setRequestProperty("Accept", "application/json")
            urlConnection.setRequestProperty("Content-length", params.length.toString())
            //允许读
            urlConnection.doInput = true
            //允许写
            urlConnection.doOutput = true
            //是否使用缓存
            urlConnection.useCaches = false

             // The network exchange runs on a fresh thread, so fetchRules returns immediately.
             // Results only become visible through ruleStore once parsing finishes.
             Thread {
                try {
                    BridgeLogger.logDebug(TAG, "开始Gecko的网络请求")
                    val wr = urlConnection.outputStream
                    wr.use { it.write(params.toByteArray()) }
                    urlConnection.connect()

                    // Only 200 and 201 are treated as success. Any other code clears isFetching
                    // and is logged without a monitor event.
                    if (urlConnection.responseCode == HttpURLConnection.HTTP_OK
                        || urlConnection.responseCode == HttpURLConnection.HTTP_CREATED
                    ) {
                        val bufferReader = BufferedReader(
                            InputStreamReader(urlConnection.inputStream))
                        val temp5 = StringBuilder()
                        bufferReader.use {
                            // Lines are rejoined with a trailing newline. JSON parsing ignores
                            // this extra whitespace.
                            var line: String? = bufferReader.readLine()
                            while (line != null) {
                                temp5.append(line + "\n")
                                line = bufferReader.readLine()
                            }
                        }
                        val result = temp5.toString()

                        try {
                            // A thrown exception, such as invalid JSON, a missing context in
                            // persistAuth, or an empty package string, clears isFetching and
                            // reports GECKO_PARSE_RESPONSE_RUNTIME_EXCEPTION. authSucceeded then
                            // stays false, so a later call can retry.
                            parseResponse(result, deploymentKey)
                            authSucceeded = true
                        } catch (e: Exception) {
                            isFetching = false

                            callContext.monitor(GeckoErrorType.GECKO_PARSE_RESPONSE_RUNTIME_EXCEPTION)
                        }
                    } else {
                        isFetching = false
                        BridgeLogger.logError(TAG, "auth 请求异常: ${urlConnection.responseCode}")
                    }
                } catch (e: Exception) {
                    // I/O failures clear isFetching so the next fetchRules call can retry. No
                    // monitor event is sent.
                    isFetching = false

                    BridgeLogger.logError(TAG, "auth 请求异常: " + "网络错误")
                } finally {
                    // Runs for every outcome of the worker thread, releasing the connection.
                    urlConnection.disconnect()
                }
            }.start()
        } catch (e: java.lang.Exception) {
            isFetching = false
            callContext.monitor(GeckoErrorType.GECKO_FETCH_AUTH_RULE_RUNTIME_EXCEPTION)
        }
    }

    private fun parseResponse(result: String, deploymentKey: String) {
        if (TextUtils.isEmpty(result)) {
            // 请求为空
            BridgeLogger.logError(TAG, "auth 请求成功，但是内容为空")
            return
        }
        val responseObj = JSONObject(result)
        val message = responseObj.optString("message")
        // optInt returns 0 when "status" is absent, so a response without a status is treated as
        // success.
        val status = responseObj.optInt("status")
        if (status != 0) {
            // 请求成功，但是返回结果不 success
            BridgeLogger.logError(TAG, "auth 请求成功，但是返回结果不 success，message = $message status = $status")
            return
        }
        val data = responseObj.optJSONObject("data")
        if (data == null) {
            // 请求成功，但是data为空
            BridgeLogger.logError(TAG, "auth 请求成功，但是 data 为空")
            return
        }
        val packages = data.optJSONObject("packages")
        if (packages == null) {
            // packages 为空

            BridgeLogger.logError(TAG, "auth 请求成功，但是 packages 为空")
            return
        }
        // If the package value is a JSON array, optString returns its JSON text, which
        // parseAccessKeys then re-parses. A missing key gives "", which the JSONArray constructor
        // rejects by throwing.
        val authJson = packages.optString(deploymentKey)
        // The cache write starts before parsing, so a payload that fails to parse has still been
        // handed to the writer.
        persistAuth(authJson)
        parseAccessKeys(authJson)
    }

    private fun persistAuth(authJson: String) {
        val authConfig = authConfig
        val app = authConfig?.context
        if (app != null) {
            // Runs AuthCacheWriter on its own thread. persistAuth returns without waiting for the
            // write.
            val t = Thread(AuthCacheWriter(app, authJson))
            t.start()
        } else {
            throw RuntimeException("ByteBridge need application context")
        }
    }

    private fun loadCachedRules() {
        val authConfig = authConfig
        val app = authConfig?.context
        if (app != null) {
            // Reads key "accessKeyContent" from the private "JsBridgeAuthStore" preferences. The
            // "" default keeps the !! from failing when nothing is stored, and an empty value
            // skips parsing.
            val preference: SharedPreferences = app.getSharedPreferences("JsBridgeAuthStore", Context.MODE_PRIVATE)
            val cacheAuthContent: String? =
                preference.getString("accessKeyContent", "")

            if (cacheAuthContent!!.isNotEmpty()) {
                parseAccessKeys(cacheAuthContent)
            }
        } else {
            throw RuntimeException("ByteBridge need application context")
        }
    }

    /**
     * Locks the same object monitor as fetchRules, which serializes parsing from the worker and
     * from cache loads. The getters read the maps without this lock.
     */
    @Synchronized
    fun parseAccessKeys(accessKeysJson: String?) {

        val accessKeysArray = JSONArray(accessKeysJson)
        // An empty array returns early and leaves the existing maps untouched.
        if (accessKeysArray.length() <= 0) {
            // access keys 为空
            BridgeLogger.logError(TAG, "auth 请求成功，但是 accessKeys 为空")
            return
        }
        var responseContent: JSONObject? = null
        // The first match wins. For
        // [{channel:"_jsb_auth",package_type:2},{channel:"_jsb_auth",package_type:3}], the second
        // entry is chosen.
        for (i in 0 until accessKeysArray.length()) {
            val access = accessKeysArray.optJSONObject(i)
            if (access != null) {
                val channel = access.optString("channel")
                val packageType = access.optInt("package_type")
                if (packageType == 3 && TextUtils.equals(channel, "_jsb_auth")) {
                    responseContent = access
                    break;
                }
            }
        }

        if (responseContent == null) {
            // 没找到
            BridgeLogger.logDebug(TAG, "找不到对应channel的responseContent")
            return
        }
        val content = responseContent.optJSONObject("content")
        if (content == null) {
            // content 为空
            BridgeLogger.logError(TAG, "请求成功，但 content 为空")
            return
        }

        // Rules are parsed before overridden methods. When "overridden_methods" is absent,
        // parseOverriddenMethods returns without clearing, so the previous overridden map
        // survives.
        parseAuthRules(content)
        val overriddenMethods = responseContent.optJSONObject("overridden_methods")
        parseOverriddenMethods(overriddenMethods)
    }

    private fun parseOverriddenMethods(overriddenMethods: JSONObject?) {
        if (overriddenMethods == null) {
            return
        }
        // The map is cleared and refilled, so patterns missing from the new payload are dropped. A
        // pattern with a non-array value maps to an empty list.
        ruleStore.overriddenMethodMap.clear()
        val it = overriddenMethods.keys()
        while (it.hasNext()) {
            val pattern = it.next()
            ruleStore.overriddenMethodMap[pattern] = parseStringArray(overriddenMethods.optJSONArray(pattern))
        }
    }

    private fun parseStringArray(optJSONArray: JSONArray?): List<String> {
        val list: MutableList<String> = mutableListOf()
        if (optJSONArray == null) {
            return list
        }

        for (i in 0 until optJSONArray.length()) {
            list.add(optJSONArray.getString(i))
        }
        return list
    }

    private fun parseAuthRules(content: JSONObject) {
        val it = content.keys()
        val authRuleMap = ruleStore.authRuleMap
        // Cleared before refilling, so only patterns in the new content remain. Patterns whose
        // value is not an array are skipped with a log.
        authRuleMap.clear()

        while (it.hasNext()) {
            val pattern = it.next()
            val authRuleArray = content.optJSONArray(pattern)
            if (authRuleArray == null) {
                BridgeLogger.logError(TAG, "auth 请求成功，但是 authRules 为空")
                continue
            }

            val rules = mutableListOf<AuthRule>()

            for (i in 0 until authRuleArray.length()) {
                val authRuleObj = authRuleArray.optJSONObject(i)
                // Entries that are not objects come back null and are skipped, so a list can be
                // shorter than its array.
                val authRule = parseAuthRule(authRuleObj)
                if (authRule != null) {
                    rules.add(authRule)
                }
            }

            authRuleMap[pattern] = rules
        }
    }

    private fun parseAuthRule(authRuleObj: JSONObject?): AuthRule? {
        if (authRuleObj == null) {
            return null
        }

        // optString yields "" for an absent group or pattern, so such rules are still created with
        // empty fields.
        val group = authRuleObj.optString("group")
        val pattern = authRuleObj.optString("pattern")

        val authRule = AuthRule()
        authRule.pattern = pattern
        authRule.group = group
        // This variable is reused for excluded_methods below. When an array is absent, that
        // AuthRule field keeps whatever default AuthRule gives it.
        var includedMethodObj = authRuleObj.optJSONArray("included_methods")
        val includedMethodArray = mutableListOf<String>()
        if (includedMethodObj != null) {
            for (i in 0 until includedMethodObj.length()) {
                includedMethodArray.add(includedMethodObj.optString(i))
            }
            authRule.includedMethods = includedMethodArray
        } else {
            BridgeLogger.logError(TAG, "auth 请求成功，但是 includedMethodArray 为空")
        }

        includedMethodObj = authRuleObj.optJSONArray("excluded_methods")
        val excludedMethodArray = mutableListOf<String>()
        if (includedMethodObj != null) {
            for (i in 0 until includedMethodObj.length()) {
                excludedMethodArray.add(includedMethodObj.optString(i))
            }

            authRule.excludedMethods = excludedMethodArray
        } else {
            BridgeLogger.logError(TAG, "auth 请求成功，但是 excludedMethodArray 为空")
        }

        return authRule
    }
}
