/*
 * Loads an author's profile and two paged lists of that author's posts, running each UserApi call
 * inside AoPool.scheduleLambda and handing the result to callbacks from a task queued with
 * AoPool.enqueueLambda. Both profile lookups share one private helper. The two list paths follow
 * the same steps: read the page cursor, copy logPb onto every item, filter by the requested feed
 * types, cache the page under its tag, and report it. loadFeedPage writes to secUidCache and
 * refreshFeedPage writes to openIdCache. Both caches keep their entries until onComplete clears
 * them.
 */
package com.bytedance.awemeopen.appserviceimpl.author

import android.content.Context
import com.bytedance.awemeopen.appserviceimpl.ServiceRegistry
import com.bytedance.awemeopen.bizmodels.dto.User2
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.feed.d.AwemeFilter
import com.bytedance.awemeopen.common.action.FeedActionHandler
import com.bytedance.awemeopen.common.service.feed.FeedListCallback
import com.bytedance.awemeopen.common.service.feed.FeedPageState
import com.bytedance.awemeopen.common.service.feed.FeedRepository
import com.bytedance.awemeopen.common.feedtype.PhotoFeedType
import com.bytedance.awemeopen.common.feedtype.VideoFeedType
import com.bytedance.awemeopen.domain.base.callback.ResultCallback
import com.bytedance.awemeopen.domain.user2.CacheEntry
import com.bytedance.awemeopen.domain.user2.EntryCache
import com.bytedance.awemeopen.domain.user2.UserApi
import com.bytedance.awemeopen.infra.base.task.AoPool

class AuthorServiceImpl : FeedRepository {

    /**
     * Holds pages from loadFeedPage, keyed by the page tag, and read back by queryFeedDetail.
     */
    private val secUidCache = EntryCache()
    /**
     * Holds pages from refreshFeedPage, keyed by the page tag, and read back by
     * queryCachedFeedDetail.
     */
    private val openIdCache = EntryCache()

    override fun fetchFeedResponse(context: Context, secUid: String, callback: ResultCallback<User2>) = fetchUser(context, secUid, "", callback)

    override fun fetchCachedFeedResponse(context: Context, userOpenId: String, callback: ResultCallback<User2>) = fetchUser(context, "", userOpenId, callback)

    /**
     * Each public caller fills exactly one identifier and passes an empty string for the other.
     */
    private fun fetchUser(context: Context, secUid: String, userOpenId: String, callback: ResultCallback<User2>) {
        AoPool.scheduleLambda {
            val result = UserApi.instance.fetchProfile(context, secUid, userOpenId)
            AoPool.enqueueLambda {
                // A response without a user reaches the callback as a null result, not as an
                // error.
                result.handle({ val it = this
                    it.user?.let { user ->
                        ServiceRegistry.instance.getService(FeedActionHandler::class.java).removeById(secUid, user.followStatus)
                        callback.onResult(user)
                    } ?: callback.onResult(null)
                }) { e, _ -> callback.onError(e) }
            }
        }
    }

    /**
     * Only tag, pageSize and cursor are set, so the type filter reads whatever items a new
     * FeedPageState holds.
     */
    override fun loadFeedPageByCursor(context: Context, secUid: String, pageSize: Int, cursor: Long, callback: FeedListCallback) = FeedPageState().let {
        it.tag = secUid
        it.pageSize = pageSize
        it.cursor = cursor
        loadFeedPage(context, it, callback)
    }

