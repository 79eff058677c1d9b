/*
 * Carries the settings for a picture gallery: index, background color, animation duration,
 * pull-down-to-dismiss style and picture models. Builder's chained setters all write into one
 * GalleryConfig that it creates up front, and build returns that same object. Calling a setter
 * after build therefore still changes the config already handed out.
 */
package com.garnomex.commonbiz.viewpic

import android.graphics.Color
import com.alvabex.touchtileimageview.PullDownToDismissStyle
import java.io.Serializable

class GalleryConfig : Serializable {
    var index = 0

    var bgColor = Color.BLACK //默认为黑色背景底

    var animDuration = 500L
    var pullDownToDismissStyle: PullDownToDismissStyle = PullDownToDismissStyle.Transition

    /**
     * Stays null until setViewPicModels is called.
     */
    var viewPicModels: List<ViewPicModel>? = null

    class Builder {
        /**
         * Made once per Builder, so every build() call on the same Builder returns this same
         * instance.
         */
        val config: GalleryConfig = GalleryConfig()

        fun setIndex(index: Int): Builder {
            config.index = index
            return this
        }

        fun setBgColor(bgColor: Int): Builder {
            config.bgColor = bgColor
            return this
        }

        fun setViewPicModels(viewPicModels: List<ViewPicModel>): Builder {
            config.viewPicModels = viewPicModels
            return this
        }

        fun setAnimDuration(duration: Long): Builder {
            config.animDuration = duration
            return this
        }

        fun setPullDownToDismissStyle(pullDownToDismissStyle: PullDownToDismissStyle): Builder {
            config.pullDownToDismissStyle = pullDownToDismissStyle
            return this
        }

        fun build(): GalleryConfig {
            return config
        }
    }
}
