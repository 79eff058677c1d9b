/*
 * Builds the action-sheet entries for an item or group-question detail page: repost, collect,
 * report, edit, pin to profile, delete, video settings, and one share entry per platform. Each
 * non-share entry is a MenuItem2 whose onClick does its work and then returns true. That work is
 * one of three things: calling a callback the caller passed in, calling a service looked up
 * through CMC, or first asking for confirmation in a ConfirmDialog. Share entries pair each
 * platform's parameters with a fallback built for Weibo, and they log a "share" event through the
 * caller's track handler. The object keeps no state of its own; only the pin entry changes shared
 * data, namely the item's profile list of pinned ids.
 */
package com.garnomex.biz.item.detail.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.calvito.bcywebview.base.applog.logobject.action.ShareObject
import com.calvito.bcywebview.biz.detail.api.ItemShareApi
import com.calvito.bcywebview.biz.share.content.params.ShareParamFactory
import com.calvito.bcywebview.biz.share.content.ShareParamFactory.QuestionShareFactory
import com.garnomex.biz.item.R
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.QuestionInfo
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.user.request.UserPlaceholder
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.share.base.DefaultShareCallback
import com.garnomex.commonbiz.share.base.ShareError
import com.garnomex.commonbiz.share.base.ShareResult
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.commonbiz.share.util.ShareEventReporter
import com.garnomex.commonbiz.share.util.ShareMenuItemFactory
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.sharedialog.MenuItem as MenuItem2
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.plugin.publish.api.PublishServiceApi
import org.greenrobot.eventbus.EventBus

object ItemActionMenus {
    @JvmField
    val instance: ItemActionMenus = this

    /**
     * Takes no Context: the title and icon come from the application context. A null onClick makes
     * the tap do nothing, though the entry still returns true.
     */
    fun repostToMomentItem(onClick: (() -> Unit)?): MenuItem2 {
        val context = App.context() 
        return MenuItem2(
            title = context.getString(R.string.feed_repost_to_moment),
            imageDrawable = context.getDrawable(R.drawable.d_ic_activities_repost),
            onClick = {
                onClick?.invoke()
                true
            }
        )
    }

    /**
     * The title and icon are fixed from isCollected when the entry is built. The tap only runs the
     * callback and never flips the state, so the caller must build a new entry to show the new
     * state.
     */
    fun collectItem(isCollected: Boolean, onClick: (() -> Unit)? = null): MenuItem2 {
        val context = App.context() 
        return MenuItem2(
            title = context.getString(if (isCollected) R.string.has_collected else R.string.collect),
            imageDrawable = ContextCompat.getDrawable(
                context,
                if (isCollected) R.drawable.d_ic_activities_collection_active else R.drawable.d_ic_activities_collection
            ),
            onClick =  {
                onClick?.invoke()
                true
            },
        )
    }

    /**
     * With a null complex the tap is a no-op. Otherwise it passes the item id, type and author
     * uid, with 0 as the fifth argument and null for the other five.
     */
    fun reportItem(activity: Activity, complex: Complex?): MenuItem2 {
        return MenuItem2(
            title = activity.getString(R.string.report),
            imageDrawable = ContextCompat.getDrawable(activity, R.drawable.d_ic_activities_report),
            onClick = {
                if (complex != null) {
                    CMC.getService(IItemService::class.java).goItemReport(
                        activity,
                        complex.item_id,
                        complex.type,
                        complex.uid,
                        0,
                        null,
                        null,
                        null,
                        null,
                        null
                    )
                }
                true
            }
        )
    }

    /**
     * Reports the question's group rather than an item. It passes a null item id, the fixed type
     * "gask", 3 as the fifth argument and the group gid as the last argument. It acts only when
     * both info and info.group are present.
     */
    fun reportGaskItem(activity: Activity, info: QuestionInfo?): MenuItem2 {
        return MenuItem2(
            title = activity.getString(R.string.report),
            imageDrawable = ContextCompat.getDrawable(activity, R.drawable.d_ic_activities_report),
            onClick = {
                if (info?.group != null) {
                    CMC.getService(IItemService::class.java).goItemReport(
                        activity,
                        null,
                        "gask",
                        info.group!!.uid,
                        3,
                        null,
                        null,
                        null,
                        null,
                        info.group!!.gid
                    )
                }
                true
            }
        )
    }

