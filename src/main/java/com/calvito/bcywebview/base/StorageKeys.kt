/*
 * Holds constant string keys for cached values: comment content, the hash tag since value and the
 * article font size.
 */
package com.calvito.bcywebview.base

interface StorageKeys {

    interface CacheKeys {

        /**
         * Because the companion is named, Java callers reach these keys through
         * CacheKeys.CacheKeysHolder.
         */
        companion object CacheKeysHolder {

            const val commentContentKey = "comment_content_cache"

            const val hashTagSinceKey = "hash_tag_since"

            const val articleFontSizeKey = "article_font_size"

        }
        
    }
}
