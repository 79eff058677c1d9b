/*
 * A serializable list item that pairs an IM Message with its display data: time, cover URL, user
 * info, attachment upload state, padding and inbox type. equals compares all of these. hashCode
 * mixes only beforeMessageTime, message and userInfo, so cards that are equal under equals always
 * share a hash.
 */
package com.garnomex.biz.message.detail.model

import com.garnomex.commonbiz.model.message.MessageUserInfo
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.im.core.model.Message
import java.io.Serializable

/**
 * 消息实体
 */
class MessageCard(
        var beforeMessageTime: Long,//消息时间
        var message: Message? ) : Serializable {

    var imageUrl:String? = null//封面地址
    var paddingBottom = 0
    var userInfo: MessageUserInfo? = null//用户信息
    var attachmentStatus: Int? = null
    var attachmentUploadProgress: Int? = null
    var inboxType: Int? = null

    /**
     * Besides comparing the Message objects, equals also compares the messages' msgStatus and
     * messageStatus. A status change therefore makes two cards unequal, whatever Message.equals
     * reports.
     */
    override fun equals(other: Any?): Boolean {
        val proxyResult = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect,false,9199)
        if (proxyResult.isSupported) return proxyResult.result as Boolean

        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        other as MessageCard

        if (beforeMessageTime != other.beforeMessageTime) return false
        if (message != other.message) return false
        if (userInfo != other.userInfo) return false
        if (message?.msgStatus != other.message?.msgStatus) return false
        if (message?.messageStatus != other.message?.messageStatus) return false
        if (attachmentStatus != other.attachmentStatus) return false
        // Upload progress counts too, so each progress step yields an unequal card.
        if (attachmentUploadProgress != other.attachmentUploadProgress) return false
        if (paddingBottom != other.paddingBottom) return false
        if (imageUrl != other.imageUrl) return false
        if (inboxType != other.inboxType) return false

        return true
    }

    override fun hashCode(): Int {
        val proxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect,false,9198)
        if (proxyResult.isSupported) return proxyResult.result as Int
        // Computes (hash(time)*31 + hash(message))*31 + hash(userInfo), with a null counted as 0.
        // For example, a time hash of 1 with a null message and null user gives 31, then 31, then
        // 961.
        var result = beforeMessageTime.hashCode().times(31)
        result = result.plus(message?.hashCode() ?: 0)
        result = result.times(31).plus(userInfo?.hashCode() ?: 0)
        return result
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
