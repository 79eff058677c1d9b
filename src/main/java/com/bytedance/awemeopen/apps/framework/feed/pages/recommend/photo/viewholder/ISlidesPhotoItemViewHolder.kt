/*
 * Defines what one slides photo page exposes: its image view and bitmap, an inverse background
 * switch and a layout refresh.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.viewholder

import android.graphics.Bitmap
import android.widget.ImageView

/**
 * 滑动图集单张图片的ViewHolder接口
 */
interface ISlidesPhotoItemViewHolder {
    fun getImageView(): ImageView?

    fun getCurrentBitmap(): Bitmap?

    fun setInverse(inverse: Boolean)

    fun refreshLayout()
}
