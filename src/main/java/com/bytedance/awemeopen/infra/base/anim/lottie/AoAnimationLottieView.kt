package com.bytedance.awemeopen.infra.base.anim.lottie

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.awemeopen.servicesapi.ui.AnimationView
import com.bytedance.awemeopen.servicesapi.ui.AoAnimationService
import com.bytedance.bdp.bdpbase.manager.BdpManager

/**
 * Shows an animation made by the host's animation service (AoAnimationService) from an
 * [AoAnimConfig], or a plain drawable. Without the service only drawables show.
 */
class AoAnimationLottieView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val imageView = ImageView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }

    private var animationView: AnimationView? = null

    /**
     * Replaces the current animation with one built from the config and starts it.
     */
    fun setAnimationConfigAndStartLoad(config: AoAnimConfig) {
        animationView?.let { removeView(it) }
        val service = BdpManager.getInstance().getService(AoAnimationService::class.java)
        animationView = service?.createView(context, config.toServiceConfig())?.also {
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            imageView.setImageDrawable(null)
        }
    }

    fun setImageDrawable(drawable: Drawable?) {
        animationView?.let {
            it.stop()
            removeView(it)
        }
        animationView = null
        imageView.setImageDrawable(drawable)
    }

    fun start() {
        animationView?.start()
    }

    fun stop() {
        animationView?.stop()
    }
}