    /**
     * Opens one of four publish editors based on complex.type: "article", "video", "note" or
     * "ganswer". Any other type, or a null complex, makes the tap a no-op. The collection id and
     * title are read once and sent to whichever editor is chosen.
     */
    fun editItem(activity: Activity, complex: Complex?): MenuItem2 {
        return MenuItem2(
            title = activity.getString(R.string.edit),
            imageDrawable = ContextCompat.getDrawable(activity, R.drawable.d_ic_activities_edit),
            onClick =  {
                val collectionId = complex?.collection_data?.collection_id
                val collectionTitle = complex?.collection_data?.title
                if (TextUtils.equals(complex?.type, "article")) {
                    CMC.getPluginService(PublishServiceApi::class.java).publishArticleEditForResult(activity, complex?.item_id, collectionId,collectionTitle , -1)
                } else if (TextUtils.equals(complex?.type, "video")) {
                    // The video editor takes a Bundle instead of positional arguments. It carries
                    // the item id, the serialized video_info, an "edit" marker and the collection
                    // id and title under string keys.
                    val intent = Bundle()
                    intent.putString("item_id", complex?.item_id)
                    intent.putSerializable("video_info", complex?.video_info)
                    intent.putString("edit", "edit")
                    intent.putString("collection_id", collectionId)
                    intent.putString("collection_title", collectionTitle)
                    CMC.getPluginService(PublishServiceApi::class.java).publishEditVideo(activity, intent)
                } else if (TextUtils.equals(complex?.type, "note")) {
                    CMC.getPluginService(PublishServiceApi::class.java).publishNoteEditForResult(activity, complex?.item_id, collectionId,collectionTitle , -1)
                } else if (TextUtils.equals(complex?.type, "ganswer")) {
                    // An answer with no group gets empty strings, not null, for both the group id
                    // and the group name.
                    val groupID = if (complex?.group == null) "" else complex.group!!.gid
                    val groupName = if (complex?.group == null) "" else complex.group!!.name
                    CMC.getPluginService(PublishServiceApi::class.java).publishAnswerEditForResult(activity, groupID, complex?.item_id, groupName, collectionId, collectionTitle, -1)
                }
                true
            }
        )
    }

    /**
     * isTop is computed once, when the entry is built, so the tap acts on the state as it was
     * then. For example, with pinned ids [5, 9] and itemIdLong 9, the entry reads as unpin and the
     * tap calls cancelTopWork. artistWorkTopIds holds the same list object as complex.profile, so
     * the callbacks' edits to it show up the next time entries are built.
     */
    fun stickItem(activity: Activity, complex: Complex?): MenuItem2 {
        val artistWorkTopIds = complex?.profile?.userTopDetailIds
        val isTop = complex?.profile?.userTopDetailIds?.contains(complex.itemIdLong) ?: false
        return MenuItem2(
            title = activity.getString(if (isTop) R.string.cancle_stick else R.string.main_page_stick),
            imageDrawable = ContextCompat.getDrawable(activity, if (isTop) R.drawable.d_ic_activities_up_active else R.drawable.d_ic_activities_up),
            onClick = {
                if (complex == null) return@MenuItem2 true
                with(CMC.getService(IUserService::class.java)) {
                    if (isTop) {
                        cancelTopWork(
                            complex.itemIdLong,
                            object : BCYDataCallback<String?>() {
                                public override fun onDataResult(data: String?) {
                                    // Removing the id from the shared list keeps a rebuilt menu
                                    // from still offering unpin after the server has accepted the
                                    // change.
                                    if (artistWorkTopIds != null) {
                                        artistWorkTopIds.remove(complex.itemIdLong)
                                    }
                                    MyToast.show(activity.getString(R.string.cancle_stick_from_main_page))
                                    // Posting UserPlaceholder on the default EventBus is the only
                                    // signal other subscribers get that the pin state changed.
                                    EventBus.getDefault().post(UserPlaceholder())
                                }

                                public override fun onDataError(error: BCYNetError) {
                                    MyToast.show(error.message)
                                }
                            }
                        )
                    } else {
                        stickTopWork(
                            complex.itemIdLong,
                            object : BCYDataCallback<String?>() {
                                public override fun onDataResult(data: String?) {
                                    // If the profile had no list when the entry was built, a new
                                    // empty list is put on the profile first. The elvis below then
                                    // picks up that new list, so the result is [itemIdLong]
                                    // instead of an add on null.
                                    if (artistWorkTopIds == null) {
                                        complex.profile.userTopDetailIds = ArrayList()
                                    }
                                    (artistWorkTopIds ?: complex.profile.userTopDetailIds).add(complex.itemIdLong)
                                    MyToast.show(activity.getString(R.string.stick_succ))
                                    EventBus.getDefault().post(UserPlaceholder())
                                }

                                public override fun onDataError(error: BCYNetError) {
                                    // 400008: this account may not pin works; offer the verification guide
                                    if (error.status == 400008) {
                                        val dialog =
                                            ConfirmDialog.Builder(activity)
                                                .setDescString(activity.getString(R.string.unable_top_work_desc))
                                                .setCancelString(activity.getString(R.string.mydialog_cancel))
                                                .setActionString(activity.getString(R.string.how_to_be_a_verified_user))
                                                .setActionClickListener {
                                                    // The dialog's action button is the only route to
                                                    // the guide; it goes through CMC's deep-link
                                                    // dispatcher, not a direct intent.
                                                    CMC.dispatchDeepLink(activity, Uri.parse("https://community.example/item/detail/6632942738381734151"))
                                                }
                                                .create()
                                        dialog.safeShow()
                                    }
                                }
                            }
                        )
                    }
                }
                true
            }
        )
    }

