/*
 * Provides one Gson instance that is built lazily on the first read of gson and then shared, with
 * IntAsBooleanAdapter registered for both primitive and boxed Boolean. init() does nothing.
 */
package com.bytedance.awemeopen.domain.base.repo

import com.bytedance.awemeopen.bizmodels.feed.IntAsBooleanAdapter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlin.jvm.JvmStatic

object GsonHolder {
    private val gsonLazy = lazy {
        GsonBuilder()
            .registerTypeAdapter(Boolean::class.javaPrimitiveType, IntAsBooleanAdapter())
            .registerTypeAdapter(Boolean::class.javaObjectType, IntAsBooleanAdapter())
            .create()
    }

    @JvmStatic
    val gson: Gson
        get() = gsonLazy.value

    @JvmStatic
    fun init() {
    }
}
