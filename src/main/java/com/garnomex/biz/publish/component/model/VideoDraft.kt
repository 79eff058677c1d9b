/*
 * Keeps a video draft's tags, cover and media type. reset restores all three to their starting
 * values, while clearTags only empties the tags.
 */
package com.garnomex.biz.publish.component.model

class VideoDraft {
    /**
     * Nullable, so callers can still assign null despite the empty default.
     */
    var tags: Array<String>? = arrayOf()
        get() {
            return field
        }
        set(value) {
            field = value
        }
    var cover: String? = ""
        get() {
            return field
        }
        set(value) {
            field = value
        }
    var mediaType: String = "video"
        set(value) {
            field = value
        }

    fun clearTags() {
        tags = arrayOf()
    }


    fun reset() {
        tags = arrayOf()
        cover = ""
        mediaType = "video"
    }
}
