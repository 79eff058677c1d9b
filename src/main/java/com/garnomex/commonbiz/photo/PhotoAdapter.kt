/*
 * Feeds a photo-picker grid: position 0 is a camera cell, and each later position shows one
 * PhotoModel, shifted by headerOffset. Taps do not edit selectedPhotos. They flip the model's
 * isChecked flag and post PhotoDeleteEvent, PhotoClickEvent or PhotoRefreshEvent on the default
 * EventBus, and a subscriber is left to update the shared selection list. Afterwards
 * refreshPhotoItem or refreshSelectedItems rebinds rows with a payload, which skips the thumbnail
 * reload. Each bind derives the check state, the order number and the "limit reached" overlay from
 * selectedPhotos and maxSelectCount.
 */
package com.garnomex.commonbiz.photo

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.model.publish.PhotoModel
import com.garnomex.commonbiz.photo.event.PhotoClickEvent
import com.garnomex.commonbiz.photo.event.PhotoDeleteEvent
import com.garnomex.commonbiz.photo.event.PhotoRefreshEvent
import com.garnomex.commonbiz.photo.image.CompressStateListener
import com.garnomex.commonbiz.photo.image.ImageFileUtils
import com.garnomex.commonbiz.photo.image.MediaImageUtils
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.image.FileTypeUtil
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter
import com.garnomex.lib.base.utils.UIUtils
import com.facebook.imagepipeline.common.ResizeOptions

import java.io.File

import org.greenrobot.eventbus.EventBus

/**
 * A null plist or selected leaves the empty defaults. Non-null lists are stored as given, not
 * copied, so changes the caller makes to them later are what this adapter reads.
 */
