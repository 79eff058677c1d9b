/*
 * Stores per-permission request history in key-value stores. It keeps the last request time, a
 * never-ask flag and a count of never-ask prompts, each under its own key prefix followed by the
 * permission name. Those three use one store that is opened lazily on first access. The requested
 * flag is kept in a second store, opened with KV.withID on every call.
 */
package com.garnomex.commonbiz.permission

import com.garnomex.lib.base.kv.KV
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object BcyPermissionKV {

  private const val PERMISSION_KV_ID = "bcy_permissions_kv"

  private const val PERMISSION_KV_SHOW_NEVER_ASK_TIME = "permission_kv_show_never_ask_time_"

  /**
   * Opened on first access to permissionKV, not when the object loads.
   */
  private val permissionKvLazy = lazy {
    val result = PatchProxy.proxy(arrayOf<Any?>(),
        this,
        changeQuickRedirect, false,
        20085)
    if (result.isSupported) {
      return@lazy result.result as KV
    }
    KV.withID(PERMISSION_KV_ID)
  }

  @JvmField
  var changeQuickRedirect: ChangeQuickRedirect? = null
  private val permissionKV: KV
    get() {
      val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 20086)
      if (result.isSupported) return result.result as KV
      return permissionKvLazy.value
    }


  fun setLastRequestTime(permission: String, time: Long) {
    if (PatchProxy.proxy(arrayOf<Any?>(permission, time),
        this, changeQuickRedirect, false, 20093).isSupported) {
      return
    }
    // For example, "android.permission.CAMERA" is stored under
    // "req_last_time_android.permission.CAMERA".
    permissionKV.put(kLastReqTime(permission), time)
  }

  fun getLastRequestTime(permission: String): Long {
    val result = PatchProxy.proxy(arrayOf<Any?>(permission),
        this, changeQuickRedirect, false, 20090)
    if (result.isSupported) {
      return result.result as Long
    }
    return permissionKV.getLong(kLastReqTime(permission))
  }

  fun isRequestedPermission(permission: String): Boolean {
    val result = PatchProxy.proxy(arrayOf<Any?>(permission),
        this, changeQuickRedirect, false, 20091)
    if (result.isSupported) {
      return result.result as Boolean
    }
    // Reads from the "permissions_kv" store rather than permissionKV, so it sees only what
    // requestedPermission wrote.
    return KV.withID("permissions_kv")
        .getBool("kv_key_$permission")
  }

  fun requestedPermission(permission: String): Boolean {
    val result = PatchProxy.proxy(arrayOf<Any?>(permission),
        this, changeQuickRedirect, false, 20094)
    if (result.isSupported) {
      return result.result as Boolean
    }
    // Returns whatever KV.put returns.
    return KV.withID("permissions_kv")
        .put("kv_key_$permission", true)
  }

  fun setNeverAskTime(permission: String) {
    if (PatchProxy.proxy(arrayOf<Any?>(permission),
        this, changeQuickRedirect, false, 20089).isSupported) {
      return
    }
    // Counter for each permission. Every call reads the current value and writes it back plus one,
    // for example 2 becomes 3.
    val value = permissionKV.getInt(
        getKeyNeverAsk(permission)) + 1
    permissionKV.put(getKeyNeverAsk(permission), value)
  }

  fun getNeverAskTime(permission: String): Int {
    val result = PatchProxy.proxy(arrayOf<Any?>(permission),
        this, changeQuickRedirect, false, 20088)
    if (result.isSupported) {
      return result.result as Int
    }
    return permissionKV.getInt(getKeyNeverAsk(permission))
  }

  fun setNeverAsk(permission: String, neverAsk: Boolean) {
    if (PatchProxy.proxy(arrayOf<Any?>(permission, neverAsk),
        this, changeQuickRedirect, false, 20096).isSupported) {
      return
    }
    permissionKV.put(kNeverAsk(permission), neverAsk)
  }

  fun isNeverAsk(permission: String): Boolean {
    val result = PatchProxy.proxy(arrayOf<Any?>(permission),
        this, changeQuickRedirect, false, 20087)
    if (result.isSupported) {
      return result.result as Boolean
    }
    return permissionKV.getBool(kNeverAsk(permission))
  }

  private fun kLastReqTime(permission: String): String {
    val result = PatchProxy.proxy(arrayOf<Any?>(permission),
        this, changeQuickRedirect, false, 20095)
    if (result.isSupported) {
      return result.result as String
    }
    return "req_last_time_$permission"
  }

  private fun kNeverAsk(permission: String): String {
    val result = PatchProxy.proxy(arrayOf<Any?>(permission),
        this, changeQuickRedirect, false, 20097)
    if (result.isSupported) {
      return result.result as String
    }
    return "never_ask_$permission"
  }

  private fun getKeyNeverAsk(permission: String): String {
    val result = PatchProxy.proxy(arrayOf<Any?>(permission),
        this, changeQuickRedirect, false, 20092)
    if (result.isSupported) {
      return result.result as String
    }
    // "permission_kv_show_never_ask_time_" plus the permission name, kept apart from the
    // "never_ask_" flag key.
    return PERMISSION_KV_SHOW_NEVER_ASK_TIME + permission
  }

}
