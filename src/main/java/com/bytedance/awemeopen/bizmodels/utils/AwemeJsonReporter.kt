/*
 * Provides helpers that report an exception with a description and the Aweme serialized to JSON by
 * one lazily created Gson, then return the given value so they can sit inline in expressions.
 */
package com.bytedance.awemeopen.bizmodels.utils

import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.infra.base.npth.ExceptionReporter
import com.google.gson.Gson

private val innerGson by lazy { Gson() }

/**
 * 从模型上报数据
 */
fun <T> reportException(value: T, aweme: Aweme? = null, desc: String? = ""): T {
    ExceptionReporter.reportAwemeObjNull(Exception(desc), desc ?: "", aweme?.let { innerGson.toJson(it) } ?: "")
    return value
}

fun <T> T.reportWarning(aweme: Aweme? = null, desc: String? = ""): T {
    ExceptionReporter.reportAwemeObjNull(Exception(desc), desc ?: "", aweme?.let { innerGson.toJson(it) } ?: "")
    return this
}

/**
 * 值为空时上报并返回给定的 defaultValue
 */
fun <T> fallbackIfNull(value: T?, defaultValue: T, aweme: Aweme? = null): T {
    val exception = Exception()
    // Reports only when value is null; a non-null value passes through with no report.
    return value ?: defaultValue.also {
        ExceptionReporter.reportAwemeObjNull(exception, "", aweme?.let { innerGson.toJson(it) } ?: "")
    }
}
