/*
 * Hands out one SpStoreRepo for each repo name and mode pair. Each repo is backed by the
 * SharedPreferences file named after the repo and is cached after the first request.
 */
package com.bytedance.timon.foundation.impl

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.bytedance.timon.foundation.interfaces.IStore
import com.bytedance.timon.foundation.interfaces.IStoreRepo

class SPStoreImpl : IStore {

    private val repos = mutableMapOf<String, IStoreRepo>()

    override fun getRepo(context: Application?, repoName: String, mode: Int): IStoreRepo {
        val key = buildKey(repoName, mode)
        if (repos[key] == null) {
            // The file is always opened with MODE_PRIVATE, so mode only separates cache entries. A
            // null context yields a repo with no preferences.
            val sp: SharedPreferences? = context?.getSharedPreferences(repoName, Context.MODE_PRIVATE)
            repos[key] = SpStoreRepo(sp)
        }
        return repos[key]!!
    }

    private fun buildKey(name: String, mode: Int): String {
        return "${name}_$mode"
    }
}
