/*
 * Shows one image row at full screen width, with its height taken from the image's aspect ratio.
 * It loads the normal-size url, or the original url when that is empty, resized to the size shown
 * on screen.
 */
package com.garnomex.biz.event.pick.work.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.biz.event.R
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.ListViewHolder
import com.facebook.imagepipeline.common.ResizeOptions

class ImageViewHolder(itemView: View) : ListViewHolder<ImageItem>(itemView) {

    companion object {

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): ImageViewHolder {
            return ImageViewHolder(inflater.inflate(R.layout.biz_pick_my_work_image, parent, false))
        }

    }

    private val imageView = itemView.findViewById<BcyImageView>(R.id.iv_pick_my_work)

    override fun bindData(data: ImageItem) {
        super.bindData(data)
        // Width over height: for example, a 1080x1920 image gives 0.5625. A zero height gives an
        // infinite or NaN ratio, since float division does not throw.
        val ratio = data.image.width.toFloat() / data.image.height.toFloat()
        val screenWidth = UIUtils.getRealScreenWidth(App.context())
        // On a 1080-pixel-wide screen with ratio 0.5625 this is 1080 / 0.5625 = 1920. The resize
        // options below take the screen width, this height truncated to Int, and the larger of the
        // two as the third argument.
        val imageHeight = screenWidth / ratio.toFloat()
        imageView.setAspectRatio(ratio)
        // prefer the normal-size image, fall back to the original
        XImageLoader.getInstance().displayImage(if (TextUtils.isEmpty(data.image.normal?.let { it.url })) data.image.origin?.url else data.image.normal?.url,
                imageView, CommonImageOptions().setResizeOptions(ResizeOptions(screenWidth, imageHeight.toInt(), Math.max(screenWidth.toFloat(), imageHeight))))
    }

}
