/*
 * Keeps network environment switches and a bypass host list in persistent storage through
 * SPHelper, mostly under the store SP_NAME. Every getter reads storage again and every setter
 * writes straight through, so nothing is held in memory.
 */
package com.garnomex.lib.net.boe

import android.text.TextUtils
import com.garnomex.lib.base.App
import com.garnomex.lib.base.sp.SPHelper
import java.io.File

object TTNetBOEHelper {

    /**
     * The setter writes the stored boolean first, then mirrors it as a flag file in filesDir; the
     * file is created only if missing and deleted only if present, so repeating a value leaves it
     * unchanged.
     */
    var isEnabled: Boolean
        get() = SPHelper.getBoolean(App.context(), SP_NAME, SP_KEY_BOE_ENABLED, false)
        set(enable) {
            SPHelper.putBoolean(App.context(), SP_NAME, SP_KEY_BOE_ENABLED, enable)
            val flag = File(App.context().filesDir, BOE_FLAG)
            when {
                enable -> if (!flag.exists()) flag.createNewFile()
                flag.exists() -> flag.delete()
            }
        }

    var env: String
        get() = SPHelper.getString(App.context(), SP_NAME, SP_KEY_ENV, "")
        set(env) = SPHelper.putString(App.context(), SP_NAME, SP_KEY_ENV, env)

    /**
     * Read and written with the SPHelper overload that takes no store name, unlike the other keys.
     */
    val localBoeByPassHostsStr: String
        get() = SPHelper.getString(App.context(), SP_KEY_BY_PASS_HOST, "")

    fun setLocalBoeByPassHosts(byPassHostListStr: String) {
        SPHelper.putString(App.context(), SP_KEY_BY_PASS_HOST, byPassHostListStr)
    }

    /**
     * Builds a new mutable list on each access; an empty string gives an empty list. The split
     * does no trimming, so "a.com, b.com" yields "a.com" and " b.com", and "a,,b" yields an empty
     * entry.
     */
    val localBoeByPassHosts: List<String>
        get() {
            val byPassHostListStr = localBoeByPassHostsStr
            val localBoeByPassHosts = mutableListOf<String>()
            if (!TextUtils.isEmpty(byPassHostListStr)) {
                localBoeByPassHosts.addAll(byPassHostListStr.split(","))
            }
            return localBoeByPassHosts
        }

    /**
     * Unlike isEnabled, this setter touches no flag file.
     */
    var isPpeEnable: Boolean
        get() = SPHelper.getBoolean(App.context(), SP_NAME, SP_KEY_PPE_ENABLED, false)
        set(enable) = SPHelper.putBoolean(App.context(), SP_NAME, SP_KEY_PPE_ENABLED, enable)

    var ppeEnv: String
        get() = SPHelper.getString(App.context(), SP_NAME, SP_KEY_PPE_ENV, "")
        set(env) = SPHelper.putString(App.context(), SP_NAME, SP_KEY_PPE_ENV, env)

    private const val SP_NAME = "bcy_ttnet_boe_config"
    private const val SP_KEY_BY_PASS_HOST = "by_pass_host"
    private const val SP_KEY_ENV = "env"
    private const val SP_KEY_BOE_ENABLED = "boe_enabled"
    private const val SP_KEY_PPE_ENABLED = "ppe_enabled"
    private const val SP_KEY_PPE_ENV = "ppe_env"
    private const val BOE_FLAG = "ttnet_boe.flag"

}
