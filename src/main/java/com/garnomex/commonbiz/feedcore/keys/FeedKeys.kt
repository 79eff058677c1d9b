/*
 * Groups string keys shared by feed code as compile-time constants in a companion, so callers
 * write FeedKeys.originItemId and similar instead of repeating literals.
 */
package com.garnomex.commonbiz.feedcore.keys

class FeedKeys {

    companion object {
        const val comicChapterId = "comic_chapter_id"
        const val originCardContent = "origin_card_content"
        const val repostCardContent = "repost_card_content"
        const val repostButton = "repost_button"
        const val recommendWords = "recommend_words"

        const val originItemId = "origin_item_id"
        const val originItemType = "origin_item_type"
        const val originAuthorId = "origin_author_id"

        const val picShowType = "pic_show_type"
    }
}
