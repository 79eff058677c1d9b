/*
 * Shows one selected photo as a 64dp square, forced-static thumbnail with a close button. bind
 * either hides the row when the model is null, or loads the image from the model's original path.
 * Taps post PhotoClickEvent, and the close button unchecks the model and posts PhotoDeleteEvent.
 */
package com.garnomex.commonbiz.photo.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.model.publish.PhotoModel
import com.garnomex.commonbiz.photo.event.PhotoClickEvent
import com.garnomex.commonbiz.photo.event.PhotoDeleteEvent
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.image.FileTypeUtil
import com.garnomex.lib.base.utils.UIUtils
import com.facebook.imagepipeline.common.ResizeOptions
import org.greenrobot.eventbus.EventBus
import java.io.File

class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val photoImage: BcyImageView = itemView.findViewById(R.id.iv_photo_item)

    private val closeButton: View = itemView.findViewById(R.id.photo_close)

    private val imageOptions = CommonImageOptions()

    init {
        // Decodes at 64dp square to keep thumbnails small; animated images are shown as a still
        // frame.
        imageOptions.setResizeOptions(ResizeOptions.forSquareSize(UIUtils.dip2px(64, itemView.context)))
        imageOptions.setForceStaticImage(true)
        imageOptions.setAutoPlayAnimations(false)
    }

    fun bind(model: PhotoModel?) {
        if (model == null) {
            itemView.visibility = View.GONE
            return
        }
        itemView.visibility = View.VISIBLE
        val file = File(model.getOriginalPath())
        // Fills in the type from the file's contents only when it is missing, and stores it on the
        // model.
        if (TextUtils.isEmpty(model.getImageType())) {
            model.setImageType(FileTypeUtil().getFileByFile(file))
        }
        XImageLoader.getInstance().displayImage(file, photoImage, imageOptions)
        // Listeners are set again on each bind, so a recycled holder posts events for its current
        // model.
        itemView.setOnClickListener { view ->
            EventBus.getDefault().post(PhotoClickEvent(model))
        }
        closeButton.setOnClickListener { view ->
            model.setChecked(false)
            EventBus.getDefault().post(PhotoDeleteEvent(model))
        }
    }

    companion object Factory {
        fun create(context: Context, parent: ViewGroup):
                PhotoViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_selected_photo_item, parent, false)
            return PhotoViewHolder(view)
        }
    }
}
