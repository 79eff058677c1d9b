/*
 * Renders one chapter row: a cover (blurred when locked), the title, a relative publish time, a
 * mask with a lock or forbid icon, purchased and free-restriction markers, and text colors for
 * unread, reading or read. bindDetail sets all of these from the detail and keeps it in
 * chapterDetail, so the two EventBus subscribers can change the row later without a rebind. A
 * read-status event marks the matching chapter as reading and moves any other reading row to read.
 * A purchase event for the matching chapter removes the mask and shows the unlocked icon. Clicking
 * a row shows the lock tip or opens the reader through IComicService.
 */
package com.garnomex.biz.comic.detail.chapter2

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garnomex.biz.comic.R
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.commonbiz.model.comic.ComicItemCharge
import com.garnomex.commonbiz.model.comic.UserRelatedInfo
import com.garnomex.commonbiz.service.comic.b.ComicChapterInfo
import com.garnomex.commonbiz.service.comic.b.ComicChapterRef
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.design.toast.MyToast
import com.garnomex.design.util.WidgetUtil
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.DateUtil
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder
import com.facebook.imagepipeline.common.ResizeOptions

import org.greenrobot.eventbus.EventBus

class ChapterItemViewHolder(itemView: View) : ListViewHolder<ComicChapterDetail>(itemView) {
    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): ChapterItemViewHolder {

            return ChapterItemViewHolder(
                    inflater.inflate(R.layout.comic_chapter_item, parent, false)
            )
        }

        // Locked chapters only show the lock tip, others open the reader
        private fun onItemClick(
            isLocked: Boolean,
            chapterDetail: ComicChapterDetail?,
            holder: ChapterItemViewHolder,
            it: View?,
        ) {
            if (isLocked) {
                MyToast.show(chapterDetail?.lockTip)
            } else {
                // A null detail or a null itemId makes the click do nothing.
                if (chapterDetail?.itemId != null) {
                    CMC.getService(IComicService::class.java).startReader(holder.context, chapterDetail.itemId)
                }
            }
        }

    }

    private val coverView: BcyImageView = itemView.findViewById(R.id.comic_chapter_cover)
    private val titleView: TextView = itemView.findViewById(R.id.comic_chapter_title)
    private val dateView: TextView = itemView.findViewById(R.id.comic_chapter_date)
    private val coverMaskView: FrameLayout = itemView.findViewById(R.id.comic_chapter_cover_mask)
    private val freeTagView: TextView = itemView.findViewById(R.id.temp_free_tag)
    private val unlockView: ImageView = itemView.findViewById(R.id.comic_unlock)
    private val coverMaskImageView: ImageView = itemView.findViewById(R.id.comic_chapter_cover_mask_image)

    /**
     * Last bound detail. The EventBus handlers compare its itemId and change its readStatus,
     * because they run outside any bind.
     */
    private var chapterDetail: ComicChapterDetail? = null

    init {
        // Registration happens once, when the holder is built, so a recycled holder keeps
        // receiving events and relies on chapterDetail to know which chapter it shows now.
        EventBus.getDefault().register(this)
    }

    override fun bindData(data: ComicChapterDetail?) {
        bindDetail(data)
    }

    fun bindDetail(
            detail: ComicChapterDetail?,
    ) {
        super.bindData(detail)
        // A null detail or a null isLocked counts as unlocked.
        val isLocked = detail?.isLocked ?: false

        chapterDetail = detail

        // A locked cover is blurred with radius 20 in one iteration; both branches request
        // decoding at the cover's layout-param size.
        if (isLocked) {
            XImageLoader.getInstance().displayImage(
                    detail?.horizontalCover?.imageUrl,
                    coverView,
                    CommonImageOptions().apply {
                        setBlurRadius(20)
                        setIterations(1)
                        setResizeOptions(
                                ResizeOptions.forDimensions(
                                        coverView.layoutParams.width,
                                        coverView.layoutParams.height
                                )
                        )
                    }
            )
        } else {
            XImageLoader.getInstance().displayImage(
                    detail?.horizontalCover?.imageUrl, coverView, CommonImageOptions().setResizeOptions(
                    ResizeOptions.forDimensions(
                            coverView.layoutParams.width,
                            coverView.layoutParams.height
                    )
            ))
        }

        titleView.text = detail?.title
        // Publish time is passed straight through, even when the detail is null.
        dateView.text = DateUtil.formatRelativeTime(detail?.actualPublishTime)


        // The mask stays on locked chapters and on chapters the user can't read yet
        coverMaskView.visibility = if (!isLocked &&
                detail?.userRelatedInfo?.readAccess == UserRelatedInfo.ACCESSABLE) {
            View.GONE
        } else {
            // Inside the visible case, a locked chapter gets the forbid icon and an unlocked
            // chapter without access gets a lock icon tinted D_White.
            if (isLocked) {
                coverMaskImageView.setImageResource(R.drawable.icon_forbid)
            } else {
                coverMaskImageView.setImageDrawable(
                        WidgetUtil.getDrawable(
                                R.drawable.comic_ic_lock,
                                R.color.D_White
                        )
                )
            }
            View.VISIBLE
        }

        // The unlocked icon needs the chapter to be unlocked and isAlreadyPurchase to be exactly
        // true; a null userRelatedInfo hides it.
        unlockView.visibility = if (!isLocked && detail?.userRelatedInfo?.isAlreadyPurchase == true) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // This reads unlockView's visibility, set just above, so it must stay after that step.
        // Example: an unlocked, unpurchased chapter with chargeType RESTRICTION shows the tag; if
        // it is purchased or locked, the tag is hidden.
        freeTagView.visibility =
                if (isLocked || unlockView.visibility == View.VISIBLE) {
                    View.GONE
                } else {
                    if (detail?.itemCharge?.chargeType == ComicItemCharge.RESTRICTION) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }

        // Any other readStatus, including null, applies no style and leaves the colors as they
        // were.
        when (detail?.readStatus) {
            ComicChapterDetail.STATUS_UNREAD -> applyUnreadStyle()
            ComicChapterDetail.STATUS_READING -> applyReadingStyle()
            ComicChapterDetail.STATUS_READ -> applyReadStyle()
        }

        // isLocked is captured as of this bind, and neither EventBus handler updates it.
        itemView.setOnClickListener {
            onItemClick(isLocked, detail, this, it)
        }
    }

    /**
     * A read row gets a muted title, a gray date and a D_White40 overlay drawn over the cover.
     */
    private fun applyReadStyle() {
        titleView.setTextColor(
                ContextCompat.getColor(App.context(), R.color.D_Black60)
        )
        dateView.setTextColor(
                ContextCompat.getColor(App.context(), R.color.D_Gray)
        )
        coverView.hierarchy.setOverlayImage(
                ColorDrawable(
                        ContextCompat.getColor(App.context(), R.color.D_White40)
                )
        )
    }

    private fun applyReadingStyle() {
        titleView.setTextColor(
                ContextCompat.getColor(App.context(), R.color.D_P50)
        )
        dateView.setTextColor(
                ContextCompat.getColor(App.context(), R.color.D_P50)
        )
        // ColorDrawable(0) is fully transparent, which clears any read overlay left from an
        // earlier bind.
        coverView.hierarchy.setOverlayImage(
                ColorDrawable(0)
        )
    }

    private fun applyUnreadStyle() {
        titleView.setTextColor(
                ContextCompat.getColor(App.context(), R.color.D_HardGray)
        )
        dateView.setTextColor(
                ContextCompat.getColor(App.context(), R.color.D_Gray)
        )
        // Same transparent overlay as reading, so an unread row never keeps the read tint.
        coverView.hierarchy.setOverlayImage(
                ColorDrawable(0)
        )
    }

    @org.greenrobot.eventbus.Subscribe
    fun onReadStatusEvent(event: ComicChapterRef) {
        // Example: row A is reading and row B is unread. An event for B sets B to reading. A does
        // not match, so it drops to read. Rows that are not reading and do not match are left
        // alone.
        if (event.comicChapterId == chapterDetail?.itemId) {
            chapterDetail?.readStatus = ComicChapterDetail.STATUS_READING
            applyReadingStyle()
        } else if (chapterDetail?.readStatus == ComicChapterDetail.STATUS_READING) {
            chapterDetail?.readStatus = ComicChapterDetail.STATUS_READ
            applyReadStyle()
        }
    }

    @org.greenrobot.eventbus.Subscribe
    fun onPurchaseEvent(event: ComicChapterInfo) {
        // Sets the access and purchase flags on data and toggles the mask and unlocked icon
        // directly. The free tag, the cover blur and the captured isLocked stay as they were last
        // bound.
        if (event.comicChapterId == chapterDetail?.itemId) {
            data.userRelatedInfo.readAccess = UserRelatedInfo.ACCESSABLE
            coverMaskView.visibility = View.GONE
            data.userRelatedInfo.isAlreadyPurchase = true
            unlockView.visibility = View.VISIBLE
        }
    }
}
