package com.bytedance.awemeopen.export.api.card.base

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * What every video card gives the host: its own view, its cover and its title.
 */
interface IAosVideoCardView {
    fun getCardView(): View

    fun getVideoCoverView(): ImageView

    fun getVideoTitleView(): TextView
}