    /**
     * The caller's onClick runs only when the user taps the delete action in the confirmation
     * dialog; cancel does nothing. The menu tap itself returns true right away, before the user
     * has answered.
     */
    fun deleteItem(activity: Activity, onClick: (() -> Unit)?): MenuItem2 {
        return MenuItem2(
            title = activity.getString(R.string.delete),
            imageDrawable = ContextCompat.getDrawable(activity, R.drawable.d_ic_activities_empty),
            onClick = {
                ConfirmDialog.Builder(activity)
                    .setDescString(activity.getString(R.string.item_confirm_delete_cannot_resume))
                    .setActionString(activity.getString(R.string.mydialog_delete))
                    .setCancelString(activity.getString(R.string.mydialog_cancel))
                    .setActionClickListener {
                        onClick?.invoke()
                    }
                    .create()
                    .safeShow()
                true
            }
        )
    }

    /**
     * Opens the video settings screen through IUserService, using whatever Context was passed in.
     */
    fun videoSettingsItem(context: Context): MenuItem2 {
        return MenuItem2(
            title = context.getString(R.string.video_settings),
            imageDrawable = ContextCompat.getDrawable(context, R.drawable.d_ic_activities_setting),
            onClick = {
                CMC.getService(IUserService::class.java).goVideoSettingActivity(context)
                true
            }
        )
    }

