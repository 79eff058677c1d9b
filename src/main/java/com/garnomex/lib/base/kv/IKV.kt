/*
 * Contract for typed key-value stores: each put reports success as a Boolean, and the primitive
 * getters return a plain value with no missing-key marker. Only getString and getObject can return
 * null.
 */
package com.garnomex.lib.base.kv

import java.io.Serializable

/**
 * Key-value interface
 */
interface IKV {

    fun put(k: String?, v: Int?): Boolean
    fun put(k: String?, v: Float?): Boolean
    fun put(k: String?, v: Double?): Boolean
    fun put(k: String?, v: Long?): Boolean
    fun put(k: String?, v: Boolean?): Boolean
    fun put(k: String?, v: String?): Boolean
    fun <T : Serializable> putObject(k: String?, o: T?): Boolean

    fun getInt(k: String?): Int
    fun getFloat(k: String?): Float
    fun getDouble(k: String?): Double
    fun getLong(k: String?): Long
    fun getBool(k: String?): Boolean
    fun getString(k: String?): String?
    fun <T : Serializable> getObject(clazz: Class<T>, k: String?): T?

}
