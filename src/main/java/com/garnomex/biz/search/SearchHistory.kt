/*
 * Keeps recent search words, newest first, as a JSON array in shared preferences under
 * "bcy_lastsearch". The list is loaded once, on the first read or add. Each add updates the list
 * in memory and then rewrites the whole stored array. clear empties both the list in memory and
 * the stored array. Every public and private method first asks the hotfix proxy, and if the proxy
 * reports the call as supported, it returns early with the proxy's result.
 */
package com.garnomex.biz.search

import com.garnomex.lib.base.App
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.base.utils.BCYGson
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.reflect.TypeToken
import java.util.LinkedList

object SearchHistory {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Stays null until the first read or add, which loads it from preferences; clear does not load
     * it.
     */
    private var history: LinkedList<String>? = null

    val historyList: List<String>? get() {
        val patch = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 11928)
        if (patch.isSupported) {
            return patch.result as List<String>?
        }
        if (history == null) history = loadHistory()
        return history
    }

    fun addHistory(words: String?) {
        val patch = PatchProxy.proxy(arrayOf<Any?>(words), this, changeQuickRedirect, false, 11930)
        if (patch.isSupported) {
            return
        }
        // Null and empty words are dropped without touching memory or storage.
        if (words.isNullOrEmpty()) return
        if (history == null) history = loadHistory()
        history?.apply {
            // Move the word to the front and keep at most 20 entries
            remove(words)
            // With 20 entries and a new word, one entry is dropped from the tail and the word is
            // added, giving 20 again; a repeated word is removed first, so the size does not grow.
            while (size >= 20) {
                removeLast()
            }
            addFirst(words)
        }
        saveHistory()
    }

    fun clear() {
        val patch = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 11926)
        if (patch.isSupported) {
            return
        }
        history?.clear()
        SPHelper.putString(App.context(), "bcy_lastsearch", "bcy_lastsearch", "[]")
    }

    private fun loadHistory(): LinkedList<String>? {
        val patch = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 11929)
        if (patch.isSupported) {
            return patch.result as LinkedList<String>?
        }
        val json = SPHelper.getString(App.context(), "bcy_lastsearch", "bcy_lastsearch", "[]")
        return BCYGson.get().fromJson(json, object : TypeToken<LinkedList<String?>?>() {}.type)
    }

    private fun saveHistory() {
        val patch = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 11927)
        if (patch.isSupported) {
            return
        }
        // An empty or null list is stored as "[]", the same default that loadHistory reads back.
        val json = if (history.isNullOrEmpty()) {
            "[]"
        } else {
            BCYGson.get().toJson(history)
        }
        SPHelper.putString(App.context(), "bcy_lastsearch", "bcy_lastsearch", json)
    }
}
