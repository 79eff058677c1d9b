/*
 * Declares what callers need from the messaging part as an ICMCService. It covers opening the
 * conversation list or one conversation, supplying the message tab's Fragment, and telling whether
 * the new IM is on. It also shares an item or a question to a user by ttuid and builds share
 * panels and menu groups from a list of share users.
 */
package com.garnomex.commonbiz.service.message

import android.content.Context
import androidx.fragment.app.Fragment
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.QuestionInfo
import com.garnomex.commonbiz.model.ShareItemWithUsersModel
import com.garnomex.commonbiz.model.message.MessageUserInfo
import com.garnomex.design.sharedialog.MenuGroup
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.service.ICMCService

/**
 * The message part's service as the bottom message tab, the app's start, the message deep links and the share
 * panels ask for it.
 */
interface IMessageService : ICMCService {
    fun goConversationList(context: Context)

    /**
     * Four overloads open a conversation: by conversation id and user info, by user info alone, or
     * by ttuid with or without an inbox type.
     */
    fun goConversationDetail(context: Context, conversationId: String?, userInfo: MessageUserInfo?)

    fun goConversationDetail(context: Context, userInfo: MessageUserInfo?)

    fun goConversationDetail(context: Context, ttuid: Long)

    fun goConversationDetail(context: Context, ttuid: Long, inboxType: Int)

    fun getMessageFragment(): Fragment

    fun isNewIMEnable(): Boolean

    /**
     * The outcome comes back only through the two optional callbacks, either of which may be null;
     * nothing is returned.
     */
    fun shareItemByMessage(ttuid: Long, complex: Complex?, onSuccess: (() -> Unit)?, onFail: (() -> Unit)?)

    fun shareGaskByMessage(ttuid: Long, question: QuestionInfo?, onSuccess: (() -> Unit)?, onFail: (() -> Unit)?)

    fun openShareItemWithUsersPanel(context: Context?, complex: Complex?, trackNode: ITrackHandler?)

    fun openShareGaskWithOthersPanel(context: Context?, question: QuestionInfo?, trackNode: ITrackHandler?)

    /**
     * The list is delivered only through the optional callback, whereas getShareUserListFromLocal
     * returns one directly and may return null.
     */
    fun updateShareUserList(onSuccess: ((List<ShareItemWithUsersModel>) -> Unit)?)

    fun getShareUserListFromLocal(): List<ShareItemWithUsersModel>?

    fun createShareItemWithUsersMenuGroup(context: Context, complex: Complex?, list: List<ShareItemWithUsersModel>?,
            handler: ITrackHandler?): MenuGroup?

    fun createShareGaskWithUsersMenuGroup(context: Context, info: QuestionInfo?, list: List<ShareItemWithUsersModel>?,
            handler: ITrackHandler?): MenuGroup?
}
