/*
 * Routes a request to show an item to the detail screen that fits its type and the user's app
 * mode. It either starts an activity, shows a page inside a PageContainerActivity, or builds an
 * Intent for the caller to launch. When the type is missing or unrecognized, fetchItemTypeAndOpen
 * asks the server for the item's type behind a wait dialog. onItemTypeResult then either hands the
 * built Intent to the caller's callback or reopens the item through openDetailByType and
 * openDetail. Every method first passes its arguments to PatchProxy.proxy with the shared
 * changeQuickRedirect, and returns the proxied result instead of running its body when that result
 * is supported.
 */
package com.garnomex.biz.item.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.calvito.bcywebview.net.ItemApi
import com.calvito.bcywebview.utils.http.StatusCodeUtils
import com.garnomex.biz.item.R
import com.garnomex.biz.item.detail.article.view.ArticleDetailActivity
import com.garnomex.biz.item.detail.controller.DetailController
import com.garnomex.biz.item.detail.controller.VideoDetailActivity
import com.garnomex.biz.item.detail.note.view.NewNoteDetailActivity
import com.garnomex.biz.item.detail.view.AdolescentMixWebActivity
import com.garnomex.biz.item.detail.view.AdolescentNoteDetailActivity
import com.garnomex.biz.item.detail.view.AnswerDetailActivity
import com.garnomex.biz.item.detail.view.BaseModeArticleDetailActivity
import com.garnomex.biz.item.detail.view.BaseModeNoteDetailActivity
import com.garnomex.biz.item.detail.view.ItemDetailBaseActivity
import com.garnomex.biz.item.detail.view.NoteDetailActivity
import com.garnomex.biz.item.groupask.view.GroupAskDetailActivity
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.GoDetailOptionalParam
import com.garnomex.commonbiz.page.PageContainerActivity
import com.garnomex.commonbiz.service.push.IPushService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.design.dialog.WaitDialog
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.DialogUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYResult
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.common.utility.Logger
import com.bytedance.dataplatform.experiment.a_2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

class ItemDetailNavigator {

    companion object {
        /**
         * Shared by every instance and passed to each PatchProxy.proxy call below; it stays null
         * unless other code assigns it.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Evaluated on first use and cached for the life of this navigator, so a later change to the
     * user structure value is not seen by the same instance; only a value of exactly 1 turns on
     * the new note screen.
     */
    private val newNoteDetailEnabled by lazy {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5813)
        if (result.isSupported) return@lazy result.result as Boolean
        NewUserStructureHolder.getNewUserStructure() == 1
    }

