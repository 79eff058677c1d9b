/*
 * Hands out one KevaStoreRepo for each repo name and mode pair. The Keva repo is opened on the
 * first request, and later requests get the cached wrapper back.
 */
package com.bytedance.timon.ext.keva

import android.app.Application
import com.bytedance.keva.Keva
import com.bytedance.timon.foundation.interfaces.IStore
import com.bytedance.timon.foundation.interfaces.IStoreRepo

class KevaStoreImpl : IStore {

    /**
     * Cached wrappers keyed by buildKey. For example, "cfg" with mode 1 ("cfg_1") and with mode 2
     * ("cfg_2") are separate entries.
     */
    private val repos = mutableMapOf<String, IStoreRepo>()

    override fun getRepo(context: Application?, repoName: String, mode: Int): IStoreRepo {
        val key = buildKey(repoName, mode)
        if (repos[key] == null) {
            val keva = Keva.getRepo(repoName, mode)
            repos[key] = KevaStoreRepo(keva)
        }
        return repos[key]!!
    }

    private fun buildKey(name: String, mode: Int): String {
        return "${name}_$mode"
    }
}
