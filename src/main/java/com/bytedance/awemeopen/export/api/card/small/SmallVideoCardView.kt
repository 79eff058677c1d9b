/*
 * Declares the small card's extra view getters and cover setter on top of the base card view
 * contract, and SmallVideoCardLayout implements it.
 */
package com.bytedance.awemeopen.export.api.card.small

import android.view.View
import android.widget.ImageView

import com.bytedance.awemeopen.export.api.card.base.IAosVideoCardView
import com.bytedance.awemeopen.export.api.card.small.config.AosSmallVideoCardCoverConfig

interface SmallVideoCardView : IAosVideoCardView {
    fun getVideoInfoLayout(): View
    fun getBottomShadowView(): ImageView
    fun setImageCoverUrl(coverConfig: AosSmallVideoCardCoverConfig)
}
