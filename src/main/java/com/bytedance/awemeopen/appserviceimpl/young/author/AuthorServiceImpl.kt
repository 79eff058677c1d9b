/*
 * Loads an author's profile and pages of their published items, doing each remote call in an
 * AoPool.scheduleLambda task and handling its result in a follow-up enqueueLambda task. Item pages
 * go to the callback and are stored per secUid in an EntryCache. getPlaybackInfo reads that cache
 * and onComplete empties it.
 */
package com.bytedance.awemeopen.appserviceimpl.young.author

import android.content.Context
import com.bytedance.awemeopen.bizmodels.dto.User2
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.service.feed.FeedListCallback
import com.bytedance.awemeopen.common.service.young.author.ContainerBridgeModule
import com.bytedance.awemeopen.domain.base.callback.ResultCallback
import com.bytedance.awemeopen.domain.user2.CacheEntry
import com.bytedance.awemeopen.domain.user2.EntryCache
import com.bytedance.awemeopen.domain.young.remote.OpenApiClient
import com.bytedance.awemeopen.infra.base.task.AoPool

class AuthorServiceImpl : ContainerBridgeModule {

    /**
     * Only startPlayback writes here, so getPlaybackInfo returns null for a secUid until one of
     * its pages has loaded.
     */
    private val repository: EntryCache = EntryCache()

    override fun fetchPlayback(
        context: Context,
        secUid: String,
        callback: ResultCallback<User2>
    ) {
        AoPool.scheduleLambda {
            val res = OpenApiClient.fetchOtherInfo(context, secUid)
            AoPool.enqueueLambda {
                res.handle({
                    // A response without data or user data gives onResult(null), not an error.
                    if (it.data?.userData != null) {
                        callback.onResult(it.data?.userData)
                    } else {
                        callback.onResult(null)
                    }
                }, { error, _ -> callback.onError(error) })
            }
        }
    }


    override fun startPlayback(
        context: Context,
        secUid: String,
        count: Int,
        cursor: Long,
        callback: FeedListCallback
    ) {
        AoPool.scheduleLambda {
            val res = OpenApiClient.fetchPublishItems(
                context, secUid, count, cursor
            )
            AoPool.enqueueLambda {
                res.handle({
                    val resp = it.data
                    if (resp == null) {
                        callback.onError(null)
                        return@handle
                    }

                    val updatedCursor: Long
                    try {
                        // A missing or non-numeric cursor goes to onError, and nothing is cached;
                        // for example, "abc" makes toLong throw NumberFormatException.
                        updatedCursor = resp.cursor?.toLong() ?: throw IllegalArgumentException()
                    } catch (ex: Exception) {
                        callback.onError(ex)
                        return@handle
                    }

                    // Copies the list and gives each item the response's logPb; a null list
                    // becomes an empty page that is still cached.
                    val awemes = (resp.awemeList ?: emptyList()).run {
                        val list = arrayListOf<Aweme>()
                        list.addAll(this)
                        list.forEach { it.logPb = resp.logPb }
                        list
                    }
                    // A zero cursor means there is no further page, whatever the server flag says
                    val hasMore = resp.hasMore && updatedCursor != 0L
                    // Example: the server sends hasMore true with cursor 0, so false is stored and
                    // reported.
                    repository.put(secUid, CacheEntry(awemes, updatedCursor, hasMore))
                    callback.onSuccess(awemes, updatedCursor, hasMore)
                }, { error, _ -> callback.onError(error) })
            }
        }
    }

    override fun getPlaybackInfo(secUid: String): CacheEntry? = repository.get(secUid)

    /**
     * Drops every cached page, so later getPlaybackInfo calls return null until pages are loaded
     * again.
     */
    override fun onComplete() = repository.clear()

}
