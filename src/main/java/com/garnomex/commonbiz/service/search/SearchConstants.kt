/*
 * Groups search string constants into nested objects for tab identifiers, tracking event names,
 * tracking parameter keys and a recommend key. Every entry is a const val String, so its value is
 * inlined at each use site, and changing a value means recompiling the code that uses it.
 */
package com.garnomex.commonbiz.service.search

object SearchConstants {
    object SearchTabValues {
        const val DEFAULT = "default"
        const val USER = "user"
        const val HASHTAG = "hashtag"
        const val COMIC = "comic"
        const val DISCUSS = "discuss"
        const val SERIAL = "serial"
    }

    /**
     * These names are reported as-is, so renaming a value changes what every tracking call that
     * uses it sends.
     */
    object SearchEvents {
        const val CLICK_DOWNLOAD = "click_download"
        const val SEARCH_HOT_WORDS_CHANGE = "search_hot_words_change"
        const val SEARCH_HOT_WORDS_SHOW = "search_hot_words_show"
        const val SEARCH_HOT_WORDS_CLICK = "search_hot_words_click"
        const val USER_IMPRESSION = "user_impression"
        const val PROFILE_LIST_STAYTIME = "profile_list_staytime"
        const val HASHTAG_IMPRESSION = "hashtag_impression"
        const val HASHTAG_LIST_STAYTIME = "hashtag_list_staytime"
        const val GC_ENTRANCE_SHOW = "gc_entrance_show"
        const val GC_ENTRANCE_CLICK = "gc_entrance_click"
        const val SERIAL_IMPRESSION = "serial_impression"
        const val CLICK_MORE_RESULT = "click_more_result"
    }

    /**
     * These are parameter keys sent alongside the event names above, not event names themselves.
     */
    object SearchParams {
        const val SUB_RANK = "sub_rank"
        const val SEARCH_TYPE = "search_type"
        const val RESULT_TYPE = "result_type"
    }

    object SearchRecommend {
        const val SEARCH_RECOMMEND = "search_recommend"
    }
}
