package com.garnomex.commonbiz.service.user.service

import android.content.Context
import com.garnomex.lib.cmc.service.ICMCService

interface IMessageService : ICMCService {
    /**
     * Context is nullable here, while the other entry points in this interface require a non-null
     * Context.
     */
    fun goMessage(context: Context?)
    /**
     * 查看私信列表
     */
    fun goPrivateMessageList(context: Context)

    /**
     * 去举报用户私信
     * @param context 必须是Activity
     * @param toUserId 用户uid
     * @param toUserName 用户名称
     */
    fun goPrivateMessageReport(context: Context, toUserId: String?, toUserName: String?)

    /**
     * 去举报某条私信
     * @param context 必须是Activity
     * @param toUserId 用户uid
     * @param toUserName 用户名称
     * @param conversationId 会话id
     */
    fun goPrivateMessageReport(
        context: Context,
        toUserId: String?,
        toUserName: String?,
        conversationId: String?
    )

    /**
     * 查看私信设置
     */
    fun goPrivateMessageSetting(context: Context)
}
