package com.bytedance.awemeopen.domain.base.repo

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlin.jvm.JvmStatic

object GsonHolder {
    /**
     * Gson is built on first access, not at class load, guarded by lazy's synchronized default.
     */
    private val gsonLazy = lazy {
        GsonBuilder()
            .registerTypeAdapter(Boolean::class.javaPrimitiveType, BooleanTypeAdapter())
            .registerTypeAdapter(Boolean::class.javaPrimitiveType, BooleanTypeAdapter())
            .create()
    }

    @JvmStatic
    val gson: Gson
        get() = gsonLazy.value

    @JvmStatic
    fun init() {
    }
}
