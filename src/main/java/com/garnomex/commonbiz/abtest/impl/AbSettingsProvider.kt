/*
 * Implements r by looking up the setting at path bcy_SDK then key through
 * SettingsInvocationHandler. In debug builds it logs the key, type, default and result.
 */
package com.garnomex.commonbiz.abtest.impl

import com.garnomex.commonbiz.settings.SettingsInvocationHandler
import com.bytedance.common.utility.Logger
import com.bytedance.dataplatform.r
import java.lang.reflect.Type

class AbSettingsProvider : r {
    override fun <T> a(
        key: String?,
        tClass: Type,
        default: T
    ): T {
        val value = SettingsInvocationHandler.lookupSetting(arrayOf("bcy_SDK", key), tClass, default)
        if (Logger.debug()) {
            Logger.d("SettingsProvider", "getValue $key $tClass $default $value")
        }
        // A null lookup falls back to default. The cast to erased T is unchecked, so a type
        // mismatch fails only where the caller uses the value.
        @Suppress("UNCHECKED_CAST")
        return (value ?: default) as T
    }
}
