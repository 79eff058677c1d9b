/*
 * Animates a share icon in a fixed order: fade the share icon out, show the icon of the last share
 * platform read from KV, pulse it, fade it out, then fade the share icon back in. scheduleHide
 * posts one 10 s timer on a Handler created on first use. runHide skips the wait. Both paths end
 * in startHideSequence, which chains five ValueAnimators in the shared animatorSet. Listeners swap
 * the image while the icon is at scale 0, and cancelAnimations stops the timer and the set and
 * restores the view. Most methods first offer the call to PatchProxy and return early when it is
 * supported.
 */
package com.garnomex.commonbiz.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.os.Handler
import android.text.format.DateUtils
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import androidx.core.view.animation.PathInterpolatorCompat

import com.garnomex.commbizwidget.R
import com.garnomex.lib.base.kv.KV
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 分享图标动画：延时后切换成上次分享平台的icon并做脉冲缩放，最后换回分享icon
 */
class ShareIconAnimator(
    private val iconView: ImageView, // 显示icon的ImageView
    private val shareIconRes: Int, // 分享icon
    private val needEnlargeIcon: Boolean = true) { // 是否要放大图标

    /**
     * Shared by startHideSequence and cancelAnimations. Its isRunning state is what stops a second
     * trigger from restarting the sequence midway.
     */
    private val animatorSet = AnimatorSet()
    /**
     * The control point y of 1.3 lets the interpolated fraction pass 1 (about 1.03 near the
     * middle). Both fade animators therefore overshoot their end value slightly before settling.
     */
    private val interpolator// 自定义阻尼插值器
            : Interpolator =
        PathInterpolatorCompat.create(0.3f, 1.3f, 0.3f, 1f)
    /**
     * 56/48 ≈ 1.167. It is passed as popScale only when needEnlargeIcon is true.
     */
    private val enlargeScale = 56f / 48f // 图标放大倍数
    /**
     * Assigned once in init. Shown between the two fade-outs, so a platform stored later is not
     * picked up by this instance.
     */
    private val defaultIconRes // 上次分享平台的icon，微信兜底
            : Int
    /**
     * Stays null until scheduleHide runs. Being non-null also blocks any further scheduling, and
     * nothing here resets it, so after cancelAnimations a later scheduleHide posts nothing.
     */
    private var handler // 用来计时，渐变
            : Handler? = null
    /**
     * One instance serves both the delayed post and runHide, so removeCallbacks in runHide can
     * drop exactly the pending timer.
     */
    private val hideRunnable: Runnable = object : Runnable {
        override fun run() { // 真正开启渐变的方法，写在runnable里
            if (PatchProxy.proxy(
                    arrayOfNulls<Any>(0),
                    this,
                    changeQuickRedirect,
                    false,
                    17111).isSupported) {
                return
            }
            // popScale is about 1.167 with enlargement, or 1 to keep the icon at its normal size.
            if (needEnlargeIcon) {
                startHideSequence(enlargeScale)
            } else {
                startHideSequence(1f)
            }
        }
    }

    // 计时10s以后开启渐变
    fun scheduleHide() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                17125).isSupported) {
            return
        }
        // Handler() binds to the calling thread's Looper, so the caller needs a Looper thread. The
        // null check makes repeated calls no-ops.
        if (handler == null) {
            handler = Handler()
            //  倒计时10s
            handler!!.postDelayed(hideRunnable, 10 * DateUtils.SECOND_IN_MILLIS)
        }
    }

    /** Hides now (the user has opened the menu): the pending timer is dropped. */
    fun runHide() {
        // Dropping the pending post stops the sequence from firing again at 10 s. If scheduleHide
        // never ran, handler is null and ?. skips this.
        handler?.removeCallbacks(hideRunnable)
        // Runs synchronously on the caller's thread, which must be a Looper thread because the
        // animators start from here.
        hideRunnable.run()
    }

    // 开启渐变动画
    private fun startHideSequence(popScale: Float) {
        if (PatchProxy.proxy(arrayOf<Any>(popScale),
                this,
                changeQuickRedirect,
                false,
                17129).isSupported) {
            return
        }
        // This guard also makes runHide a no-op while a sequence is already playing.
        if (animatorSet.isRunning) // 如果正在动画中，防止二次触发
        {
            return
        }


        // Step 1: the share icon fades from alpha 1 and scale 1 down to 0.
        val hideShareAnim = createFadeOutAnimator(1f)
        hideShareAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                if (PatchProxy.proxy(
                        arrayOf<Any>(animation),
                        this,
                        changeQuickRedirect,
                        false,
                        17113).isSupported) {
                    return
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                if (PatchProxy.proxy(
                        arrayOf<Any>(animation),
                        this,
                        changeQuickRedirect,
                        false,
                        17115).isSupported) {
                    return
                }
                // The swap to the platform icon happens while the view is invisible at scale 0, so
                // it cannot be seen.
                iconView.setImageResource(defaultIconRes)  // icon切换成默认的
            }

            override fun onAnimationCancel(animation: Animator) {
                if (PatchProxy.proxy(
                        arrayOf<Any>(animation),
                        this,
                        changeQuickRedirect,
                        false,
                        17112).isSupported) {
                    return
                }
            }

            override fun onAnimationRepeat(animation: Animator) {
                if (PatchProxy.proxy(
                        arrayOf<Any>(animation),
                        this,
                        changeQuickRedirect,
                        false,
                        17114).isSupported) {
                    return
                }
            }
        })

        // Steps 2 and 3: the platform icon grows from 0 to popScale and then pulses around that
        // size.
        val fadeInAnim = createFadeInAnimator(popScale)// 先放大
        val pulseAnim = createPulseAnimator(popScale)// 来回缩小、放大

        // Step 4: the platform icon fades out from popScale to 0.
        val hidePlatformAnim = createFadeOutAnimator(popScale)
        hidePlatformAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                if (PatchProxy.proxy(
                        arrayOf<Any>(animation),
                        this,
                        changeQuickRedirect,
                        false,
                        17117).isSupported) {
                    return
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                if (PatchProxy.proxy(
                        arrayOf<Any>(animation),
                        this,
                        changeQuickRedirect,
                        false,
                        17119).isSupported) {
                    return
                }
                // The icon is back at scale 0 again, so the return to the share icon is hidden.
                iconView.setImageResource(shareIconRes)// 当动画结束的时候，换回分享icon
            }

            override fun onAnimationCancel(animation: Animator) {
                if (PatchProxy.proxy(
                        arrayOf<Any>(animation),
                        this,
                        changeQuickRedirect,
                        false,
                        17116).isSupported) {
                    return
                }
            }

            override fun onAnimationRepeat(animation: Animator) {
                if (PatchProxy.proxy(
                        arrayOf<Any>(animation),
                        this,
                        changeQuickRedirect,
                        false,
                        17118).isSupported) {
                    return
                }
            }
        })

        // Step 5: the share icon fades back in at normal size.
        val endAnim = createFadeInAnimator(1f) // 渐变到1

        //添加动画队列
        animatorSet.play(hideShareAnim)
        // Each after() ties a step to the one before it, so the steps run strictly in turn. The
        // total is 4×350 + 14×600 = 9,800 ms.
        animatorSet.play(fadeInAnim).after(hideShareAnim)
        animatorSet.play(pulseAnim).after(fadeInAnim)
        animatorSet.play(hidePlatformAnim).after(pulseAnim)
        animatorSet.play(endAnim).after(hidePlatformAnim)

        animatorSet.start()
    }


    fun cancelAnimations() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                17128).isSupported) {
            return
        }
        // removeCallbacksAndMessages(null) clears everything on this handler, including the
        // pending hideRunnable.
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
        }
        // 停止渐变计时
        animatorSet.cancel() // 停止动画
        // Cancelling leaves the view at whatever scale and alpha the running step had reached, so
        // the resting values are restored by hand.
        iconView.scaleX = 1f
        iconView.scaleY = 1f
        iconView.alpha = 1f
        // This is set last so the share icon shows even if a step's onAnimationEnd swapped the
        // image during cancel.
        iconView.setImageResource(shareIconRes)
    }


    // 渐隐并且从传入scale缩小到0
    private fun createFadeOutAnimator(popScale: Float): ValueAnimator {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(popScale),
            this,
            changeQuickRedirect,
            false,
            17121)
        if (result.isSupported) {
            return result.result as ValueAnimator
        }
        // The value runs from 1 to 0. With popScale 1.167, a value of 0.5 gives alpha 0.5 and
        // scale ≈ 0.58.
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.interpolator = interpolator
        // 1000 × 7 / 20 = 350 ms.
        animator.duration = DateUtils.SECOND_IN_MILLIS * 7 / 20
        animator.addUpdateListener { animation: ValueAnimator ->
            if (PatchProxy.proxy(arrayOf<Any>(this, popScale, animation),
                    null,
                    changeQuickRedirect,
                    true,
                    17124).isSupported) {
                return@addUpdateListener
            }
            val value = animation.animatedValue as Float
            iconView.alpha = value// 渐变到全透
            iconView.scaleX = value * popScale // 缩小
            iconView.scaleY = value * popScale
        }
        return animator
    }

    // 渐显并且从0放大到传入scale
    private fun createFadeInAnimator(popScale: Float): ValueAnimator {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(popScale),
            this,
            changeQuickRedirect,
            false,
            17127)
        if (result.isSupported) {
            return result.result as ValueAnimator
        }
        // The value runs from 0 to 1, so alpha goes 0→1 and scale goes 0→popScale. This mirrors
        // createFadeOutAnimator.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.interpolator = interpolator
        animator.duration = DateUtils.SECOND_IN_MILLIS * 7 / 20
        animator.addUpdateListener { animation: ValueAnimator ->
            if (PatchProxy.proxy(arrayOf<Any>(this, popScale, animation),
                    null,
                    changeQuickRedirect,
                    true,
                    17122).isSupported) {
                return@addUpdateListener
            }
            val value = animation.animatedValue as Float
            iconView.alpha = value
            iconView.scaleX = value * popScale // 放大
            iconView.scaleY = value * popScale
        }
        return animator
    }

    // 脉冲：在传入scale的1倍到0.86倍之间线性来回缩放
    private fun createPulseAnimator(popScale: Float): ValueAnimator {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(popScale),
            this,
            changeQuickRedirect,
            false,
            17123)
        if (result.isSupported) {
            return result.result as ValueAnimator
        }
        // Scale goes from popScale down to 0.86×popScale (1.167 → ≈1.003). REVERSE with 13 repeats
        // gives 14 legs of 600 ms, or 8.4 s. The count is even, so the pulse ends at full
        // popScale, where step 4 begins. Alpha is left untouched.
        val animator = ValueAnimator.ofFloat(1f, 0.86f)
        animator.interpolator = LinearInterpolator()
        animator.duration = 600
        animator.repeatCount = 13
        animator.repeatMode = ValueAnimator.REVERSE
        animator.addUpdateListener { animation: ValueAnimator ->
            if (PatchProxy.proxy(arrayOf<Any>(this, popScale, animation),
                    null,
                    changeQuickRedirect,
                    true,
                    17120).isSupported) {
                return@addUpdateListener
            }
            val value = animation.animatedValue as Float
            iconView.scaleX = value * popScale
            iconView.scaleY = value * popScale
        }
        return animator
    }

    /**
     * Starts null. It is the redirect handed to each PatchProxy.proxy call in this class,
     * including those inside the listeners and the runnable.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    init {
        // The value is read once per instance. Any value not listed below falls through to the
        // WeChat icon.
        val platform = KV.defaultKV()
            .getString("last_share_platform")
        defaultIconRes = when (platform) {
            "weibo" -> R.drawable.d_ic_activities_weibo
            "qq" -> R.drawable.d_ic_activities_qq
            "qzone" -> R.drawable.d_ic_activities_qqzone
            "weixin_moment" -> R.drawable.d_ic_activities_moments
            else -> R.drawable.d_ic_activities_wechat
        }
    }
}
