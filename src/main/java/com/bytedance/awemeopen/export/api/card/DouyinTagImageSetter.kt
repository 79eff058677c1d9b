/*
 * Singleton function object that sets an ImageView to the aos_small_video_card_douyin_tag
 * drawable.
 */
package com.bytedance.awemeopen.export.api.card

import android.widget.ImageView
import com.bytedance.awemeopen.export.api.R

/**
 * 设置抖音tag图片
 */
internal object DouyinTagImageSetter : (ImageView) -> Unit {
    override fun invoke(iv: ImageView) {
        iv.setImageResource(R.drawable.aos_small_video_card_douyin_tag)
    }
}
