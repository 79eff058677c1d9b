/*
 * Groups string constants for tracking: object types, detail sections, source pages, impression
 * fields and click actions. The nested objects only scope their constants and hold no state. Every
 * value is a compile-time snake_case string.
 */
package com.calvito.bcywebview.base

object TrackKeys {

    /**
     * Constants are reached by qualified name, for example TrackKeys.ObjectTypeKeys.item, which
     * gives the string "item".
     */
    object ObjectTypeKeys {

        const val item = "item"

        const val comment = "comment"

        const val reply = "reply"

        const val friend = "friend"

        const val follow = "follow"

        const val host = "host"
    }

    object DetailSectionKeys {

        const val detailContent = "detail_content"

        const val detailComment = "detail_comment"

        const val detailCommentReply = "detail_comment_reply"
    }

    object FromPageKeys {

        const val smsVerification = "sms_verification"

        const val myMessageGask = "my_message_gask"

        const val advanceInterestChoice = "advance_interest_choice"

        const val authorRecommend = "author_recommend"

        const val serialItemSelect = "serial_item_select"
    }

    /**
     * Several names here end in id or cnt, but every constant is still a String, so the names
     * alone say nothing about the type of any value passed with them.
     */
    object ImpressionKeys {

        const val impressionType = "impression_type"

        const val commentObject = "comment_object"

        const val authorId = "author_id"

        const val recommendChannel = "recommend_channel"

        const val itemCnt = "item_cnt"

        const val relationship = "relationship"
    }

    object ClickActionKeys {

        const val enterAuthorRecommend = "enter_author_recommend"

        const val enterCommentReply = "enter_comment_reply"

        const val commentInput = "comment_input"

        const val clickAddToSerial = "click_add_to_serial"

        const val addToSerial = "add_to_serial"
    }
}
