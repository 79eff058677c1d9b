/*
 * Groups string constants for publishing into nested objects: action names, the publish type key,
 * a note album type, and content type values.
 */
package com.garnomex.commonbiz.photo

object PublishConstants {

    object PublishActions {
        const val clickAction = "publish_click"
        const val cancelAction = "publish_cancel"
        const val goToPublishAction = "go_to_publish"
    }

    object PublishTypeKey{
        const val typeKey = "publish_type"
    }
    object NoteAlbumKeys {
        const val albumType = "publish_note_album"
    }

    object ContentTypes{
        const val emptyType = ""
        const val momentType = "moment"
        const val articleType = "article"
        const val videoType = "video"
    }

}
