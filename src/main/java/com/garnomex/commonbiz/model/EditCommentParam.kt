/*
 * Serializable bag of values for a comment edit or reply; every field starts null and has no JSON
 * key annotation.
 */
package com.garnomex.commonbiz.model

import java.io.Serializable

class EditCommentParam : Serializable {

    var replyId: String? = null

    var relation: Int? = null

    var itemId: String? = null

    var itemType: String? = null

    var itemUid: String? = null

    var commentId: String? = null

    var commentAuthorId: String? = null

    var userName: String? = null

    var videoDuration: String? = null

    var commentType: Int? = null

    //评论回复的位置
    var commentPositon: Int? = null

    var replyAuthorId: String? = null

    //埋点参数
    var logParams: String? = null

    /**
     * TagDetail tags tied to the comment, or null when none are set.
     */
    var tags: List<TagDetail>? = null
}
