/*
 * Maps three deep-link paths to handlers that open the message inbox, the conversation list or one
 * conversation. getRoutes gives the router a path-to-handler map, and each DeepLinkHandler2 wraps
 * a companion function that receives a context, a uri and the link parameters. All three functions
 * check in the same order: a null context stops, a logged-out user is sent to the login page, and
 * if isNewIMEnable is false the user goes to goPrivateMessageList of the user-package
 * IMessageService. Only after these checks are the parameters read, and every path returns true.
 */
package com.garnomex.biz.message.cmc

import android.content.Context
import android.net.Uri
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.service.message.IMessageService
import com.garnomex.commonbiz.service.user.service.IAccountService
import com.garnomex.lib.base.utils.safeToInt
import com.garnomex.lib.base.utils.safeToLong
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.cmc.deeplink.BaseDeepLinkHandler
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 *  deepLink 统一管理
 */
class MessageDeepLinkHandler : BaseDeepLinkHandler() {
    /**
     * The three wrappers are built once per handler instance, so every map from getRoutes holds
     * the same objects.
     */
    private val inboxHandler = DeepLinkHandler2(::openInbox)
    private val conversationListHandler = DeepLinkHandler2(::openConversationList)
    private val conversationSingleHandler = DeepLinkHandler2(::openConversationSingle)

    /**
     * A fresh map is built on each call, and keys must match the link path exactly.
     */
    override fun getRoutes(): Map<String, DeepLinkHandler2> {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9152)
        if (result.isSupported) return result.result as Map<String, DeepLinkHandler2>
        val routes = HashMap<String, DeepLinkHandler2>()
        routes["/home/message/inbox"] = inboxHandler
        routes["/message/conversation/list"] = conversationListHandler
        routes["/message/conversation/single"] = conversationSingleHandler
        return routes
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Opens a chat with the peer named in the link, or the conversation list when no peer id
         * remains.
         */
        private fun openInbox(context: Context?, uri: Uri?, params: Map<String, Any?>): Boolean {
            val result = PatchProxy.proxy(arrayOf(context, uri, params), null as Any?, changeQuickRedirect, true, 9154)
            if (result.isSupported) return result.result as Boolean
            if (context == null) {
                return true
            }
            if (!SessionManager.getInstance().isLogin) {
                CMC.getService(IAccountService::class.java).goLoginPage(context, null)
                return true
            }
            val messageService = CMC.getService(IMessageService::class.java)
            if (!messageService.isNewIMEnable()) {
                val publicService = CMC.getService(com.garnomex.commonbiz.service.user.service.IMessageService::class.java)
                publicService.goPrivateMessageList(context)
                return true
            }
            // to_uid and from_uid are cast to String, so they must be strings or absent. If to_uid
            // is the logged-in user's own ttuid, from_uid is used instead: with to_uid "7",
            // from_uid "9" and own ttuid "7", the chat opens with 9.
            var toUid: String? = params["to_uid"] as String?
            val fromUid = params["from_uid"] as String?
            if (toUid == SessionManager.getInstance().userSession.ttuid) {
                toUid = fromUid
            }
            // Also reached when to_uid was the user's own id and from_uid is missing.
            if (toUid.isNullOrEmpty()) {
                messageService.goConversationList(context)
            } else {
                val inboxType = (params["inbox"] as String?).safeToInt(5)
                // The peer id is passed as a Long from safeToLong, and the inbox type comes from
                // the optional "inbox" parameter.
                messageService.goConversationDetail(context, toUid.safeToLong(0), inboxType)
            }
            return true
        }

        /**
         * Ignores uri and params; after the shared checks it always opens the conversation list.
         */
        private fun openConversationList(context: Context?, uri: Uri?, params: Map<String, Any?>): Boolean {
            val result = PatchProxy.proxy(arrayOf(context, uri, params), null as Any?, changeQuickRedirect, true, 9155)
            if (result.isSupported) return result.result as Boolean
            if (context == null) {
                return true
            }
            if (!SessionManager.getInstance().isLogin) {
                CMC.getService(IAccountService::class.java).goLoginPage(context, null)
                return true
            }
            val imService = CMC.getService(IMessageService::class.java)
            if (!imService.isNewIMEnable()) {
                val publicService = CMC.getService(com.garnomex.commonbiz.service.user.service.IMessageService::class.java)
                publicService.goPrivateMessageList(context)
                return true
            }
            imService.goConversationList(context)
            return true
        }

        /**
         * Prefers conversation_id; without it, it falls back to the same uid swap as openInbox.
         */
        private fun openConversationSingle(context: Context?, uri: Uri?, params: Map<String, Any?>): Boolean {
            val result = PatchProxy.proxy(arrayOf(context, uri, params), null as Any?, changeQuickRedirect, true, 9153)
            if (result.isSupported) return result.result as Boolean
            if (context == null) {
                return true
            }
            if (!SessionManager.getInstance().isLogin) {
                CMC.getService(IAccountService::class.java).goLoginPage(context, null)
                return true
            }
            val imService = CMC.getService(IMessageService::class.java)
            if (!imService.isNewIMEnable()) {
                val publicService = CMC.getService(com.garnomex.commonbiz.service.user.service.IMessageService::class.java)
                publicService.goPrivateMessageList(context)
                return true
            }
            val cid = params["conversation_id"] as String?
            if (cid.isNullOrEmpty()) {
                var toUid: String? = params["to_uid"] as String?
                val fromUid = params["from_uid"] as String?
                if (toUid == SessionManager.getInstance().userSession.ttuid) {
                    toUid = fromUid
                }
                val inboxType = (params["inbox"] as String?).safeToInt(5)
                // Unlike openInbox, a missing peer id opens nothing here, yet the function still
                // returns true.
                if (!toUid.isNullOrEmpty()) {
                    imService.goConversationDetail(context, toUid.safeToLong(0), inboxType)
                }
            } else {
                // The conversation-id overload is passed null as the inbox type.
                imService.goConversationDetail(context, cid, null)
            }
            return true
        }
    }
}
