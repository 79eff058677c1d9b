/*
 * Pages through tag search results, using public filter fields that the caller sets before calling
 * fetchFeeds. Each call rebuilds the tag list from keyword and queries FeedRepository.searchItems
 * for the current page. It then removes the searched and excluded tags from every post, hands the
 * list to the callback and advances the page.
 */
package com.garnomex.biz.circle.search.filter

import com.calvito.bcywebview.biz.main.mainpage.feed.constants.FeedRepository
import com.garnomex.commonbiz.feedcore.adapter.feed.FeedFetcher
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.commonbiz.text.TextUtils2

class TagFilterFeedLoader : FeedFetcher {

    var keyword: String? = null
    var excludeKeyword: String? = null
    var searchType: Int? = null
    var sortKey: String? = null
    var orderKey: String? = null

    /**
     * The next page to request, starting at 1. It resets on a fresh load and advances only after a
     * non-null page arrives.
     */
    private var pageIndex = 1

    private val tagNames = arrayListOf<String>()

    override fun fetchFeeds(isLoadMore: Boolean, callback: (List<Feed>?) -> Unit) {
        if (!isLoadMore) {
            pageIndex = 1
        }
        // The list is rebuilt on every call, so a changed keyword also applies to later pages.
        tagNames.clear()
        keyword?.let {
            tagNames.add(it)
        }
        // Without a searchType, nothing is requested and the callback is never invoked.
        searchType?.let {
            FeedRepository.searchItems(
                tagNames,
                excludeKeyword,
                pageIndex,
                it,
                sortKey,
                orderKey,
                object : FeedRepository.FeedCallback {
                    override fun onFeeds(list: List<Feed>?) {
                        // A null list neither calls back nor advances the page.
                        if (list == null) {
                            return
                        }

                        filterPostTags(list)
                        callback.invoke(list)
                        // Incremented after the callback, so a load-more right after a fresh load
                        // requests page 2.
                        pageIndex += 1
                    }

                    override fun onError(message: String, code: Int) {
                        callback(null)
                    }
                })
        }
    }

    private fun filterPostTags(list: List<Feed>) {
        if (list.isNotEmpty()) {
            list.forEach { feed ->
                if (feed.item_detail == null) {
                    return@forEach
                }
                val newTags = ArrayList<TagDetail>()
                // Drops every tag that isNonEmptyEqual reports as equal to keyword or
                // excludeKeyword.
                feed.item_detail.post_tags.forEach { tag ->
                    if (!TextUtils2.isNonEmptyEqual(tag.tag_name, keyword) &&
                            !TextUtils2.isNonEmptyEqual(tag.tag_name, excludeKeyword)) {
                        newTags.add(tag)
                    }
                }
                // Replaces the feed's tag list in place, so the callback receives already filtered
                // feeds.
                feed.item_detail.post_tags = newTags
            }
        }
    }
}
