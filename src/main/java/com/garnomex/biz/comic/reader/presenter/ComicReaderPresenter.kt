/*
 * Drives the comic reader screen. It fetches chapters through the read-record repository and sends
 * each result to the reader view method that matches how the load was started. It also loads
 * comments and handles sharing, likes and access checks for the open chapter. Chapter loads share
 * the requesting flag and comment loads share commentLoading, so a call made while one is in
 * flight is dropped until a callback clears the flag. The presenter registers itself on the
 * default EventBus when built, and readerView is cast to ITrackHandler and Activity, so the view
 * passed in must be both.
 */
package com.garnomex.biz.comic.reader.presenter

import android.app.Activity
import android.content.Context
import com.garnomex.biz.comic.comment.data.CommentRepositoryProxy
import com.garnomex.biz.comic.reader.ComicActionView
import com.garnomex.biz.comic.reader.ComicReaderContract
import com.garnomex.biz.comic.reader.model.CompositeReadRecordRepository
import com.garnomex.biz.comic.util.ComicShareHelper
import com.garnomex.biz.comic.util.ComicTrackHelper
import com.garnomex.biz.comic.util.monitor.ComicMonitor
import com.garnomex.biz.comic.util.net.DataCallback
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.dialog.SharePlatformDisabledDialog
import com.garnomex.commonbiz.menu.ShareMenuBuilder
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.commonbiz.model.comic.UserRelatedInfo
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.model.LikeEvent
import com.garnomex.commonbiz.share.ShareAssist
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.commonbiz.updater.UpdateRedDotChecker
import com.calvito.bcywebview.biz.menu.PostMenuBuilder
import com.garnomex.lib.base.App
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.cmc.CMC
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ComicReaderPresenter(
    private val context: Context,
    private val readerView: ComicReaderContract.ComicReaderView,
    private val actionView: ComicActionView
) : ComicReaderContract.ComicReaderPresenter {

    private val readerModel = CompositeReadRecordRepository()
    private val commentModel = CommentRepositoryProxy()
    /**
     * Set when a chapter request starts and cleared in onResponse or onFailure; while it is true,
     * every chapter load entry point returns at once.
     */
    private var requesting = false
    /**
     * Start stamp of the latest chapter request; onResponse subtracts it from the current time for
     * the page-load report.
     */
    private var startTime = 0L
    /**
     * Guards comment loading the same way requesting guards chapters; it is set before the request
     * and cleared in both callbacks.
     */
    private var commentLoading = false

    init {
        // Registering here lets onLikeEvent receive LikeEvent posts on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun openChapter(itemId: String) {
        // Action 1001 shows the loading view and delivers to onChapterLoaded.
        loadChapter(itemId, 1001)
    }

    override fun loadHeadChapter(itemId: String) {
        // Action 1002 loads without a loading view, and its errors go to the head-specific view
        // methods.
        loadChapter(itemId, 1002)
    }

    override fun loadTailChapter(itemId: String) {
        // Action 1003 loads without a loading view and delivers to onTailChapterLoaded.
        loadChapter(itemId, 1003)
    }

    override fun loadNextChapter(itemId: String, isAutoNext: Boolean, count: Int) {
        // Checked here as well as in loadChapter so that onAutoLoadNext is not signalled for a
        // call that would be dropped.
        if (requesting) {
            return
        }
        loadChapter(itemId, 1004, isAutoNext, count)
        if (isAutoNext) {
            // Fired right after the request is sent, not when the chapter arrives.
            readerView.onAutoLoadNext()
        }
    }

    /**
     * action 取 1001~1004，决定加载结果回调给 readerView 的哪个方法
     */
    private fun loadChapter(chapterId: String, action: Int, isAutoNext: Boolean = true, count: Int = 3) {
        if (requesting) {
            return
        }
        // The stamp and the flag are set before the request, so no callback can run ahead of them.
        startTime = System.currentTimeMillis()
        requesting = true
        // Only open and next loads show the loading view.
        if (action == 1001 || action == 1004) {
            readerView.showLoading()
        }
        readerModel.autoPurchaseChapter(
            chapterId,
            object : DataCallback<ComicChapterDetail> {
                override fun onResponse(code: Int, data: ComicChapterDetail?) {
                    // Cleared first, so every outcome of a response, including the early returns
                    // below, lets the next load through.
                    requesting = false
                    if (data == null) {
                        readerView.onChapterLoadFailed(chapterId, "")
                        // Null data and an empty page list are reported apart by the first
                        // argument, 1 here and 2 below.
                        ComicMonitor.reportChapterLoadFail(
                            1,
                            chapterId,
                            "data == null",
                            200000000
                        )
                        return
                    }
                    // A missing comicError or errorType 0 means the chapter can be shown. Any
                    // other errorType goes to the error views instead of the load callbacks, and
                    // then no page-load time is reported.
                    if (data.comicError == null || data.comicError.errorType == 0) {
                        if (CollectionUtils.nullOrEmpty(data.multiList)) {
                            readerView.onChapterLoadFailed(chapterId, "")
                            ComicMonitor.reportChapterLoadFail(
                                2,
                                chapterId,
                                "multiList is null or empty",
                                200000000
                            )
                            return
                        }
                        // Example: loadTailChapter passes 1003, so the data reaches
                        // onTailChapterLoaded; isAutoNext and count are passed on only for 1004.
                        when (action) {
                            1001 -> readerView.onChapterLoaded(chapterId, data)
                            1002 -> readerView.onHeadChapterLoaded(chapterId, data)
                            1003 -> readerView.onTailChapterLoaded(chapterId, data)
                            1004 -> readerView.onNextChapterLoaded(chapterId, data, isAutoNext, count)
                        }
                        // Reports the elapsed time since startTime, keyed by the action code as a
                        // string such as "1004".
                        ComicMonitor.reportPageLoad(
                            action.toString(),
                            System.currentTimeMillis() - startTime
                        )
                    } else {
                        if (action == 1002) {
                            readerView.showHeadChapterError(data)
                        } else {
                            readerView.showChapterError(data)
                        }
                    }
                }

                override fun onSuccess(data: ComicChapterDetail?) {
                    super.onSuccess(data)
                }

                override fun onFailure(code: Int, msg: String?) {
                    // A head-chapter failure has its own view callback, which takes no message;
                    // every other action reports through onChapterLoadFailed with the message.
                    if (action == 1002) {
                        readerView.onHeadChapterLoadFailed(chapterId)
                    } else {
                        readerView.onChapterLoadFailed(chapterId, msg)
                    }
                    ComicMonitor.reportChapterLoadFail(code, chapterId, msg)
                    requesting = false
                }

                override fun onError(msg: String?) {
                    super.onError(msg)
                }
            }
        )
    }

    override fun pushReadCount(chapterId: String, workId: String, pageIndex: Int) {
        readerModel.pushReadCount(chapterId, workId, pageIndex)
    }

    /**
     * 本次章节请求的开始时间
     */
    override fun getRequestStartTime() = startTime

    /**
     * 是否正在请求章节
     */
    override fun isLoadingChapter(): Boolean {
        return requesting
    }

    /**
     * 是否正在请求章节
     */
    fun isRequesting(): Boolean {
        return requesting
    }

    /**
     * 设置正在处理中
     */
    fun setRequesting(requesting: Boolean) {
        // Setting this to true from outside blocks every chapter load until it is set to false
        // again.
        this.requesting = requesting
    }

    override fun loadComments(itemId: String, page: Int, sort: String, rows: Int) {
        if (commentLoading) {
            return
        }
        commentLoading = true
        // The action view is reset before each comment request, whatever the page.
        actionView.onReset()
        commentModel.getComments(
            itemId, page, sort, rows,
            object : DataCallback<List<DetailComment>> {
                override fun onSuccess(data: List<DetailComment>?) {
                    // The requested page is handed back with the result, and so is the error on
                    // failure.
                    actionView.handleLoaded(data, page)
                    commentLoading = false
                }

                override fun onError(msg: String?) {
                    actionView.handleLoadFailure(msg, page)
                    commentLoading = false
                }
            }
        )
    }

    /**
     * 设置正在处理中
     */
    fun setCommentLoading(loading: Boolean) {
        // Setting this to true from outside blocks loadComments until it is set to false again.
        this.commentLoading = loading
    }

    /**
     * 正在评论请求中
     */
    fun isCommentLoading(): Boolean {
        return commentLoading
    }

    override fun saveReadRecord(chapter: ComicChapterDetail) {
        readerModel.pushReadRecord(chapter)
    }

    override fun shareChapter(chapterDetail: ComicChapterDetail) {
        // For each platform tap, this tracks the tap and builds the chapter share parameters. If
        // they build, it shares through ShareAssist with a fallback for the same platform and
        // returns true; if they don't, it returns false.
        val handler = object : SharePlatformClickHandler() {
            override fun onPlatformClick(platform: SharePlatforms.Plat): Boolean {
                ComicTrackHelper.trackComicEvent(
                    readerView as ITrackHandler,
                    Event.create("share")
                        .addParams("share_type", "item")
                        .addParams("platform", platform.name)
                )
                val param = ComicShareHelper.buildChapterShareParam(chapterDetail, platform)
                    ?: return false
                // Requires readerView to be an Activity.
                val assist = ShareAssist.with(readerView as Activity)
                assist.with(param)
                    .fallback(ShareFallbackBuilder.build(context, platform, param))
                assist.platform(platform).share()
                return true
            }
        }
        // The menu lists the platform handler, then the common share items, then the post menu
        // items; menu tracking goes through ComicTrackHandler.
        ShareMenuBuilder.create(context)
            .addItem(handler)
            .addItems(
                com.garnomex.commonbiz.menu.share.ShareMenuBuilder.create(context)
                    .build()
            )
            .addItems(PostMenuBuilder.create(context).build())
            .show(ComicTrackHandler(context))
    }

    override fun checkChapterAccess(data: ComicChapterDetail) {
        // A chapter may name the minimum app version it needs; an older client gets the update
        // dialog.
        val availVersion = data.availVersion
        // The comparison is numeric, part by part. For example, "1.9.0" sorts before "1.10.0",
        // and "1.2.0" before "1.3.0", so that case shows the update dialog.
        if (availVersion != null
            && compareVersion(
                    App.getBDVersionName(),
                    availVersion
                ) < 0
        ) {

            UpdateRedDotChecker.create(context)
            val dialog =
                SharePlatformDisabledDialog(context, data.notAvailTip)
                    .setContinueTextResId(R.string.update_now)
                    .setHeadConfig(SharePlatformDisabledDialog.ShareHeadConfig(R.drawable.ic_updater_head, 46 * 4, 32 * 4))
                    .setCallback(object : SharePlatformDisabledDialog.ShareActionCallback {
                        // Dismissing the dialog closes the reader, whatever the share argument.
                        override fun onDismiss(share: Boolean) {
                            readerView.finishReader()
                        }

                        override fun onContinue() {

                        }
                    })

            dialog?.setOnShowListener {
                // A tap outside cannot close the dialog once it is shown.
                dialog!!.setCanceledOnTouchOutside(false)
            }
            dialog?.safeShow()

        }
        // The access check runs after the version check, whether or not the dialog was shown.
        val userRelatedInfo = data.userRelatedInfo
        if (userRelatedInfo != null && userRelatedInfo.readAccess == UserRelatedInfo.ACCESSABLE) {
            // 可阅读
            return
        } else {
            // 不可阅读
            if (CollectionUtils.nullOrEmpty(data.multiList)) {
                return
            }
            // Without read access, only the first page entry is kept; for example, a list of 12
            // entries shrinks to 1. The caller's data object is changed in place.
            val single = data.multiList[0]
            data.multiList.clear()
            data.multiList.add(single)
        }
    }

    /**
     * Returns a negative, zero or positive result. Each dot-separated part keeps only its leading
     * digits, and a missing, non-numeric or too-long part counts as 0. So "2.0" equals "2.0.0",
     * and "3.1-beta" compares as 3.1.
     */
    private fun compareVersion(a: String, b: String): Int {
        val x = a.split(".")
        val y = b.split(".")
        for (i in 0 until maxOf(x.size, y.size)) {
            val p = x.getOrNull(i)?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
            val q = y.getOrNull(i)?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
            if (p != q) return p.compareTo(q)
        }
        return 0
    }

    /**
     * 点赞
     */
    @Checkpoint(value = "login", action = "like", args = ["resume_action"], async = true, force = true)
    override fun praise(itemId: String, isPraise: Boolean) {
        // onPraiseClick fires only when isPraise is true, before the like request is sent.
        if (isPraise) {
            actionView.onPraiseClick()
        }
        // The item type is fixed to comic_chapter, and readerView must be an ITrackHandler.
        CMC.getService(IItemService::class.java)
            .likeItem(
                context,
                !isPraise,
                itemId,
                "comic_chapter",
                readerView as ITrackHandler
            )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLikeEvent(event: LikeEvent) {
        // Events without an itemId are dropped by the elvis return, and the first argument is
        // always empty.
        actionView.onLikeChanged("", event.liked, event.itemId ?: return)
    }
}
