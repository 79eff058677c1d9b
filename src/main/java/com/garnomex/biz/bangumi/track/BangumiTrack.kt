/*
 * Holds tracking strings as compile-time constants, grouped into page names, event names and
 * parameter names. Each group sits in a companion object of a nested class, so callers read values
 * such as BangumiTrack.EventNames.watchAnimation without creating any instance.
 */
package com.garnomex.biz.bangumi.track

class BangumiTrack {

    class PageNames {
        companion object {
            /**
             * Each value is the literal string callers receive, so renaming a constant is harmless
             * while editing a value changes every recorded name.
             */
            const val animationPage = "animation"
            const val animationSetPage = "animation_set"
            const val detailSelectMore = "detail_select_more"
        }
    }

    class EventNames {
        companion object {

            const val animationPause = "animation_pause"

            /**
             * 完整观看该视频时触发
             */
            const val animationPlayFinish = "animation_play_finish"

            const val watchAnimation = "watch_animation"

            const val animationPlayTime = "animation_play_time"

            /**
             * 进入动画集页时触发
             */
            const val enterAnimationSet = "enter_animation_set"

            const val commonStayTime = "common_stay_time"
        }
    }

    class ParamNames {
        companion object {

            /**
             * 剧集名称
             */
            const val paramName = "name"

            /**
             * 视频ID
             */
            const val paramAnimationId = "animation_id"
        }
    }

}
