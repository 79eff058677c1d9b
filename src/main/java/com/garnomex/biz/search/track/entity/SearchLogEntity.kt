/*
 * Builds the key-value payload of a search analytics event through chained calls that each write
 * one key via LogEntity.put and return the same instance. Nullable arguments that are null leave
 * their key out entirely rather than writing null. The two boolean flags are always written, as
 * the strings "1" or "0". Numeric fields keep their Int type.
 */
package com.garnomex.biz.search.track.entity

import com.garnomex.lib.base.track.entity.LogEntity

class SearchLogEntity : LogEntity() {
    fun withSearchId(searchId: String?): SearchLogEntity {
        if (searchId == null) return this
        put("search_id", searchId)
        return this
    }

    fun withSearchRank(searchRank: Int?): SearchLogEntity {
        if (searchRank == null) return this
        // Stored as a number, for example rank 3 is written as 3, not "3".
        put("search_rank", searchRank)
        return this
    }

    fun withSearchType(searchType: String?): SearchLogEntity {
        if (searchType == null) return this
        put("search_type", searchType)
        return this
    }

    fun withSearchPurpose(searchPurpose: String?): SearchLogEntity {
        if (searchPurpose == null) return this
        put("search_purpose", searchPurpose)
        return this
    }

    fun withKeyWords(keyWords: String?): SearchLogEntity {
        if (keyWords == null) return this
        put("key_words", keyWords)
        return this
    }

    fun withSearchSource(searchSource: String?): SearchLogEntity {
        if (searchSource == null) return this
        put("search_source", searchSource)
        return this
    }

    fun withOutside(isOutside: Boolean): SearchLogEntity {
        // Never omitted: false writes "0".
        put("is_outside", if (isOutside) "1" else "0")
        return this
    }

    fun withEmpty(isEmpty: Boolean): SearchLogEntity {
        // Written on every call, as with is_outside.
        put("is_empty", if (isEmpty) "1" else "0")
        return this
    }

    fun withRequestId(requestId: String?): SearchLogEntity {
        if (requestId == null) return this
        put("request_id", requestId)
        return this
    }

    fun withSugIsEmpty(sugIsEmpty: Int?): SearchLogEntity {
        if (sugIsEmpty == null) return this
        // Kept as an Int, so 1 is written as a number, unlike is_empty, which is a string.
        put("sug_is_empty", sugIsEmpty)
        return this
    }

    fun withSugRequestId(sugRequestId: String?): SearchLogEntity {
        if (sugRequestId == null) return this
        put("sug_request_id", sugRequestId)
        return this
    }

}