    /**
     * All note routing checks read the lazy value through this method, so the proxy step applies
     * to them as well.
     */
    private fun useNewNoteDetail(): Boolean {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5816)
        if (result.isSupported) return result.result as Boolean
        return newNoteDetailEnabled
    }

    fun openDetailFromActivity(activity: Activity, requestCode: Int, type: String?, itemId: String?, actionSource: String?, param: GoDetailOptionalParam?) {
        if (PatchProxy.proxy(arrayOf(activity, requestCode, type, itemId, actionSource, param), this, changeQuickRedirect, false, 5819).isSupported) return
        // A null item id opens nothing and also skips the finish check at the end, unlike
        // openDetail, which passes null ids along.
        itemId ?: return

        // 1: adolescent mode, 2: base mode
        val mode = CMC.getService(IUserService::class.java).getAppMode()

        // Types outside these branches, including null, open nothing here, yet the finish check
        // below still runs.
        when (type) {
            "ganswer" -> AnswerDetailActivity.startForResult2(activity, requestCode, type, itemId, actionSource, param)
            "note", "repost" -> {
                when (mode) {
                    1 ->
                        AdolescentNoteDetailActivity.launchForResult(activity, requestCode, type, itemId, actionSource, param)
                    2 ->
                        BaseModeNoteDetailActivity.startFromActivity(activity, requestCode, type, itemId, actionSource, param)
                    else -> {
                        // A repost always gets the old NoteDetailActivity even when the new screen
                        // is on; for example, a note with the flag on goes to
                        // NewNoteDetailActivity, while a repost with the same flag goes to
                        // NoteDetailActivity.
                        if (useNewNoteDetail() && type != "repost") {
                            NewNoteDetailActivity.startForResult(activity, requestCode, type, itemId, actionSource, param)
                        } else {
                            NoteDetailActivity.startForResult(activity, requestCode, type, itemId, actionSource, param)
                        }
                    }
                }
            }
            "video" -> {
                // Inside a page container the video detail is shown as a page of the same
                // activity, so requestCode is not used on this path.
                if (activity is PageContainerActivity) {
                    val args = DetailController.createArguments(itemId, type, actionSource, param)
                    val page = DetailController(activity, args)
                    activity.showPage(page)
                } else {
                    VideoDetailActivity.startVideoDetail(activity, requestCode, itemId, type, actionSource, param)
                }
            }
            "article" -> {
                when (mode) {
                    1 ->
                        AdolescentMixWebActivity.startForResult(activity, requestCode, type, itemId, actionSource, param)
                    // The article screens take itemId before type, the reverse of the note and
                    // answer screens, so keep this argument order when editing these calls.
                    2 ->
                        BaseModeArticleDetailActivity.startFromActivity(activity, requestCode, itemId, type, actionSource, param)
                    else ->
                        ArticleDetailActivity.startFromActivity(activity, requestCode, itemId, type, actionSource, param)
                }
            }
        }
        // A detail page that opened another one closes itself when the remote flag is 1
        if ((activity is ItemDetailBaseActivity || activity is ArticleDetailActivity)
                && a_2.I(true) == 1) {
            activity.finish()
        }
    }

    /**
     * Unlike openDetailFromActivity, this takes any Context plus a newTask flag, and it sends
     * unknown or null types to the server lookup instead of ignoring them. The lookup result comes
     * back here through openDetailByType with newTask set to false.
     */
    fun openDetail(context: Context, type: String?, itemId: String?, actionSource: String?, param: GoDetailOptionalParam?, newTask: Boolean) {
        if (PatchProxy.proxy(arrayOf(context, type, itemId, actionSource, param, newTask), this, changeQuickRedirect, false, 5820).isSupported) return

        val mode = CMC.getService(IUserService::class.java).getAppMode()

        when (type) {
            "ganswer" -> AnswerDetailActivity.start2(context, type, itemId, actionSource, param, newTask)
            "note", "repost" ->
                when (mode) {
                    1 -> AdolescentNoteDetailActivity.launch(context, type, itemId, actionSource, param, newTask)
                    2 -> BaseModeNoteDetailActivity.start(context, type, itemId, actionSource, param, newTask)
                    else ->
                        if (useNewNoteDetail() && type != "repost") {
                            NewNoteDetailActivity.start(context, type, itemId, actionSource, param, newTask)
                        } else {
                            NoteDetailActivity.start(context, type, itemId, actionSource, param, newTask)
                        }
                }
            "article" ->
                when (mode) {
                    1 -> AdolescentMixWebActivity.start(context, type, itemId, actionSource, param, newTask)
                    2 -> BaseModeArticleDetailActivity.start(context, itemId, type, actionSource, param, newTask)
                    else -> ArticleDetailActivity.start(context, itemId, type, actionSource, param, newTask)
                }
            "video" -> VideoDetailActivity.startVideoDetail(context, type, itemId, actionSource, param, newTask)
            else -> fetchItemTypeAndOpen(context, itemId, actionSource, param, null)
        }
    }

    /**
     * Returns a ready Intent, after passing it to launch, when the type and mode map to a screen.
     * Otherwise it returns null at once and later calls launch with the Intent built from the
     * server's type, or with null when the lookup fails.
     */
    fun getDetailIntent(context: Context, itemId: String?, type: String?, actionSource: String?, param: GoDetailOptionalParam?, launch: ((Intent?) -> Unit)): Intent? {
        val proxyResult = PatchProxy.proxy(arrayOf(context, itemId, type, actionSource, param, launch), this, changeQuickRedirect, false, 5822)
        if (proxyResult.isSupported) return proxyResult.result as Intent?
        val intent = createIntentForItem(context, itemId, type, actionSource, param)
        return if (intent != null) {
            // apply hands this same Intent to launch and then returns it, so the caller gets the
            // object that launch already saw.
            return intent.apply(launch)
        } else {
            fetchItemTypeAndOpen(context, itemId, actionSource, param, launch)
            null
        }
    }

    /**
     * Builds an explicit Intent for GroupAskDetailActivity; a null gid or currentPage is stored as
     * a null extra rather than skipped.
     */
    fun createGroupAskIntent(context: Context, gid: String?, currentPage: String?): Intent? {
        val result = PatchProxy.proxy(arrayOf(context, gid, currentPage), this, changeQuickRedirect, false, 5817)
        if (result.isSupported) return result.result as Intent?
        return Intent(context, GroupAskDetailActivity::class.java).apply {
            putExtra("gid", gid)
            putExtra("current_page", currentPage)
        }
    }

    private fun fetchItemTypeAndOpen(context: Context, itemId: String?, actionSource: String?, param: GoDetailOptionalParam?, action: ((Intent?) -> Unit)?) {
        if (PatchProxy.proxy(arrayOf(context, itemId, actionSource, param, action), this, changeQuickRedirect, false, 5823).isSupported) return

        var waitDialog: Dialog? = null
        // The dialog needs a live Activity window, so a plain context or a finishing activity gets
        // no dialog and waitDialog stays null.
        if (context is Activity && !context.isFinishing) {
            waitDialog = WaitDialog(context, R.style.Dialog).also { DialogUtils.safeShow(it) }
        }

        // When getService returns null, the request is never sent.
        BCYCaller.getService(ItemApi::class.java)?.run {
            BCYCaller.call(getItemType(SimpleParamsRequest.create()
                    .addParams("session_key", SessionManager.getInstance().userSession.token)
                    .addParams("item_id", itemId))) {
                // The callback carries the same context and dialog, so the result handler can
                // dismiss the dialog that was shown for this request.
                onItemTypeResult(context, waitDialog, action, itemId, actionSource, param, it)
            }
        }
    }

    private fun onItemTypeResult(context: Context, waitDialog: Dialog?, action: ((Intent?) -> Unit)?, itemId: String?, actionSource: String?, param: GoDetailOptionalParam?, result: BCYResult<String>) {
        if (PatchProxy.proxy(arrayOf(context, waitDialog, action, itemId, actionSource, param, result), null, changeQuickRedirect, true, 5815).isSupported) return

        // The activity may have finished while the request was in flight; in that case the dismiss
        // is skipped.
        if (context is Activity && !context.isFinishing && waitDialog != null) {
            DialogUtils.safeDismiss(waitDialog)
        }

        try {
            // Any parsing failure, such as a non-String response or missing data, item_id or type,
            // is logged by the catch below and passed to action as null; nothing opens.
            val response = result.response as String
            // Only a response accepted by dealStatusCode is parsed, and the item id used to open
            // the screen comes from the server's data, not from the requested itemId.
            if (StatusCodeUtils.dealStatusCode(response, context)) {
                val data = JSONObject(response).getJSONObject("data")
                val typeItemId = data.getString("item_id")
                val typeStr = data.getString("type")
                // invoke returns Unit, so the elvis fallback runs only when action is null. A
                // caller with a callback gets the Intent, or null when createIntentForItem has no
                // target, as with mode 2 for note or article, and nothing is opened here.
                action?.invoke(createIntentForItem(context, typeItemId, typeStr, actionSource, param))
                        ?: openDetailByType(context, typeItemId, typeStr, actionSource, param)
            } else {
                // When the lookup is rejected with net error status 10003 while the app is in the
                // background, the requested itemId is reopened through the push service's deep
                // link handling. Any other rejection does nothing, and action is not called.
                if (result.getNetError() != null && result.getNetError()?.status == 10003
                        && App.isBackground()) {
                    Logger.e("get item type failed, reason: ${result.getNetError()}, retry with deep link.")

                    val link = Uri.parse("exampleapp://app.example/item/detail/$itemId")
                    CMC.getService(IPushService::class.java).handlePushByDeepLink(context, link)
                }
            }
        } catch (e: Exception) {
            Logger.e("get item type failed, reason: $e")
            action?.invoke(null)
        }
    }

    /**
     * Fills the extras first and picks the target class afterwards, so every returned Intent
     * carries item_id, type, action_source and the comment and push flags, with null values where
     * param is null.
     */
    private fun createIntentForItem(context: Context, itemId: String?, type: String?, actionSource: String?, param: GoDetailOptionalParam?): Intent? {
        val result = PatchProxy.proxy(arrayOf(context, itemId, type, actionSource, param), this, changeQuickRedirect, false, 5818)
        if (result.isSupported) return result.result as Intent?

        val mode = CMC.getService(IUserService::class.java).getAppMode()

        return Intent().apply {
            putExtra("item_id", itemId)
            putExtra("type", type)
            putExtra("rule_id", param?.getRuleId())
            putExtra("action_source", actionSource)
            putExtra("history_from_comment", param?.isHistoryFromComment)
            putExtra("from_comment", param?.isFromComment)
            putExtra("from_selected_comment", param?.isFromSelectedComment)
            putExtra("from_push", param?.isFromPush)
            // A null or unknown type reaches the else branch and returns null, so an Intent is
            // never returned without a target class.
            when (type) {
                "note", "repost" ->
                    when (mode) {
                        1 -> setClass(context, AdolescentNoteDetailActivity::class.java)
                        // The class is set but null is returned, so in base mode getDetailIntent
                        // goes to the server lookup instead of launching this Intent.
                        2 -> {
                            setClass(context, BaseModeNoteDetailActivity::class.java)
                            return null
                        }
                        else -> {
                            // As in the launch paths, repost is excluded from
                            // NewNoteDetailActivity here.
                            if (useNewNoteDetail() && type != "repost") {
                                setClass(context, NewNoteDetailActivity::class.java)
                            } else {
                                setClass(context, NoteDetailActivity::class.java)
                            }
                        }
                    }
                "ganswer" -> setClass(context, AnswerDetailActivity::class.java)
                "article" ->
                    when (mode) {
                        1 -> setClass(context, AdolescentMixWebActivity::class.java)
                        2 -> {
                            setClass(context, BaseModeArticleDetailActivity::class.java)
                            return null
                        }
                        else -> setClass(context, ArticleDetailActivity::class.java)
                    }
                "video" -> setClass(context, VideoDetailActivity::class.java)
                else -> return null
            }
        }
    }

    /**
     * openDetail is called only with a known type, because it sends any other type back to
     * fetchItemTypeAndOpen, which would repeat the request for a type the server already answered.
     * Screens opened from here never use a new task.
     */
    private fun openDetailByType(context: Context, itemId: String?, type: String?, actionSource: String?, param: GoDetailOptionalParam?) {
        if (PatchProxy.proxy(arrayOf(context, itemId, type, actionSource, param), this, changeQuickRedirect, false, 5814).isSupported) return

        if (isKnownItemType(type)) {
            openDetail(context, type, itemId, actionSource, param, false)
        }
    }

    /**
     * Must list exactly the types that openDetail handles by name; a type added there but not here
     * would be dropped silently after a lookup.
     */
    private fun isKnownItemType(type: String?): Boolean {
        val result = PatchProxy.proxy(arrayOf(type), this, changeQuickRedirect, false, 5821)
        if (result.isSupported) return result.result as Boolean

        return when (type) {
            "repost",
            "note",
            "ganswer",
            "video",
            "article" -> true
            else -> false
        }
    }
}
