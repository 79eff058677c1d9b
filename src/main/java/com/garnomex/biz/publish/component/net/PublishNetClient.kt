/*
 * Sends the publish module's network requests: the publish token, posting and editing answers,
 * image info, article drafts, loading items for edit, pick-work calls, deleting items and
 * reposting. Most methods follow one path. First a PatchProxy guard that can take over the call,
 * then an input check that returns silently without touching the callback. Then a request carrying
 * the current session token as session_key, which goes with the callback to BCYCaller.call on the
 * IPublishNetService from BCYCaller.getService. The token and new-answer calls go through
 * PublishNetHelper instead. The only state is the shared redirect field in the companion.
 */
package com.garnomex.biz.publish.component.net

import android.text.TextUtils
import com.garnomex.biz.publish.component.IPublishNetService
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.ArticleDraftResult
import com.garnomex.commonbiz.model.DraftContainer
import com.garnomex.commonbiz.model.EditMulti
import com.garnomex.commonbiz.model.PickWork
import com.garnomex.commonbiz.model.PostItem
import com.garnomex.commonbiz.model.PublishPicWorkItem
import com.garnomex.commonbiz.model.PublishToken
import com.garnomex.commonbiz.model.RepostRequest
import com.garnomex.commonbiz.model.SavePickWork
import com.garnomex.commonbiz.model.UploadImageInfo
import com.garnomex.commonbiz.model.UploadResult
import com.garnomex.commonbiz.model.publish.PushAnswerRequest
import com.garnomex.commonbiz.model.publish.PushEditAnswerRequest
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.plugin.upload.api.model.UploadFileStruct
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class PublishNetClient : PublishNetApi {

    override fun getPublishToken(callback: BCYDataCallback<PublishToken>?) {
        // When PatchProxy reports the call as supported, the method returns at once; each method
        // in this class opens with the same guard under its own number.
        if (PatchProxy.proxy(arrayOf(callback), this, changeQuickRedirect, false, 10455).isSupported) {
            return
        }
        // The token fetch is handed whole to PublishNetHelper, with no input check and no session
        // key added here.
        return PublishNetHelper.fetchPublishToken(callback)
    }

    override fun submitPostItem(postItem: PostItem?, gid: String?, callback: BCYDataCallback<UploadResult?>?) {
        if (PatchProxy.proxy(arrayOf(postItem, gid, callback), this, changeQuickRedirect, false, 10460).isSupported) {
            return
        }
        // A null item ends the call without invoking the callback, so a caller waiting on it gets
        // no response.
        if (postItem == null) {
            return
        }
        // An answer needs a target gid: with gid null or empty, e.g. "", request stays null and
        // nothing is sent.
        val request = if (!TextUtils.isEmpty(gid)) PushAnswerRequest.create() else null
        if (request != null) {
            request.token = SessionManager.getInstance().userSession.token
            // Content comes from the item's optional block and stays null when that block is
            // absent; multi is passed through as is, unlike submitPostItemWithId, which converts
            // each entry to EditMulti.
            val content = postItem.optional?.content
            request.content = content
            request.gid = gid
            request.postToken = postItem.post_token
            request.multis = postItem.multi
            request.itemCollectionId = postItem.item_collection_id
            // Sent through PublishNetHelper rather than through BCYCaller directly.
            PublishNetHelper.publishAnswer4(request, callback)
        }
    }

    override fun uploadImage(uploadFile: UploadFileStruct?, callback: BCYDataCallback<UploadImageInfo?>?) {
        if (PatchProxy.proxy(arrayOf(uploadFile, callback), this, changeQuickRedirect, false, 10452).isSupported) {
            return
        }
        if (uploadFile == null) {
            return
        }
        // Image info is required because the path, width and height all come from it; a missing
        // one ends the call silently.
        uploadFile.imageInfo ?: return
        // The request carries the session token, the image uri as path and its size as w and h,
        // and is sent to getArticleImageInfo, whose result reaches the callback as
        // UploadImageInfo.
        SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("path", uploadFile.imageInfo.uri)
                .addParams("w", uploadFile.imageInfo.width)
                .addParams("h", uploadFile.imageInfo.height)
                .run {
                    val service = BCYCaller.getService(IPublishNetService::class.java)
                    BCYCaller.call(service.getArticleImageInfo(this), callback)
                }
    }

    override fun getArticleDraft(content: String?, callback: BCYDataCallback<ArticleDraftResult?>?) {
        if (PatchProxy.proxy(arrayOf(content, callback), this, changeQuickRedirect, false, 10459).isSupported) {
            return
        }
        // Empty or null content returns without a request or a callback.
        if (TextUtils.isEmpty(content)) {
            return
        }
        // ptype is fixed to article and no id is sent, so this creates a draft through
        // addArticleDraft; saveArticleDraft sends an id to editArticleDraft to change an existing
        // one.
        SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("ptype", "article")
                .addParams("content", content)
                .run {
                    val service = BCYCaller.getService(IPublishNetService::class.java)
                    BCYCaller.call(service.addArticleDraft(this), callback)
                }
    }

    override fun saveArticleDraft(id: String?, content: String?, callback: BCYDataCallback<ArticleDraftResult?>?) {
        if (PatchProxy.proxy(arrayOf(id, content, callback), this, changeQuickRedirect, false, 10457).isSupported) {
            return
        }
        // Both the draft id and the new content must be non-empty; either one missing ends the
        // call without a callback.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(content)) {
            return
        }
        SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("id", id)
                .addParams("content", content)
                .run {
                    val service = BCYCaller.getService(IPublishNetService::class.java)
                    BCYCaller.call(service.editArticleDraft(this), callback)
                }
    }

    override fun getDrafts(id: String?, callback: BCYDataCallback<DraftContainer?>) {
        if (PatchProxy.proxy(arrayOf(id, callback), this, changeQuickRedirect, false, 10447).isSupported) {
            return
        }
        // Loads a draft's content by id; an empty id returns silently.
        if (TextUtils.isEmpty(id)) {
            return
        }

        SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("id", id)
                .run {
                    val service = BCYCaller.getService(IPublishNetService::class.java)
                    BCYCaller.call(service.getDraftContent(this), callback)
                }
    }

    override fun deleteDraft(draftId: String?, callback: BCYDataCallback<Any?>?) {
        if (PatchProxy.proxy(arrayOf(draftId, callback), this, changeQuickRedirect, false, 10458).isSupported) {
            return
        }
        // The draft id is sent under the key id, as in saveArticleDraft and getDrafts.
        if (TextUtils.isEmpty(draftId)) {
            return
        }

        SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("id", draftId)
                .run {
                    val service = BCYCaller.getService(IPublishNetService::class.java)
                    BCYCaller.call(service.deleteArticleDraft(this), callback)
                }
    }

    override fun getDraftItem(draftId: String?, callback: BCYDataCallback<PostItem?>?) {
        if (PatchProxy.proxy(arrayOf(draftId, callback), this, changeQuickRedirect, false, 10454).isSupported) {
            return
        }
        if (TextUtils.isEmpty(draftId)) {
            return
        }

        // Here a draft id is sent as item_id to getArticleEditInfo, unlike deleteDraft, which uses
        // id.
        SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("item_id", draftId)
                .run {
                    val service = BCYCaller.getService(IPublishNetService::class.java)
                    BCYCaller.call(service.getArticleEditInfo(this), callback)
                }
    }

    override fun getItemForEdit(itemId: String?, callback: BCYDataCallback<PostItem?>?) {
        if (PatchProxy.proxy(arrayOf(itemId, callback), this, changeQuickRedirect, false, 10461).isSupported) {
            return
        }
        // The request exists only for a non-empty itemId; otherwise it stays null and nothing is
        // sent to getNoteEditInfo.
        val request = if (!TextUtils.isEmpty(itemId)) SimpleParamsRequest.create() else null
        if (request != null) {
            request.addParams("session_key", SessionManager.getInstance().userSession.token)
            request.addParams("item_id", itemId)
            BCYCaller.call(BCYCaller.getService(IPublishNetService::class.java).getNoteEditInfo(request), callback)
        }
    }

    override fun getPostItem(gid: String?, itemId: String?, callback: BCYDataCallback<PostItem?>?) {
        if (PatchProxy.proxy(arrayOf(gid, itemId, callback), this, changeQuickRedirect, false, 10453).isSupported) {
            return
        }
        // Only itemId is checked: gid is passed to addParams even when null or empty, e.g. itemId
        // "5" with gid null still sends a request to getAnswerEditInfo.
        val request = if (!TextUtils.isEmpty(itemId)) SimpleParamsRequest.create() else null
        request?.addParams("session_key", SessionManager.getInstance().userSession.token)
        request?.addParams("item_id", itemId)
        request?.addParams("gid", gid)
        if (request != null) {
            BCYCaller.call(BCYCaller.getService(IPublishNetService::class.java).getAnswerEditInfo(request), callback)
        }
    }

    override fun submitPostItemWithId(postItem: PostItem?, gid: String?, itemId: String?, callback: BCYDataCallback<UploadResult?>?) {
        if (PatchProxy.proxy(arrayOf(postItem, gid, itemId, callback), this, changeQuickRedirect, false, 10450).isSupported) {
            return
        }
        if (postItem == null) {
            return
        }
        // As in submitPostItem, a non-empty gid is required before a PushEditAnswerRequest is
        // built.
        val request = if (!TextUtils.isEmpty(gid)) PushEditAnswerRequest.create() else null

        if (request != null) {
            request.token = SessionManager.getInstance().userSession.token
            request.content = postItem.optional?.content
            request.gid = gid
            request.itemId = itemId
            // Each multi entry is converted to EditMulti through parse, keeping order; a null list
            // leaves request.multis unset, while an empty list sets it to an empty list.
            val multis = postItem.multi
            if (multis != null) {
                val editMultis = ArrayList<EditMulti>()
                multis.forEach {
                    val editMulti = EditMulti()
                    editMulti.parse(it)
                    editMultis.add(editMulti)
                }
                request.multis = editMultis
            }
            request.itemCollectionId = postItem.item_collection_id
            request.postToken = postItem.post_token
            BCYCaller.call(BCYCaller.getService(IPublishNetService::class.java).publishAnswerEditInfo(request), callback)
        }
    }

    override fun getPickWork2(activityId: Long, callback: BCYDataCallback<PickWork?>?) {
        if (PatchProxy.proxy(arrayOf(activityId, callback), this, changeQuickRedirect, false, 10448).isSupported) {
            return
        }
        // No input check: activityId, including 0, is always sent, and the request is built with
        // the constructor instead of create().
        val request = SimpleParamsRequest()
        request.addParams("session_key", SessionManager.getInstance().userSession.token)
        request.addParams("activity_id", activityId)
        BCYCaller.call(BCYCaller.getService(IPublishNetService::class.java).getPickWork(request), callback)
    }

    override fun savePickWork2(item: PublishPicWorkItem?, callback: BCYDataCallback<SavePickWork?>?) {
        if (PatchProxy.proxy(arrayOf(item, callback), this, changeQuickRedirect, false, 10456).isSupported) {
            return
        }
        // The item itself is the request body, so no session key is added here; a null item ends
        // the call silently.
        if (item != null) {
            BCYCaller.call(BCYCaller.getService(IPublishNetService::class.java).savePickWork(item), callback)
        }
    }

    override fun deleteItem(itemId: String?, callback: BCYDataCallback<Any?>?) {
        if (PatchProxy.proxy(arrayOf(itemId, callback), this, changeQuickRedirect, false, 10451).isSupported) {
            return
        }
        // Only null is rejected; an empty string still sends a request with an empty item_id.
        if (itemId == null) {
            return
        }
        SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("item_id", itemId)
                .run {
                    BCYCaller.call(BCYCaller.getService(IPublishNetService::class.java).getRejectReasons(this), callback)
                }
    }

    override fun publishArticle(originItemId: String?, preItemId: String?, content: String?, callback: BCYDataCallback<UploadResult?>?) {
        if (PatchProxy.proxy(arrayOf(originItemId, preItemId, content, callback), this, changeQuickRedirect, false, 10449).isSupported) {
            return
        }
        // No field is validated: null ids or content are set on RepostRequest as they are and sent
        // to publishRepost.
        val request = RepostRequest().apply {
            this.sessionKey = SessionManager.getInstance().userSession.token
            this.preItemId = preItemId
            this.originItemId = originItemId
            this.content = content
        }

        BCYCaller.call(BCYCaller.getService(IPublishNetService::class.java).publishRepost(request), callback)
    }

    companion object {
        /**
         * Redirect read by each PatchProxy guard in this class; it starts as null.
         */
        @kotlin.jvm.JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
