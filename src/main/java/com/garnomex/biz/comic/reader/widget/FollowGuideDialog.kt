/*
 * Bottom sheet offered when leaving the reader, inviting the user to follow the comic, with cover,
 * title, follow, close and no-thanks controls. show records this chapter's itemId in the
 * "showed_exit_guide" store. The follow button requests a follow and then runs the exit action.
 * The close icon cancels the sheet, which logs a cancel event through the cancel listener. The
 * no-thanks button logs its own cancel event and runs the exit action. setOnExitListener is the
 * only place the no-thanks click is wired, so callers set it before showing. Tracked events pass
 * this dialog as the handler, which tags them with the follow_guide position.
 */
package com.garnomex.biz.comic.reader.widget

import android.content.Context
import android.content.DialogInterface
import android.graphics.PointF
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garnomex.biz.comic.R
import com.garnomex.biz.comic.util.ComicTrackHelper
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.commonbiz.service.comic.service.ComicActionCallback
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.cmc.CMC
import com.facebook.imagepipeline.common.ResizeOptions
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 退出阅读关注引导
 */
class FollowGuideDialog(
    private val context: Context,
    private val chapterDetail: ComicChapterDetail
) : DialogInterface, View.OnClickListener, ITrackHandler {

    /**
     * Styled with the module's comic_dialog theme.
     */
    private val dialog = BottomSheetDialog(context, R.style.comic_dialog)
    private var nextHandler: ITrackHandler? = null
    private var onExitAction: (() -> Unit)? = null

    private val contentView: View =
        LayoutInflater.from(context).inflate(R.layout.comic_follow_dialog, null, false)
    private val coverView: BcyImageView = contentView.findViewById(R.id.comic_follow_cover)
    private val titleView: TextView = contentView.findViewById(R.id.comic_follow_title)
    private val titleLeftView: TextView = contentView.findViewById(R.id.comic_title_left)
    private val titleRightView: TextView = contentView.findViewById(R.id.comic_title_right)
    private val backgroundView: View = contentView.findViewById(R.id.comic_follow_bg)

    private val followButton = contentView.findViewById<TextView>(R.id.comic_follow_btn)
    private val cancelButton = contentView.findViewById<ImageView>(R.id.comic_follow_cancel)
    private val noThanksButton = contentView.findViewById<View>(R.id.comic_no_thx_btn)

    /**
     * 20 dp in pixels, kept free beside the title when its maximum width is computed.
     */
    private val reservedWidth = UIUtils.dip2px(20, App.context())

    init {
        setupDialog()
        bindListeners()
    }

    private fun setupDialog() {
        dialog.setContentView(contentView)
        // Clears the bottom sheet container's background so only the inflated layout's own
        // background is visible.
        dialog.window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(android.R.color.transparent)
        // Focus at horizontal centre and top edge, so cropping keeps the top of the cover.
        coverView.hierarchy.setActualImageFocusPoint(PointF(0.5f, 0f))

        // Posted so the views have been measured before their widths are read.
        contentView.post {
            if (!TextUtils.isEmpty(chapterDetail.comicWorkInfo?.title)) {
                // Title limit is background width minus both side labels minus the reserve. For
                // example, 1000 − 100 − 150 − 60 (20 dp at 3×) gives 690 px.
                titleView.maxWidth = backgroundView.width -
                        titleLeftView.width - titleRightView.width - reservedWidth
                titleView.text = chapterDetail.comicWorkInfo.title
            }
            // Decodes the vertical cover at the cover view's layout-param size.
            XImageLoader.getInstance().displayImage(
                chapterDetail.comicWorkInfo?.verticalCover?.imageUrl, coverView,
                CommonImageOptions().setResizeOptions(
                    ResizeOptions.forDimensions(
                        coverView.layoutParams.width,
                        coverView.layoutParams.height
                    )
                )
            )
        }
    }

    private fun bindListeners() {
        followButton.setOnClickListener(this)
        cancelButton.setOnClickListener(this)
        // Runs on every cancel of the sheet, including the close icon's cancel call, and always
        // tags the event click_dismiss_button.
        dialog.setOnCancelListener {
            ComicTrackHelper.trackComicEvent(
                this,
                Event.create("follow_guide_cancel")
                    .addParams("cancel_type", "click_dismiss_button")
            )
        }
    }

    fun show() {
        dialog.safeShow()
        ComicTrackHelper.trackComicEvent(this, Event.create("follow_guide"))
        // Stores true under the chapter's itemId in the "showed_exit_guide" namespace each time
        // show is called.
        KV.withID("showed_exit_guide").put(chapterDetail.itemId, true)
    }

    override fun dismiss() {
        dialog.dismiss()
    }

    override fun cancel() {
        dialog.cancel()
    }

    /**
     * Replaces any dismiss listener set earlier on the underlying sheet.
     */
    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        dialog.setOnDismissListener(listener)
    }

    fun setOnExitListener(onExit: () -> Unit) {
        onExitAction = onExit
        // This click does not dismiss the sheet itself. Closing is left to the exit callback,
        // after logging through EventLogger directly.
        noThanksButton.setOnClickListener {
            EventLogger.log(
                this,
                Event.create("follow_guide_cancel")
                    .addParams("cancel_type", "click_cancel_button")
            )
            onExitAction?.invoke()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.comic_follow_btn -> {
                // With a null comicWorkId, no follow request is sent, but the exit action still
                // runs below.
                if (chapterDetail.comicWorkId != null) {
                    val service = CMC.getService(IComicService::class.java)
                    service.followComic(chapterDetail.comicWorkId, null, object : ComicActionCallback {
                        // follow_comic is tracked only after the service reports success. A
                        // failure is ignored.
                        override fun onSuccess() {
                            ComicTrackHelper.trackComicEvent(this@FollowGuideDialog, Event.create("follow_comic"))
                        }

                        override fun onFailure() {

                        }
                    }, context)
                }
                // Runs right away, without waiting for the follow result.
                onExitAction?.invoke()
            }
            R.id.comic_follow_cancel -> {
                dialog.cancel()
            }
        }
    }

    /**
     * Tags each event tracked through this handler with follow_type=comic and
     * position=follow_guide.
     */
    override fun handleTrackEvent(event: Event?) {
        event?.addParams("follow_type", "comic")
            ?.addParams("position", "follow_guide")
    }

    override fun setNextHandler(handler: ITrackHandler?) {
        nextHandler = handler
    }

    override fun getNextHandler(): ITrackHandler? {
        return nextHandler
    }
}
