/*
 * Singleton function object that sets an ImageView to the aos_middle_video_card_play_icon
 * drawable.
 */
package com.bytedance.awemeopen.export.api.card

import android.widget.ImageView
import com.bytedance.awemeopen.export.api.R

/**
 * 设置播放图标
 */
internal object PlayIconImageSetter : (ImageView) -> Unit {
    override fun invoke(iv: ImageView) {
        iv.setImageResource(R.drawable.aos_middle_video_card_play_icon)
    }
}