    /**
     * A null complex gives an empty list. Reposts build their parameters with
     * createRepostShareParam; every other type uses createShareParam with the optional comment.
     * Apart from that, both branches do the same work. The result has at most five entries, in the
     * order WeChat, QQ, Weibo, QZone, Moment.
     */
    fun buildItemShareItems(
        activity: Activity,
        complex: Complex?,
        comment: DetailComment? = null,
        handler: ITrackHandler, position: String
    ): List<MenuItem2> {
        if (complex == null) return emptyList()
        val items = mutableListOf<MenuItem2>()
        when (complex.type) {
            "repost" -> {
                val plats = listOf(
                    SharePlatforms.WECHAT,
                    SharePlatforms.QQ,
                    SharePlatforms.WEIBO,
                    SharePlatforms.QZONE,
                    SharePlatforms.MOMENT
                )
                for (plat in plats) {
                    // If either this platform's parameters or the Weibo fallback come back null,
                    // continue skips the platform. So a null fallback removes even an entry whose
                    // own parameters exist.
                    val param = ShareParamFactory.createRepostShareParam(complex, plat) ?: continue
                    val fallbackParam = ShareParamFactory.createRepostShareParam(complex, SharePlatforms.WEIBO) ?: continue
                    // A separate log object is made for each platform so the event records which
                    // platform was chosen. Its first argument is null and share_type is set to
                    // "item".
                    val logObj = ShareObject(null, "detail", complex.type, complex.item_id, complex.uid, plat.name)
                    logObj.share_type = "item"
                    // The trailing lambda is handed to createShareItem as its last argument. It
                    // logs a "share" event with the caller's position, using the log object
                    // captured for this loop pass.
                    items += ShareMenuItemFactory.createShareItem(
                        activity,
                        param,
                        plat,
                        object : DefaultShareCallback() {
                            public override fun onSuccess(platform: ShareResult?) {
                                super.onSuccess(platform)
                                // After a successful share, the item id and type are reported
                                // through shareItem2, with null as the third argument.
                                ItemShareApi.shareItem2(complex.item_id, complex.type, null)
                            }
                            public override fun onError(shareError: ShareError?) {
                                super.onError(shareError)
                                // If shareError is null, or has no code, -1 is reported as the
                                // code along with the platform name.
                                ShareEventReporter.reportShareEvent(shareError?.code ?: -1, plat.name)
                            }
                        },
                        ShareFallbackBuilder.build(activity,
                            plat, fallbackParam)
                    ) { EventLogger.log(handler, Event.create("share").addLogObj(logObj).addParams("position", position)) }
                }
            }

            else -> {
                val plats = listOf(
                    SharePlatforms.WECHAT,
                    SharePlatforms.QQ,
                    SharePlatforms.WEIBO,
                    SharePlatforms.QZONE,
                    SharePlatforms.MOMENT
                )
                for (plat in plats) {
                    // comment may be null; it is passed to the factory either way, together with
                    // the item and the platform.
                    val param = ShareParamFactory.createShareParam(complex, comment, plat) ?: continue
                    val fallbackParam = ShareParamFactory.createShareParam(complex, comment, SharePlatforms.WEIBO) ?: continue
                    val logObj = ShareObject(null, "detail", complex.type, complex.item_id, complex.uid, plat.name)
                    logObj.share_type = "item"
                    items += ShareMenuItemFactory.createShareItem(
                        activity,
                        param,
                        plat,
                        object : DefaultShareCallback() {
                            public override fun onSuccess(platform: ShareResult?) {
                                super.onSuccess(platform)
                                ItemShareApi.shareItem2(complex.item_id, complex.type, null)
                            }
                            public override fun onError(shareError: ShareError?) {
                                super.onError(shareError)
                                ShareEventReporter.reportShareEvent(shareError?.code ?: -1, plat.name)
                            }
                        },
                        ShareFallbackBuilder.build(activity, plat, fallbackParam)
                    ) { EventLogger.log(handler, Event.create("share").addLogObj(logObj).addParams("position", position)) }
                }
            }
        }
        return items
    }

    /**
     * A null info gives an empty list. Unlike item shares, every one of the five platforms yields
     * an entry, because the parameters are not null-checked. The callback is a plain
     * DefaultShareCallback with no server report, and the logged event carries no position.
     * info.group must be present, because uid and gid are read with !!.
     */
    fun buildGaskShareItems(activity: Activity, info: QuestionInfo?, handler: ITrackHandler): List<MenuItem2> {
        if (info == null) return emptyList()
        val plats = listOf(
            SharePlatforms.WECHAT,
            SharePlatforms.QQ,
            SharePlatforms.WEIBO,
            SharePlatforms.QZONE,
            SharePlatforms.MOMENT
        )
        return plats.map { plat ->
            val shareParam = QuestionShareFactory.createQuestionShareParam(info, plat)
            val fallbackParam = QuestionShareFactory.createQuestionShareParam(info, SharePlatforms.WEIBO)
            // The log object uses the "gask_detail" page and type "gask", with empty strings in
            // the first and fourth slots where item shares pass null and the item id.
            val logObj = ShareObject("", "gask_detail", "gask", "", info.group!!.uid, plat.name)
            logObj.share_type = "gask"
            // The group gid goes in group_ask_id, so the share event points to the question and
            // not to an item.
            logObj.group_ask_id = info.group!!.gid
            ShareMenuItemFactory.createShareItem(activity, shareParam, plat, DefaultShareCallback(),
                ShareFallbackBuilder.build(activity,plat, fallbackParam)
            ) { EventLogger.log(handler, Event.create("share").addLogObj(logObj)) }
        }
    }
}
