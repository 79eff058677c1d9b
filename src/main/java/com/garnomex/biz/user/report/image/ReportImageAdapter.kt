/*
 * Shows a grid of report photos from the shared photoList, with one trailing add tile while the
 * list is below maxCount. Each photo tile loads its image, shows compress or upload status, and
 * has a cancel button that removes the photo from photoList in place and then calls OnListChange.
 * Tapping a photo opens PhotoPreviewActivity, and tapping the add tile opens PhotoActivity. Both
 * screens get the whole list serialized and are started for a result on the hosting Activity.
 */
package com.garnomex.biz.user.report.image

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvito.bcywebview.base.monitor.BcyMonitor
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity
import com.calvito.bcywebview.biz.photo.photoselecotor.ui.PhotoPreviewActivity
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.model.publish.PhotoModel
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.utils.UIUtils
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.common.RotationOptions

import java.io.Serializable

class ReportImageAdapter(
    val photoList: MutableList<PhotoModel>,
    val context: Context,
    val OnListChange: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Caps the grid. Both getItemCount and getItemViewType read it on every call, and the selector
     * receives it as max_count.
     */
    var maxCount: Int = 30

    /**
     * The view-type and request-code values are shared by every adapter instance, and
     * photoRequestCode is a var, so any change to it affects them all.
     */
    companion object {

        val viewTypePhoto = 0
        val viewTypeAdd = 1
        val requestCodePreview = 100
        val reportSource = "report"
        var photoRequestCode = 1

    }

    private val imageOptions = CommonImageOptions()

    init {
        // The tile edge assumes four tiles across with five 4dp gaps. For example, a 1080px screen
        // where 4dp is 12px gives (1080 - 60) / 4 = 255px.
        val photoEdge = (UIUtils.getRealScreenWidth(context) - UIUtils.dip2px(4, context) * 5) / 4
        imageOptions.setResizeOptions(ResizeOptions.forSquareSize(photoEdge))
        imageOptions.setRotationOptions(RotationOptions.autoRotate())
        imageOptions.setAutoPlayAnimations(false)
    }

    /**
     * Both view types inflate the same layout, and the bind methods decide which overlays are
     * visible.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == viewTypePhoto) {
            PhotoViewHolder(inflater.inflate(R.layout.item_grid_add_report_image, null))
        } else {
            AddViewHolder(inflater.inflate(R.layout.item_grid_add_report_image, null))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == viewTypePhoto) {
            bindPhotoViewHolder(holder as PhotoViewHolder, holder.adapterPosition)
        } else {
            bindAddViewHolder(holder as AddViewHolder)
        }
    }

    // One extra slot for the add button while the list is below maxCount
    override fun getItemCount(): Int {
        // For example, with 29 photos and maxCount 30 there are 30 items and the last is the add
        // tile. With 30 photos there are 30 items and no add tile.
        return if (photoList.size in 0 until maxCount) {
            photoList.size + 1
        } else {
            photoList.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (photoList.size in 0 until maxCount) {
            // The add tile is always the slot just past the last photo. With 3 photos, position 3
            // is the add tile.
            if (position == photoList.size) viewTypeAdd else viewTypePhoto
        } else {
            viewTypePhoto
        }
    }

    private fun bindAddViewHolder(holder: AddViewHolder) {
        // The image is cleared because holders are recycled and this one may have shown a photo
        // before.
        holder.imageView.setImageDrawable(null)
        holder.plusView.visibility = View.VISIBLE
        holder.cancelView.visibility = View.GONE
        holder.progressView.visibility = View.GONE
        holder.imageView.setOnClickListener {
            launchPhotoSelector()
        }
    }

    private fun bindPhotoViewHolder(imageHolder: PhotoViewHolder, position: Int) {
        // Out-of-range positions return early, so the holder keeps whatever it showed before.
        if (position > photoList.size || position < 0 || photoList.isEmpty()) {
            return
        }
        val photo = photoList[position]
        if (photo.isHttp) {
            XImageLoader.getInstance().displayImage(photo.originalPath, imageHolder.imageView)
            imageHolder.progressView.visibility = View.GONE
        } else {
            XImageLoader.getInstance().displayImage("file://" + photo.originalPath, imageHolder.imageView, imageOptions)
            updateUploadProgress(photo, imageHolder)
        }
        // These texts overwrite what updateUploadProgress set. Any compressState other than 1 or 2
        // leaves that text unchanged.
        if (photo.needCompress) {
            when {
                photo.compressState == 1 -> imageHolder.progressView.text = context.getString(R.string.user_image_compressing)
                photo.compressState == 2 -> imageHolder.progressView.text = context.getString(R.string.user_image_fail_to_compress)
            }
        }
        imageHolder.plusView.visibility = View.GONE
        imageHolder.cancelView.visibility = View.VISIBLE
        // The index is read when the click happens, not captured at bind time, so earlier removals
        // do not make it point at the wrong photo.
        imageHolder.cancelView.setOnClickListener {
            if (photoList.size > 0 && imageHolder.adapterPosition >= 0 && imageHolder.adapterPosition < photoList.size) {
                photoList.removeAt(imageHolder.adapterPosition)
                notifyItemRemoved(imageHolder.adapterPosition)
                // A full list had no add slot; it comes back at the end.
                if (photoList.size == maxCount - 1) notifyItemInserted(photoList.size)
                BcyMonitor.cancelImageUploadMonitor()
                OnListChange()
            }
        }
        imageHolder.imageView.setOnClickListener {
            val bundle = Bundle()
            // The start index is looked up at click time, so it follows the list after removals.
            // Without an Activity context, nothing is started.
            bundle.putInt("position", photoList.indexOf(photo))
            bundle.putSerializable("photos", photoList as Serializable)
            val intent = Intent(context, PhotoPreviewActivity::class.java)
            intent.putExtras(bundle)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            if (context is Activity) {
                context.startActivityForResult(intent, requestCodePreview)
            }
        }
    }

    /**
     * The selector receives the current photos and maxCount, and its result goes to the Activity
     * under photoRequestCode.
     */
    private fun launchPhotoSelector() {
        val bundle = Bundle()
        bundle.putSerializable("photos", photoList as Serializable)
        bundle.putInt("max_count", maxCount)

        PhotoActivity.startActivityForResult(context as Activity, false, reportSource, bundle, photoRequestCode)
    }

    private fun updateUploadProgress(model: PhotoModel, holder: PhotoViewHolder) {
        // Upload status is shown only when compressState is 0. A failed upload changes only the
        // text and leaves visibility as it was. A pending upload shows a percentage, for example
        // progress 0.375 gives "37%". A finished upload hides the label.
        if (model.compressState == 0) {
            if (model.isfail()) {
                holder.progressView.text = context.getString(R.string.user_image_post_failed)
            } else if (!model.isUpload) {
                holder.progressView.visibility = View.VISIBLE
                holder.progressView.text = (model.progress * 100).toInt().toString() + "%"
            } else {
                holder.progressView.visibility = View.GONE
            }
        }
    }

    /**
     * This holder has the same views as AddViewHolder. The separate class lets onBindViewHolder
     * cast each holder to the type that matches its view type.
     */
    private class PhotoViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

        var imageView: ImageView = itemView.findViewById(R.id.report_item_group_content)
        var cancelView: FrameLayout = itemView.findViewById(R.id.report_item_group_cancel)
        var plusView: ImageView = itemView.findViewById(R.id.report_item_group_plus)
        var progressView: TextView = itemView.findViewById(R.id.report_progress)

    }

    private class AddViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

        var imageView: ImageView = itemView.findViewById(R.id.report_item_group_content)
        var cancelView: FrameLayout = itemView.findViewById(R.id.report_item_group_cancel)
        var plusView: ImageView = itemView.findViewById(R.id.report_item_group_plus)
        var progressView: TextView = itemView.findViewById(R.id.report_progress)

    }

}
