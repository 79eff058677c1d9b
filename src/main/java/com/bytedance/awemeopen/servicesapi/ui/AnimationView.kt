package com.bytedance.awemeopen.servicesapi.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view that plays an animation set up by an [AoAnimationServiceConfig].
 */
abstract class AnimationView : AppCompatImageView, AnimationControl {
    abstract var config: AoAnimationServiceConfig
    abstract var repeatCount: Int

    /**
     * These match ValueAnimator's values: INFINITE is -1, RESTART 1, REVERSE 2.
     */
    companion object AnimationViewCompanion {
        /** Repeat the animation indefinitely.  */
        const val REPEAT_INFINITE = -1

        /** Restart the animation each time.  */
        const val REPEAT_RESTART = 1

        /** Reverse the animation each time.  */
        const val REPEAT_REVERSE = 2
    }

    /**
     * Expects REPEAT_RESTART or REPEAT_REVERSE; repeatCount takes REPEAT_INFINITE or a count.
     */
    abstract var repeatMode: Int

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}
