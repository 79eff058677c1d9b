/*
 * Decides whether a web page may call a bridge method, using host-keyed rules and public-method
 * lists read from GeckoAuthStore. Constructing the filter applies its config to that store.
 * authorize runs checkAuth and turns TRUE and FALSE straight into booleans; every other result
 * goes to AuthRollback, whose answer is returned. checkAuth first screens the method privilege,
 * the config and the URL, then finds the rules for the host. matchRules uses the first rule whose
 * pattern matches at the start of the URL and compares privilege levels and method lists.
 */
package com.bytedance.sdk.bytebridge.web.auth.sepc.gecko

import android.text.TextUtils
import com.bytedance.sdk.bytebridge.base.BridgeConfigs
import com.bytedance.sdk.bytebridge.base.model.BridgeInfo
import com.bytedance.sdk.bytebridge.base.model.BridgeMethodInfo
import com.bytedance.sdk.bytebridge.base.util.BridgeLogger
import com.bytedance.sdk.bytebridge.base.util.BridgeUtils
import com.bytedance.sdk.bytebridge.web.auth.BridgeAuthFilter
import com.bytedance.sdk.bytebridge.web.auth.sepc.gecko.model.AuthRule
import com.bytedance.sdk.bytebridge.web.auth.sepc.gecko.model.GeckoAuthConfig
import com.bytedance.sdk.bytebridge.web.auth.sepc.gecko.model.GeckoAuthResult
import com.bytedance.sdk.bytebridge.web.context.CallContext
import java.util.Locale
import java.util.regex.Pattern

