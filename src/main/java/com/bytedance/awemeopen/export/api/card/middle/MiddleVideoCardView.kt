/*
 * Declares the contract for a mid-size video card view on top of IAosVideoCardView: applying the
 * cover and bottom-info configs, and exposing the duration label and the image view returned by
 * getXView so callers can style or wire them.
 */
package com.bytedance.awemeopen.export.api.card.middle

import android.widget.ImageView
import android.widget.TextView
import com.bytedance.awemeopen.export.api.card.base.IAosVideoCardView
import com.bytedance.awemeopen.export.api.card.middle.config.AosMiddleVideoCardBottomInfoConfig
import com.bytedance.awemeopen.export.api.card.middle.config.AosMiddleVideoCardCoverConfig

interface MiddleVideoCardView : IAosVideoCardView {

    fun setImageCoverUrl(coverConfig: AosMiddleVideoCardCoverConfig)

    fun getVideoDurationView(): TextView

    fun setBottomInfo(bottomInfoConfig: AosMiddleVideoCardBottomInfoConfig)

    fun getXView(): ImageView
}
