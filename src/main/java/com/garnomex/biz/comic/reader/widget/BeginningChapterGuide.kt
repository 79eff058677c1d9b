/*
 * Builds a guide for a comic the user has not read yet, showing the beginning chapter's cover and
 * title with a prompt to start reading. A tap dismisses the guide and hands the chapter to the
 * caller. It reuses the last-read guide layout, hiding its tip and shrinking its title. When the
 * comic has already been read, no view or dialog is created, so show does nothing, isShowing is
 * false and the other setters have no effect.
 */
package com.garnomex.biz.comic.reader.widget

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.biz.comic.R
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.design.dialog.ViewDialog
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.cmc.CMC

/**
 * 首次阅读的漫画引导第一话
 */
class BeginningChapterGuide(
    private val context: Context,
    private val container: ViewGroup,
    private val beginningChapter: ComicChapterDetail,
    comicId: String
) {
    /**
     * Checked once at construction, so a change in read state afterwards does not affect this
     * instance.
     */
    private val readComic = CMC.getService(IComicService::class.java).isReadComic(comicId)
    private var guideView: View? = null
    private var coverView: BcyImageView? = null
    private var tipView: TextView? = null
    private var titleView: TextView? = null
    private var continueView: TextView? = null
    private var dialog: ViewDialog? = null

    private var dismissCallback: (() -> Unit)? = null

    init {
        if (!readComic) {
            guideView = LayoutInflater.from(context).inflate(
                R.layout.comic_reader_last_read_guide,
                null,
                false
            )
            coverView = guideView?.findViewById(R.id.comic_guide_cover)
            tipView = guideView?.findViewById(R.id.comic_guide_tip)
            titleView = guideView?.findViewById(R.id.comic_guide_title)
            continueView = guideView?.findViewById(R.id.comic_guide_continue)

            // Adjusts the reused last-read layout: the continue text becomes the beginning tip,
            // the title is set to 14 and the tip view is hidden.
            continueView?.text = context.getString(R.string.comic_beginning_tip)
            titleView?.textSize = 14f
            tipView?.visibility = View.GONE
            // A null chapter title is shown as an empty string.
            titleView?.text = beginningChapter.title ?: ""
            XImageLoader.getInstance().displayImage(beginningChapter.horizontalCover?.imageUrl, coverView)
            guideView?.let {
                dialog = ViewDialog(container, context, it)
                dialog?.setClickable(false)
                dialog?.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    fun getDismissCallback(): (() -> Unit)? {
        return dismissCallback
    }

    fun setDismissCallback(callback: (() -> Unit)?) {
        this.dismissCallback = callback
    }

    /**
     * Has no effect for a read comic, because guideView is null. A tap dismisses first and then
     * passes beginningChapter to the callback.
     */
    fun setOnGuideClickListener(callback: ((chapterDetail: ComicChapterDetail) -> Unit)?) {
        guideView?.setOnClickListener { _ ->
            dismiss()
            callback?.invoke(beginningChapter)
        }
    }

    fun show() {
        if (dialog == null) return
        dialog?.show()
        // The stored callback runs right after the dialog is shown, not when it goes away.
        getDismissCallback()?.invoke()
        // Hides the guide 5000 ms after show, whether or not it was dismissed earlier.
        BcyHandlers.main().postDelayed({
            dialog?.dismiss()
        }, dismissDelayMillis)
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun isShowing(): Boolean {
        return dialog?.isVisible ?: false
    }

    /**
     * Changes the margin on guideView's existing layout params in place. Nothing happens when no
     * dialog was built or the params are not MarginLayoutParams.
     */
    fun setBottomMargin(bottomMargin: Int) {
        if (dialog != null) {
            val lp = guideView?.layoutParams as? ViewGroup.MarginLayoutParams
            lp?.bottomMargin = bottomMargin
        }
    }

    companion object {
        const val dismissDelayMillis = 5000L
    }
}
