/*
 * Shows a short prompt offering to resume a comic at the chapter fetched as its read record, but
 * only when the comic service reports the comic as read. The constructor starts the fetch and
 * builds the dialog. Callers call refreshGuide when they want the prompt shown. Because the fetch
 * result and that call can arrive in either order, showPending and shouldShow record which came
 * first. Each show hides the dialog again after DISMISS_DELAY_MS. A failed fetch, or a fetched
 * chapter whose itemId equals lastReadItemId, keeps the prompt hidden.
 */
package com.garnomex.biz.comic.reader.widget

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.biz.comic.R
import com.garnomex.biz.comic.reader.model.NetworkReadRecordRepository
import com.garnomex.biz.comic.util.net.DataCallback
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.design.dialog.ViewDialog
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC
import com.facebook.imagepipeline.common.ResizeOptions

class ComicLastReadGuide(context: Context, container: ViewGroup, comicId: String, private val trackHandler: ITrackHandler) {
    private var dialog: ViewDialog? = null
    private val contentView: View = LayoutInflater.from(context).inflate(R.layout.comic_reader_last_read_guide, null, false)
    private val coverImage: BcyImageView = contentView.findViewById(R.id.comic_guide_cover)
    private val titleView: TextView = contentView.findViewById(R.id.comic_guide_title)
    private val continueView: TextView = contentView.findViewById(R.id.comic_guide_continue)

    /**
     * The caller sets this to the item that is already open; if it matches the fetched chapter's
     * itemId, the guide is dismissed and refreshGuide does nothing.
     */
    var lastReadItemId: String? = null
    private var loadFailed = false
    /**
     * Becomes true once a chapter has loaded, so refreshGuide can show the dialog at once.
     */
    private var showPending = false
    /**
     * Set when refreshGuide runs before the chapter has loaded, so the fetch callback shows the
     * dialog when it succeeds.
     */
    private var shouldShow = false
    private var chapterDetail: ComicChapterDetail? = null
    private var isReadComic: Boolean

    init {
        isReadComic = CMC.getService(IComicService::class.java).isReadComic(comicId)
        if (isReadComic) {
            NetworkReadRecordRepository().fetchChapterDetail(comicId, object : DataCallback<ComicChapterDetail> {
                override fun onSuccess(data: ComicChapterDetail?) {
                    // A null result goes through the error path, so loadFailed is set and the
                    // guide stays hidden.
                    data ?: return onError("")
                    if (lastReadItemId == data.itemId) {
                        dismiss()
                        return
                    }
                    loadFailed = false
                    showPending = true
                    // The dialog may be shown here before chapterDetail, the cover and the title
                    // are set a few lines below, all within the same callback.
                    if (shouldShow) showAndScheduleDismiss()
                    chapterDetail = data
                    // Posting runs the load later on the view's queue; the decode size is taken
                    // from the cover's layout params width and height.
                    coverImage.post { loadCover(data) }
                    titleView.text = data.title
                }

                private fun loadCover(data: ComicChapterDetail) {
                    XImageLoader.getInstance().displayImage(
                            data.horizontalCover?.imageUrl,
                            coverImage,
                            CommonImageOptions()
                                    .setResizeOptions(ResizeOptions.forDimensions(coverImage.layoutParams.width, coverImage.layoutParams.height))
                    )
                }

                override fun onError(message: String?) {
                    loadFailed = true
                    dismiss()
                }
            })
            // The dialog exists only for read comics, so for other comics every dialog call below
            // does nothing and isShowing returns false.
            dialog = ViewDialog(container, context, contentView).also {
                it.setClickable(false)
                it.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    fun setOnContinueListener(action: ((detail: ComicChapterDetail) -> Unit)?) {
        contentView.setOnClickListener {
            dismiss()
            // The guide closes first; the action runs only if a chapter has loaded, otherwise the
            // click just closes it.
            action?.run { this(chapterDetail ?: return@setOnClickListener) }
        }
    }

    fun refreshGuide() {
        if (!isReadComic) return
        // Does nothing after a failed fetch, or when the loaded chapter is the one already open.
        if (loadFailed || (chapterDetail != null && lastReadItemId == chapterDetail?.itemId)) return
        // Show right away once the chapter is loaded, otherwise remember to show it when loading finishes
        if (showPending) {
            showAndScheduleDismiss()
            shouldShow = false
        } else {
            shouldShow = true
        }
    }

    private fun showAndScheduleDismiss() {
        dialog?.show()
        // Each show posts its own delayed dismiss and none is removed, so a timer from an earlier
        // show still fires.
        BcyHandlers.main().postDelayed({ dismissGuide() }, DISMISS_DELAY_MS)
    }

    private fun dismissGuide() {
        dialog?.dismiss()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun isShowing(): Boolean = dialog?.isVisible == true

    /**
     * The margin changes only if the dialog was built and contentView already holds margin layout
     * params; otherwise the call does nothing.
     */
    fun setBottomMargin(margin: Int) {
        if (dialog != null) {
            (contentView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                bottomMargin = margin
            }
        }
    }

    companion object {
        const val DISMISS_DELAY_MS = 5000L
    }
}