class GeckoAuthFilter(
        private val geckoAuthConfig: GeckoAuthConfig,
        private val authRollback: AuthRollback
) : BridgeAuthFilter() {

    companion object {
        private const val TAG = "ByteBridge-GeckoAuthFilter"
    }


    /**
     * GeckoAuthStore is reached without an instance, so the rules and public methods read later
     * are state kept in the store, not in this filter.
     */
    init {
        GeckoAuthStore.applyConfig(geckoAuthConfig)
    }

    private fun checkAuth(bridgeInfo: BridgeInfo, callContext: CallContext): GeckoAuthResult {
        GeckoAuthStore.trace(geckoAuthConfig, callContext)

        val bridgeMethodInfo: BridgeMethodInfo = bridgeInfo.bridgeMethodInfo

        // Methods already declared public skip every later check, including the enabled check.
        // This test runs before applyPublicMethod, so only the declared privilege counts here.
        if (bridgeMethodInfo.privilege == "public") return GeckoAuthResult.TRUE

        // A disabled config yields a rollback result, so the decision goes to authRollback instead
        // of being a plain denial.
        if (!geckoAuthConfig.isEnabled()) return GeckoAuthResult.EXCEPTION_ROLLBACK

        val urlForAuth = callContext.urlForAuth
        val localPrefix: String = geckoAuthConfig.localPrefix

        if (TextUtils.isEmpty(urlForAuth)) {
            callContext.monitor(GeckoErrorType.GECKO_AUTH_MISSING_INFO)
            return GeckoAuthResult.EXCEPTION_EMPTY_URL
        }

        // The local-prefix check comes before the http check, so URLs under the prefix pass
        // without any host rules. An empty prefix turns this check off.
        if (!TextUtils.isEmpty(localPrefix) && urlForAuth.startsWith(localPrefix)) {
            callContext.monitor(GeckoErrorType.GECKO_AUTH_FOUND_LOCAL_FILE_URL)
            return GeckoAuthResult.TRUE
        }

        if (!BridgeUtils.isHttpUrl(urlForAuth)) {
            callContext.monitor(GeckoErrorType.GECKO_AUTH_MISSING_INFO)
            return GeckoAuthResult.EXCEPTION_NOT_HTTP
        }

        val host = BridgeUtils.getHost(urlForAuth)
        if (TextUtils.isEmpty(host)) {
            callContext.monitor(GeckoErrorType.GECKO_AUTH_MISSING_INFO)
            return GeckoAuthResult.EXCEPTION_PARSE_HOST_ERROR
        }

        try {
            // This may overwrite bridgeMethodInfo.privilege on the object itself, so the privilege
            // read just below is the key from the public-method config when the method is listed
            // there.
            applyPublicMethod(bridgeMethodInfo)

            val bridgeName = bridgeMethodInfo.bridgeMethodName
            val bridgePrivilege = bridgeMethodInfo.privilege

            if (TextUtils.isEmpty(bridgeName)) {
                callContext.monitor(GeckoErrorType.GECKO_AUTH_MISSING_INFO)
                return GeckoAuthResult.EXCEPTION_BRIDGE_NAME_EMPTY
            }
            if (TextUtils.isEmpty(bridgePrivilege)) {
                callContext.monitor(GeckoErrorType.GECKO_AUTH_MISSING_INFO)
                return GeckoAuthResult.EXCEPTION_BRIDGE_PRIVILEGE_EMPTY
            }

            // The last two host labels are tried first: a.b.c looks up b.c. A single-label host is
            // looked up as is.
            val hosts = host!!.split("\\.".toRegex()).toTypedArray()
            val hostToCheck = if (hosts.size > 1) hosts[hosts.size - 2] + "." + hosts[hosts.size - 1] else host
            val originRules = GeckoAuthStore.rules
            var authRules = GeckoAuthStore.rules[hostToCheck]
            if (authRules != null) {
                return getResult(urlForAuth, bridgeName, bridgePrivilege, authRules)
            }

            // Fallback: the first key in map order that equals the host or is a dot-suffix of it
            // wins. Host x.b.c.d with no key c.d still matches key b.c.d.
            for (hostItem in originRules.keys) {
                if (TextUtils.equals(host, hostItem) || host.endsWith(".$hostItem")) {
                    authRules = originRules[hostItem]
                    return getResult(urlForAuth, bridgeName, bridgePrivilege, authRules)
                }
            }
        } catch (e: Exception) {
            // getResult runs inside the try, so a rule pattern that fails to compile also ends
            // here.
            callContext.monitor(GeckoErrorType.GECKO_AUTH_RUNTIME_EXCEPTION)
            return GeckoAuthResult.EXCEPTION_RUNTIME
        }

        // Reached when no rule key fits the host, so the call goes to rollback rather than being
        // refused outright.
        return GeckoAuthResult.EXCEPTION_RUNTIME
    }

    override fun authorize(bridgeInfo: BridgeInfo, callContext: CallContext): Boolean {
        return when (val result = checkAuth(bridgeInfo, callContext)) {
            GeckoAuthResult.TRUE -> true
            GeckoAuthResult.FALSE -> false
            else -> {
                // do rollback
                authRollback.rollback(result, bridgeInfo, callContext)
            }
        }
    }

    /**
     * A null or empty rule list gives EXCEPTION_AUTH_RULE_EMPTY, not FALSE, which also sends the
     * call to rollback.
     */
    private fun getResult(url: String, bridgeName: String, bridgePrivilege: String, authRules: List<AuthRule>?): GeckoAuthResult {
        if (authRules == null || authRules.isEmpty()) {
            return GeckoAuthResult.EXCEPTION_AUTH_RULE_EMPTY
        }
        return if (matchRules(url, bridgeName, bridgePrivilege, authRules)) {
            GeckoAuthResult.TRUE
        } else GeckoAuthResult.FALSE
    }

    /**
     * Only the first rule with a match starting at index 0 is used, so a pattern must match a
     * prefix of the URL. Later rules are ignored even if they would allow the call. If no rule
     * fits, privilege stays empty and the result is false.
     */
    private fun matchRules(url: String, bridgeName: String, bridgePrivilege: String, authRules: List<AuthRule>): Boolean {
        var hasMatch = false
        var privilege = ""
        var allowedMethods: List<String> = ArrayList()
        var disallowedMethods: List<String> = ArrayList()

        for (rule in authRules) {
            val pattern = rule.pattern
            val matcher = Pattern.compile(pattern).matcher(url)
            var contains = false
            while (matcher.find()) {
                BridgeLogger.logDebug(TAG, "match str = " + matcher.group() + " " + "matcher.start() " + matcher.start())
                if (matcher.start() == 0) {
                    contains = true
                    break
                }
            }
            if (contains) {
                privilege = rule.getPrivilege()
                allowedMethods = rule.getAllowedMethods()!!
                disallowedMethods = rule.getExcludedMethods()!!
                break
            }
        }
        // If the rule's level is at least the method's level, the method passes unless it is
        // excluded. Otherwise it passes only when it is listed as allowed and not excluded. With a
        // protected rule, a public method passes by level, while a private one needs to be listed.
        if (!TextUtils.isEmpty(privilege)) {
            var allow = isPrivilegeAllowed(bridgePrivilege, privilege)
            if (allow) {
                allow = !disallowedMethods.contains(bridgeName)
                // 宽松鉴权时按方法名的最后一段匹配，例如 aa.bb 与 bb 视为同一方法
                if (BridgeConfigs.getInstance().isLooseAuth() && allow && containsMethod(disallowedMethods, BridgeUtils.lastSegment(bridgeName))) allow = false
            } else {
                allow = allowedMethods.contains(bridgeName)
                if (allow) {
                    allow = !disallowedMethods.contains(bridgeName)
                } else {
                    // 宽松鉴权时按方法名的最后一段匹配，例如 aa.bb 与 bb 视为同一方法
                    allow = BridgeConfigs.getInstance().isLooseAuth() && containsMethod(allowedMethods, BridgeUtils.lastSegment(bridgeName)) && !containsMethod(disallowedMethods, BridgeUtils.lastSegment(bridgeName))
                }
            }
            hasMatch = allow
        }
        return hasMatch
    }


    /**
     * Privilege names are matched case-insensitively, and unknown names score -1. So a rule of
     * Private (3) admits a method with privilege custom (-1), while a rule of custom admits
     * nothing.
     */
    private fun isPrivilegeAllowed(bridgePrivilege: String, rulePrivilege: String): Boolean {
        if (TextUtils.isEmpty(bridgePrivilege) || TextUtils.isEmpty(rulePrivilege)) return false
        val bridgePrivilegeLevel = getPrivilegeLevel(bridgePrivilege)
        val rulePrivilegeLevel = getPrivilegeLevel(rulePrivilege)
        return rulePrivilegeLevel >= bridgePrivilegeLevel
    }

    private fun getPrivilegeLevel(privilege: String): Int {
        if (TextUtils.isEmpty(privilege)) return -1
        return when (privilege.lowercase(Locale.ROOT)) {
            "public" -> 1
            "protected" -> 2
            "private" -> 3
            else -> -1
        }
    }

    /**
     * Walks the privilege keys of the public-method map in its iteration order. The first list
     * that names the method, or under loose auth its last segment, sets the method's privilege to
     * that key.
     */
    private fun applyPublicMethod(bridgeMethodInfo: BridgeMethodInfo) {
        val bridgeMethodName = bridgeMethodInfo.bridgeMethodName

        if (TextUtils.isEmpty(bridgeMethodName)) return

        val publicMethodConfigMap = GeckoAuthStore.publicMethods
        if (publicMethodConfigMap.isEmpty()) return

        val looseAuth = BridgeConfigs.getInstance().isLooseAuth()

        val simpleBridgeName = BridgeUtils.lastSegment(bridgeMethodName)

        for (privilege in publicMethodConfigMap.keys) {
            val publicMethodConfig = publicMethodConfigMap[privilege]
            if (publicMethodConfig == null || publicMethodConfig.isEmpty()) continue
            if (!publicMethodConfig.contains(bridgeMethodName) && (!looseAuth || !containsMethod(publicMethodConfig, simpleBridgeName))) {
                continue
            }
            bridgeMethodInfo.privilege = privilege
            break
        }
    }

    /**
     * Compares the last segment of each listed item with target, which callers have already cut to
     * its last segment.
     */
    private fun containsMethod(source: List<String>, target: String?): Boolean {
        for (item in source) {
            if (TextUtils.equals(BridgeUtils.lastSegment(item), target)) {
                return true
            }
        }
        return false
    }
}
