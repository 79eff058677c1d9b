/*
 * Shows a transparent, non-clickable overlay inside the given container that invites the reader to
 * follow the current comic, and hides it again three seconds after it appears. Callers set the
 * chapter detail before calling show, because show reads its follow state and the button reads its
 * work id. The guideShown flag lets the guide appear at most once, unless the caller resets it.
 * The guide passes itself as the track handler, so its events carry the follow_text position.
 */
package com.garnomex.biz.comic.reader.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.biz.comic.R
import com.garnomex.biz.comic.util.ComicTrackHelper
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.design.dialog.ViewDialog
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC
import com.gyf.immersionbar.ImmersionBar

/**
 * 加书架引导
 */
class AddBookshelfGuide(private val context: Context, container: ViewGroup) : ITrackHandler {

    private val dialog: ViewDialog
    /**
     * Set to true by show, and from then on show returns early. Only setGuideShown(false) lets the
     * guide appear again.
     */
    private var guideShown = false
    private var chapterDetail: ComicChapterDetail? = null
    private var nextHandler: ITrackHandler? = null

    fun setGuideShown(shown: Boolean) {
        guideShown = shown
    }

    fun isGuideShown() = guideShown

    fun setChapterDetail(chapterDetail: ComicChapterDetail?) {
        this.chapterDetail = chapterDetail
    }

    fun getChapterDetail() = chapterDetail

    init {
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.comic_add_bookshelf_guide, null, false)
        contentView.findViewById<View>(R.id.comic_add_bookshelf_btn).setOnClickListener {
            // When chapterDetail or its comicWorkId is null, a tap only dismisses the guide and
            // sends no follow request or event.
            chapterDetail?.comicWorkId?.let { id ->
                val service = CMC.getService(IComicService::class.java)
                service.followComic(id, null, null, context)
                ComicTrackHelper.trackComicEvent(this, Event.create("follow_comic"))
            }
            dismiss()
        }
        // Adds the navigation bar height to the bottom padding so the button stays above the bar.
        // This only happens when the context is an Activity that has a navigation bar.
        if (context is Activity && ImmersionBar.hasNavigationBar(context)) {
            contentView.setPadding(
                contentView.paddingLeft,
                contentView.paddingTop,
                contentView.paddingRight,
                contentView.paddingBottom + ImmersionBar.getNavigationBarHeight(context)
            )
        }
        // The dialog is built after the padding change, so it wraps the final content view.
        dialog = ViewDialog(container, context, contentView)
        dialog.setClickable(false)
        dialog.setBackgroundColor(Color.TRANSPARENT)
    }

    fun show() {
        val followed = chapterDetail?.comicWorkInfo?.isFollowed == true
        // Skips showing if the comic is already followed, the guide was shown before, or it is
        // visible now.
        if (followed || guideShown || isShowing()) return

        dialog.show()
        ComicTrackHelper.trackComicEvent(this, Event.create("follow_guide"))
        this.guideShown = true
        // Hides the guide 3000 ms after show on the main handler. It runs whether or not the user
        // already dismissed it.
        BcyHandlers.main().postDelayed({
            dialog.dismiss()
        }, dismissDelayMillis)
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun isShowing(): Boolean {
        return dialog.isVisible
    }

    override fun getNextHandler(): ITrackHandler? {
        return nextHandler
    }

    /**
     * Tags each event tracked through this handler with follow_type=comic and
     * position=follow_text.
     */
    override fun handleTrackEvent(event: Event?) {
        event?.addParams("follow_type", "comic")
            ?.addParams("position", "follow_text")
    }

    override fun setNextHandler(handler: ITrackHandler?) {
        nextHandler = handler
    }

    companion object {
        const val dismissDelayMillis = 3000L
    }
}
