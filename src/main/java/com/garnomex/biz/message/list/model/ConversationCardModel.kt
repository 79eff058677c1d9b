/*
 * Holds the display state of one conversation row as mutable fields, for either a user chat or the
 * official-message card. Value equality covers every field, and two avatar URLs count as equal
 * when they are identical or when BitmapSaver reports the same cache key for both. hashCode uses
 * only a subset of those fields. clone returns a shallow copy made by Object.clone.
 */
package com.garnomex.biz.message.list.model

import com.garnomex.commonbiz.model.message.MessageUserInfo
import com.garnomex.imageloader.utils.BitmapSaver
import java.io.Serializable

class ConversationCardModel : Serializable, Cloneable {

    var conversationName: String? = null

    var conversationId: String? = null

    var ttuid = 0L
    var avatarUrl: String? = null

    var lastMessageContent: String? = null
    var msgStatusText: String? = null

    var showTime: Long = 0
    var unreadCount: Long = 0
    var draftContent: String? = null
    var userInfo: MessageUserInfo? = null
    var stickTop :Boolean = false


    var isOfficialMessage: Boolean = false // 官方消息

    override fun equals(other: Any?): Boolean {
        if (other is ConversationCardModel) {
            // Avatar URLs that differ as strings can still match when they map to the same image
            // cache key.
            return other.conversationId == conversationId
                    && (other.avatarUrl == avatarUrl || BitmapSaver.isSameCacheKey(other.avatarUrl, avatarUrl))
                        && other.conversationName == conversationName
                        && other.lastMessageContent == lastMessageContent
                        && other.showTime == showTime
                        && other.unreadCount == unreadCount
                        && other.ttuid == ttuid
                        && other.stickTop == stickTop
                        && other.userInfo == userInfo
                        && other.msgStatusText == msgStatusText
                        && other.draftContent == draftContent
                        && other.isOfficialMessage == isOfficialMessage
        } else {
            return false
        }
    }

    override fun hashCode(): Int {
        // Seven fields are combined with the usual multiply-by-31 scheme, and a null string adds
        // 0. stickTop, userInfo, the status text, the draft and the official flag are left out.
        var result = conversationId?.hashCode() ?: 0
        result = 31 * result + ttuid.hashCode()
        result = 31 * result + (avatarUrl?.hashCode() ?: 0)
        result = 31 * result + (conversationName?.hashCode() ?: 0)
        result = 31 * result + (lastMessageContent?.hashCode() ?: 0)
        result = 31 * result + showTime.hashCode()
        result = 31 * result + unreadCount.hashCode()
        return result
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): ConversationCardModel {
        // The copy is shallow, so the clone shares the original's userInfo object.
        return super.clone() as ConversationCardModel
    }
}
