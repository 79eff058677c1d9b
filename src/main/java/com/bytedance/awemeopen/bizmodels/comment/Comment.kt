/*
 * Gson model of a comment and its nested replies. Annotated properties map to JSON keys, while the
 * @Transient ones (translatedText, defaultText, foldInfo) are skipped by Gson and hold client-side
 * state only. Equality and hashing use cid alone.
 */
package com.bytedance.awemeopen.bizmodels.comment

import com.bytedance.awemeopen.bizmodels.dto.User2
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.feed.video.TextExtraStruct
import com.bytedance.awemeopen.bizmodels.sticker.StickerInfo
import com.google.gson.annotations.SerializedName
import kotlin.jvm.Transient

open class Comment {
    @SerializedName("aweme_id")
    var awemeId: String = ""

    @JvmField
    @SerializedName("cid")
    var cid: String? = ""

    @SerializedName("create_time")
    var createTime: Long = 0

    @SerializedName("digg_count")
    var diggCount: Int = 0

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("text")
    var text: String = ""

    @Transient
    var translatedText: String = ""

    @Transient
    val defaultText: String = ""

    @JvmField
    @SerializedName("reply_comment")
    var replyComment: List<Comment>? = null

    @JvmField
    @SerializedName("reply_comment_total")
    var replyCommentTotal: Long = 0

    @SerializedName("user")
    var user: User2? = null

    @SerializedName("user_digged")
    var userDigged: Int = 0

    @SerializedName("text_extra")
    var textExtra: List<TextExtraStruct>? = null

    @SerializedName("label_text")
    var labelText: String = ""

    @SerializedName("label_type")
    var labelType: Int = 0

    var highlighted = false

    @SerializedName("reply_id")
    var replyId: String = ""

    @SerializedName("forward_id")
    var forwardId: String = ""

    @SerializedName("reply_to_username")
    var replyToUsername: String = ""

    @SerializedName("reply_to_reply_id")
    var replyToReplyId: String = ""

    /**
     * Boxed, so a missing key leaves null, unlike the counts that default to 0.
     */
    @SerializedName("reply_collapse_count")
    var replyCollapseCount: Int? = null

    @SerializedName("sticker")
    var sticker: StickerInfo? = null

    @SerializedName("alias_aweme")
    var aliasAweme: Aweme? = null

    @SerializedName("image_list")
    var imageList: List<CommentImageStruct>? = null

    var index: Int = 0
    var stickyTop = false

    /**
     * Requires the exact runtime class, so a subclass instance never equals a plain Comment;
     * beyond that only cid counts, e.g. two comments with cid "7" and different text are equal,
     * and two comments with null cid are equal too.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Comment

        if (cid != other.cid) return false

        return true
    }

    /**
     * Mirrors equals; since cid is mutable, changing it while the object sits in a HashSet or is a
     * HashMap key makes that entry unfindable.
     */
    override fun hashCode(): Int {
        return cid?.hashCode() ?: 0
    }

    interface CommentFlags {
        companion object {
            const val FLAG_ONE = 0x00000001
            const val FLAG_TWO = 0x00000002
            const val FLAG_FOUR = 0x00000004
            const val FLAG_NINE = 0x00000009
            const val FLAG_TEN = 0x0000000A
        }
    }

    companion object {
        const val TYPE_ONE = 1
        const val TYPE_TWO = 2
        const val TYPE_ELEVEN = 11
    }

    @Transient
    var foldInfo: FoldInfo = FoldInfo()
}
