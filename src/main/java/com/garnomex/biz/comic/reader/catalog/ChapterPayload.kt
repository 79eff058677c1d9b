package com.garnomex.biz.comic.reader.catalog

// Partial-bind payloads for chapter items.
object ChapterPayload {
    /**
     * ChapterViewHolder matches payloads by equality, so the values must stay distinct.
     */
    const val PAYLOAD_TITLE = 2
    const val PAYLOAD_ICON = 1
}
