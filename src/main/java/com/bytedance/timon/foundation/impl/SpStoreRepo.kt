/*
 * Implements IStoreRepo over a SharedPreferences that may be null. Every write opens an editor,
 * makes a single change and calls apply, so the value is visible in memory at once and written to
 * disk in the background. When preferences is null, the puts, clear and remove do nothing, and
 * each getter returns its defaultValue.
 */
package com.bytedance.timon.foundation.impl

import android.content.SharedPreferences
import com.bytedance.timon.foundation.interfaces.IStoreRepo

/**
 * Nullable because SPStoreImpl passes null when it is given no context.
 */
class SpStoreRepo(private val preferences: SharedPreferences?) : IStoreRepo {

    override fun putString(key: String, value: String) {
        // let serves only as a null guard; the body reads preferences directly, which smart-casts
        // because it is a val.
        preferences?.let {
            val editor = preferences.edit()
            editor.putString(key, value)
            editor.apply()
        }
    }

    override fun putInt(key: String, value: Int) {
        preferences?.let {
            val editor = preferences.edit()
            editor.putInt(key, value)
            editor.apply()
        }
    }

    override fun putLong(key: String, value: Long) {
        preferences?.let {
            val editor = preferences.edit()
            editor.putLong(key, value)
            editor.apply()
        }
    }

    override fun putFloat(key: String, value: Float) {
        preferences?.let {
            val editor = preferences.edit()
            editor.putFloat(key, value)
            editor.apply()
        }
    }

    override fun putBoolean(key: String, value: Boolean) {
        preferences?.let {
            val editor = preferences.edit()
            editor.putBoolean(key, value)
            editor.apply()
        }
    }

    override fun putStringSet(key: String, value: Set<String>) {
        preferences?.let {
            val editor = preferences.edit()
            editor.putStringSet(key, value)
            editor.apply()
        }
    }

    override fun getString(key: String, defaultValue: String?): String? {
        // The outer elvis covers a null preferences. For a missing key, the SharedPreferences
        // getter already returns defaultValue.
        return preferences?.getString(key, defaultValue) ?: defaultValue
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return preferences?.getInt(key, defaultValue) ?: defaultValue
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return preferences?.getLong(key, defaultValue) ?: defaultValue
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        return preferences?.getFloat(key, defaultValue) ?: defaultValue
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return preferences?.getBoolean(key, defaultValue) ?: defaultValue
    }

    override fun getStringSet(key: String, defaultValue: Set<String>?): Set<String>? {
        return preferences?.getStringSet(key, defaultValue) ?: defaultValue
    }

    /**
     * Returns null rather than an empty map when there are no preferences.
     */
    override fun getAll(): Map<String, *>? {
        return preferences?.all
    }

    override fun clear() {
        // run makes preferences the receiver of edit(); the applied clear removes every key in
        // this file.
        preferences?.run {
            val editor = edit()
            editor.clear()
            editor.apply()
        }
    }

    override fun remove(key: String) {
        preferences?.run {
            val editor = edit()
            editor.remove(key)
            editor.apply()
        }
    }
}