    override fun loadFeedPage(context: Context, articleListParams: FeedPageState, callback: FeedListCallback) {
        AoPool.scheduleLambda {
            val result = UserApi.instance.fetchPublishedVideos(context, articleListParams.tag, articleListParams.pageSize, articleListParams.cursor)
            // The error branch swaps a null exception for a RuntimeException, so onError always
            // receives a non-null value.
            AoPool.enqueueLambda {
                result.handle({ val it = this
                    // A missing list is treated as an empty page, not as a failure.
                    if (it.awemeList == null) {
                        it.awemeList = ArrayList()
                    }
                    var cursor: Long
                    // In this path a missing maxCursor fails the whole page, while refreshFeedPage
                    // defaults it to "0" instead.
                    if (it.maxCursor == null) {
                        callback.onError(RuntimeException())
                        return@handle
                    } else {
                        try {
                            // A non-numeric cursor such as "abc" makes toLong throw, and that
                            // exception goes to onError.
                            cursor = (it.maxCursor ?: throw IllegalArgumentException()).toLong()
                        } catch (e: Exception) {
                            callback.onError(e)
                            return@handle
                        }
                    }
                    val awemeList = ArrayList<Aweme>()
                    it.awemeList?.let { list ->
                        awemeList.addAll(list)
                        // logPb is copied before filtering, so every item that survives the filter
                        // carries the response's logPb.
                        awemeList.forEach { aweme ->
                            aweme.logPb = it.logPb
                        }
                    }
                    val filteredList = awemeList.filter(articleListParams)
                    // A cursor of 0 stops paging even if the response reports more, e.g. hasMore
                    // true with maxCursor "0" gives false.
                    val hasMore = it.hasMore && cursor != 0L
                    // The cache gets a mutable copy, so later edits to the cached list do not
                    // change the list given to the callback.
                    secUidCache.put(articleListParams.tag, CacheEntry(filteredList.toMutableList(), cursor, hasMore))
                    callback.onSuccess(filteredList, cursor, hasMore)
                }) { e, _ -> callback.onError(e ?: RuntimeException()) }
            }
        }
    }

    override fun refreshFeedPageByCursor(context: Context, secUid: String, pageSize: Int, cursor: Long, callback: FeedListCallback) {
        FeedPageState().let {
            it.tag = secUid
            it.pageSize = pageSize
            it.cursor = cursor
            refreshFeedPage(context, it, callback)
        }
    }

    override fun refreshFeedPage(context: Context, articleListParams: FeedPageState, callback: FeedListCallback) {
        AoPool.scheduleLambda {
            val result = UserApi.instance.fetchFavourites(context, articleListParams.tag, articleListParams.pageSize, articleListParams.cursor)
            AoPool.enqueueLambda {
                result.handle({ val it = this
                    if (it.awemeList == null) {
                        it.awemeList = ArrayList()
                    }
                    if (it.maxCursor == null) {
                        // Defaulting to "0" means a response without a cursor ends paging through
                        // the hasMore check below.
                        it.maxCursor = "0"
                    }

                    val cursor: Long
                    try {
                        cursor = (it.maxCursor ?: throw IllegalArgumentException()).toLong()
                    } catch (e: Exception) {
                        callback.onError(e)
                        return@handle
                    }

                    val awemeList = ArrayList<Aweme>()
                    it.awemeList?.let { list ->
                        awemeList.addAll(list)
                        awemeList.forEach { aweme ->
                            aweme.logPb = it.logPb
                        }
                    }
                    val filteredList = awemeList.filter(articleListParams)

                    val hasMore = it.hasMore && cursor != 0L
                    openIdCache.put(articleListParams.tag, CacheEntry(filteredList.toMutableList(), cursor, hasMore))
                    callback.onSuccess(filteredList, cursor, hasMore)
                }) { e, _ -> callback.onError(e ?: RuntimeException()) }
            }
        }
    }

    override fun queryFeedDetail(secUid: String): CacheEntry? = secUidCache.get(secUid)

    override fun queryCachedFeedDetail(secUid: String): CacheEntry? = openIdCache.get(secUid)

    /**
     * Clears the pages stored by both list paths, after which both query methods read from emptied
     * caches.
     */
    override fun onComplete() {
        secUidCache.clear()
        openIdCache.clear()
    }

    // Keeps only the items whose kind is requested in the page parameters.
    private fun List<Aweme>.filter(params: FeedPageState): List<Aweme> {
        // An item is kept when video types are requested and isSupportedType accepts it, or when
        // photo types are requested and isType2Or68 accepts it. If the requested types include
        // neither kind, every item is dropped.
        val hasVideoType = params.items.any {
            it is VideoFeedType
        }

        val hasPhotoType = params.items.any {
            it is PhotoFeedType
        }

        return this.filter {
            (hasVideoType && AwemeFilter.isSupportedType(it)) || (hasPhotoType && AwemeFilter.isType2Or68(it))
        }
    }
}
