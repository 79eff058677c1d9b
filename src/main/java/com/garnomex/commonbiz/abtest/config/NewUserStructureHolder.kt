/*
 * Calls a_2.v(true) once, lazily on the first getter call, and caches the result for the object's
 * lifetime. getRecParamsJson re-serializes recParams to text, or returns null when recParams is
 * absent.
 */
package com.garnomex.commonbiz.abtest.config

import com.bytedance.dataplatform.experiment.a_2

object NewUserStructureHolder {
    private val innerConfig: NewUserStructureData by lazy {
        a_2.v(true)
    }

    fun getNewUserStructure(): Int = innerConfig.newUserStructure

    fun getRecParamsJson(): String? = innerConfig.recParams?.toString()
}