class PhotoAdapter(
    mContext: Context,
    plist: List<PhotoModel>?,
    selected: MutableList<PhotoModel>?,
    from: String,
    shouldLimitPictureSize: Boolean
) : AbsTrackAdapter<RecyclerView.ViewHolder>() {

    private var photos: List<PhotoModel> = ArrayList()
    private var selectedPhotos: MutableList<PhotoModel> = ArrayList()
    val defaultSize: Int = 200
    private val context: Context
    private val inflater: LayoutInflater
    /**
     * This is the width of one of three columns: the screen width minus 1dp on each side, divided
     * by 3. For example, a 1080 px screen at 3 px per dp gives (1080 - 6) / 3 = 358.
     */
    private val itemWidth: Int
    private val imageOptions: CommonImageOptions
    /**
     * This value and maxPixelLimit go to isLargerThanBounds, which is checked only when
     * limitPictureSize is true.
     */
    private val minPixelLimit = 450 * 40
    private val maxPixelLimit = 150 * 120

    /**
     * This is the number of cells ahead of the photos, so photo i sits at adapter position i + 1.
     * The same value is returned as the photo view type.
     */
    private val headerOffset = 1

    /**
     * Holds the selection size at the end of the last refreshPhotoItem call, so the next call can
     * tell that the size dropped from the cap.
     */
    private var previousSelectedCount = 0
    /**
     * Defaults to 30 and can be changed with setMaxSelectCount. The camera cell and each photo
     * bind compare selectedPhotos.size against it.
     */
    private var maxSelectCount = 30
    // 检查是否超过图片大小限制
    private val limitPictureSize: Boolean

    private val source: String

    init {
        if (null != plist) {
            photos = plist
        }
        source = from
        if (null != selected) {
            selectedPhotos = selected
        }
        context = mContext
        inflater = LayoutInflater.from(mContext)
        val screenWidth = UIUtils.getRealScreenWidth(mContext)
        val padding = UIUtils.dip2px(1, mContext)
        itemWidth = (screenWidth - padding * 2) / 3
        imageOptions = CommonImageOptions()
        // Decoding is capped at a square of itemWidth, so each thumbnail is decoded at about one
        // cell's size.
        imageOptions.resizeOptions = ResizeOptions.forSquareSize(itemWidth)
        imageOptions.setForceStaticImage(true)
        imageOptions.setAutoPlayAnimations(false)
        limitPictureSize = shouldLimitPictureSize
    }

    var selectListener: CompressStateListener? = null

    fun setSelectCallback(selectListener: CompressStateListener?) {
        this.selectListener = selectListener
    }

    fun setMaxSelectCount(maxSelectCount: Int) {
        this.maxSelectCount = maxSelectCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 occurs only at position 0, where the camera cell goes. Every other position
        // has type headerOffset.
        if (viewType == 0) {
            val cameraView = inflater.inflate(R.layout.layout_camera, parent, false)
            return CameraViewHolder(cameraView)
        } else {
            val view = inflater.inflate(R.layout.layout_album_photo_item, parent, false)
            return PhotoViewHolder(view)
        }
    }

    /**
     * Left empty because RecyclerView calls the payload overload below, and that overload does all
     * the binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {

        if (getItemViewType(position) == 0) {
            holder as CameraViewHolder
            // When the selection is already full, the camera cell shows a toast with the limit and
            // does nothing else. Otherwise it only posts PhotoRefreshEvent and leaves the action
            // to a subscriber.
            holder.itemView.setOnClickListener {
                if (selectedPhotos.size >= maxSelectCount) {
                    MyToast.show(
                        context,
                        String.format(
                            context.getString(R.string.max_img_limit_reached),
                            maxSelectCount
                        )
                    )
                    return@setOnClickListener
                } else {
                    EventBus.getDefault().post(PhotoRefreshEvent())
                }

            }
        } else {
            holder as PhotoViewHolder
            // A full bind (no payload) also reloads the thumbnail. A payload bind, triggered by
            // the refresh methods, only updates the check state and the listeners.
            if (payloads.isEmpty()) {
                // Subtracting headerOffset maps adapter position 1 to photos[0].
                bindPhotoThumbnail(holder, photos[position - headerOffset])
                bindPhotoItem(holder, photos[position - headerOffset], position)
            } else {
                bindPhotoItem(holder, photos[position - headerOffset], position)
            }
        }
    }

    private inner class CameraViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private inner class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: BcyImageView = itemView.findViewById(R.id.iv_photo)
        val checkBox: ImageView = itemView.findViewById(R.id.cb_photo)
        val indexText: TextView = itemView.findViewById(R.id.cb_photo_index)
        val gifLogo: TextView = itemView.findViewById(R.id.gif_logo)
        val whiteBackground = itemView.findViewById<View>(R.id.iv_white_background)
        val checkLayout = itemView.findViewById<FrameLayout>(R.id.fl_photo_check)
    }

    private fun bindPhotoThumbnail(
        photoHolder: PhotoViewHolder,
        photoModel: PhotoModel
    ) {
        val file = File(photoModel.originalPath)

        // The detected type is cached on the model, so later binds of the same photo skip reading
        // the file.
        if (TextUtils2.isNullOrEmpty(photoModel.imageType)) {
            photoModel.imageType = FileTypeUtil().getFileByFile(file)
        }

        XImageLoader.getInstance().displayImage(file, photoHolder.thumbnail, imageOptions)
    }

    private fun bindPhotoItem(
        photoHolder: PhotoViewHolder,
        photoModel: PhotoModel,
        position: Int
    ) {

        val file = File(photoModel.originalPath)
        if (TextUtils2.isNullOrEmpty(photoModel.imageType)) {
            photoModel.imageType = FileTypeUtil().getFileByFile(file)
        }

        val isGif = TextUtils2.notNullEqual(photoModel.imageType, "")
        if (isGif) {
            photoHolder.gifLogo.visibility = View.VISIBLE
        } else {
            photoHolder.gifLogo.visibility = View.GONE
        }

        photoHolder.checkBox.visibility = View.VISIBLE
        photoHolder.checkLayout.visibility = View.VISIBLE

        // Selected photos are dimmed with a grey multiply filter and numbered by their 1-based
        // order in selectedPhotos, so the third photo chosen shows 3.
        if (selectedPhotos.contains(photoModel)) {
            photoModel.isChecked = true
            photoHolder.thumbnail.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)
            photoHolder.indexText.visibility = View.VISIBLE
            photoHolder.indexText.text = (selectedPhotos.indexOf(photoModel) + 1).toString()
            photoHolder.whiteBackground.visibility = View.GONE
        } else {
            photoModel.isChecked = false
            photoHolder.thumbnail.clearColorFilter()
            photoHolder.indexText.visibility = View.GONE
            // Unselected cells show the white overlay only once the selection has reached
            // maxSelectCount. So when the count crosses the cap in either direction, every row has
            // to be rebound.
            if (selectedPhotos.size < maxSelectCount)
                photoHolder.whiteBackground.visibility = View.GONE
            else
                photoHolder.whiteBackground.visibility = View.VISIBLE
        }

        // Unchecking only flips isChecked. Checking first reports the image type. A file over 100
        // MB is refused with a toast. A file over 20 MB, or beyond the pixel bounds when
        // limitPictureSize is true, opens a confirm dialog. Any other file just flips isChecked.
        photoHolder.checkLayout.setOnClickListener {
            if (!photoModel.isChecked) {
                MediaImageUtils.reportImageType(photoModel.originalPath)

                if (ImageFileUtils.isFileOver100Mb(photoModel.originalPath)) {
                    MyToast.show(context, context.getString(R.string.dialog_over100m_hint))
                } else if (ImageFileUtils.isPathOver20Mb(photoModel.originalPath) || (limitPictureSize && ImageFileUtils.isLargerThanBounds(
                        photoModel.originalPath,
                        minPixelLimit, maxPixelLimit
                    ))
                ) {
                    // The dialog text mentions pixel bounds only when that check is active.
                    val content: String = if (limitPictureSize)
                        context.getString(R.string.dialog_over20m_hint)
                    else
                        context.getString(R.string.dialog_over20m_hint_no_pixel)
                    ConfirmDialog.Builder(context)
                        .setActionString(context.getString(R.string.confirm))
                        .setCancelString(context.getString(R.string.cancel))
                        .setDescString(content)
                        .setActionClickListener {
                            // On confirm, the model is flipped to checked, flagged for
                            // compression, keyed by its original path and posted again.
                            photoModel.isChecked = !photoModel.isChecked
                            photoModel.needCompress = true
                            photoModel.key = photoModel.originalPath
                            EventBus.getDefault().post(PhotoDeleteEvent(photoModel))
                        }
                        .create()
                        .safeShow()
                } else {
                    photoModel.isChecked = !photoModel.isChecked
                }
            } else {
                photoModel.isChecked = !photoModel.isChecked
            }
            // This is posted after every tap, including the toast case and the open-dialog case
            // where isChecked has not changed. A confirm later posts a second event for the same
            // model.
            EventBus.getDefault().post(PhotoDeleteEvent(photoModel))
        }

        // The thumbnail tap is separate from the check area and only posts PhotoClickEvent.
        photoHolder.thumbnail.setOnClickListener {
            EventBus.getDefault().post(PhotoClickEvent(photoModel))
        }

    }

    /**
     * Rebinds the tapped row, then picks how wide a refresh is needed. If the selection reaches
     * the cap, or falls one below it from the cap (with max 30, from 30 to 29), all photo rows are
     * rebound so the white overlay appears or disappears everywhere. Otherwise only the selected
     * rows are rebound, which keeps their order numbers current.
     */
    fun refreshPhotoItem(photoModel: PhotoModel) {
        // A photo not in the list gives indexOf -1, so the position becomes 0, which is the camera
        // cell.
        notifyItemChanged(photos.indexOf(photoModel) + headerOffset, true)
        // 特殊处理使选择状态的图片正确refresh
        if (selectedPhotos.size == maxSelectCount) {
            notifyItemRangeChanged(headerOffset, photos.size, true)
        } else if (selectedPhotos.size == maxSelectCount - 1 && previousSelectedCount - selectedPhotos.size == 1) {
            notifyItemRangeChanged(headerOffset, photos.size, true)
        } else {
            for (selectedPhoto in selectedPhotos) {
                notifyItemChanged(photos.indexOf(selectedPhoto) + headerOffset, true)
            }
        }
        // Stored only after the branch above, so the next call compares against this call's final
        // size.
        previousSelectedCount = selectedPhotos.size
    }

    /**
     * Rebinds each selected row with a payload so its order number is recomputed without reloading
     * its thumbnail.
     */
    fun refreshSelectedItems() {
        for (selectedPhoto in selectedPhotos) {
            notifyItemChanged(photos.indexOf(selectedPhoto) + headerOffset, true)
        }
    }

    override fun getItemCount(): Int {
        // The extra item is the camera cell.
        return photos.size + headerOffset
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else headerOffset
    }

    override fun handleTrackEvent(event: Event?) {

    }
}
