/*
 * Shows a collect star button with a count for a feed's right bar, drawing the star with a Lottie
 * animation. Taps on the container go out through event.fireClick. The model pushes back click,
 * checked and count changes, which drive toggleCollect, setCollected and the count text. A
 * four-value state marks whether the star is settled or mid-transition, and the animation-end
 * listener moves a transition state to its settled one. onViewAttached must run before any
 * observer fires, since it binds every lateinit view.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.collect

import android.animation.Animator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementView
import com.bytedance.awemeopen.apps.framework.utils.SafeClickListener
import com.bytedance.awemeopen.export.api.ext.setCountText
import com.bytedance.awemeopen.infra.base.c.AppLogger

class CollectElementView(
    context: Context,
    event: CollectClickEvent,
    model: CollectEvents
) : BaseElementView<CollectClickEvent, CollectEvents>(context, event, model) {
    private val tag = "CollectElementView"

    private lateinit var collectContainer: FrameLayout
    private lateinit var collectLottie: LottieAnimationView
    private lateinit var collectCount: TextView

    /**
     * Starts as UnCollect. Only the two play methods and the animation-end listener change it.
     */
    private var state = State.UnCollect

    private enum class State {
        AnimToCollect, AnimToUnCollect, UnCollect, Collect
    }

    override fun createView(parentView: ViewGroup): View {
        return LayoutInflater.from(parentView.context)
            .inflate(R.layout.aos_common_feed_layout_video_collect, parentView, false)
    }

    override fun onViewAttached() {
        collectContainer = rootView.findViewById(R.id.collect_container)
        collectCount = rootView.findViewById(R.id.collect_count)
        initLottie()
        collectContainer.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(view: View?) {
                event.fireClick()
            }
        })

        // Observers are registered after the views are bound, so callbacks can touch collectLottie
        // and collectCount.
        model.observeClick { toggleCollect() }
        model.observeChecked { setCollected(it) }
        model.observeDuration { collectCount.setCountText(it) }
    }

    private fun setCollected(isCollected: Boolean) {
        // 动画控件必须已初始化
        collectLottie.let {
            if (isCollected) {
                playCollectAnimation()
            } else {
                playUncollectAnimation()
            }
        }
    }

    private fun initLottie() {
        collectLottie = rootView.findViewById(R.id.collect_image)
        collectLottie.setImageAssetsFolder("aos_anim_collect_img_star/")
        collectLottie.setAnimation("aos_anim_collect.json")

        collectLottie.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                AppLogger.logDebug(tag, "onAnimationEnd$state")
                // Only the AnimTo states advance. A settled state stays as it is.
                state = when (state) {
                    State.AnimToCollect -> State.Collect
                    State.AnimToUnCollect -> State.UnCollect
                    else -> state
                }
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {}
        })
    }

    /**
     * Acts only while a transition is running, replaying that same transition over its frame
     * range. In Collect or UnCollect it does nothing.
     */
    private fun toggleCollect() {
        if (state == State.AnimToCollect) {
            playCollectAnimation()
        } else if (state == State.AnimToUnCollect) {
            playUncollectAnimation()
        }
    }

    private fun playCollectAnimation() {
        // Visibility is read before any running animation is cancelled, so it decides between a
        // jump and a played transition.
        val isShown = collectLottie.isShown
        if (collectLottie.isAnimating()) {
            collectLottie.cancelAnimation()
        }
        // For example, a star that is off screen is pinned to frame 40 and marked Collect at once,
        // with no end callback needed.
        if (!isShown) {
            // 不可见时直接停在收藏完成的帧
            collectLottie.setMinAndMaxFrame(40, 40)
            collectLottie.setFrame(40)
            state = State.Collect
            return
        }

        // Frames 0 to 40 hold the collect transition, so the star ends on 40. The uncollect
        // transition starts from that same frame.
        collectLottie.setMinAndMaxFrame(0, 40)
        state = State.AnimToCollect
        collectLottie.playAnimation()
    }

    private fun playUncollectAnimation() {
        val isShown = collectLottie.isShown
        if (collectLottie.isAnimating()) {
            collectLottie.cancelAnimation()
        }
        if (!isShown) {
            // 不可见时直接停在未收藏的帧
            collectLottie.setMinAndMaxFrame(64, 64)
            collectLottie.setFrame(64)
            state = State.UnCollect
            return
        }

        // Frames 40 to 64 run from the collected pose to the uncollected one. On end, the listener
        // sets UnCollect.
        collectLottie.setMinAndMaxFrame(40, 64)
        state = State.AnimToUnCollect
        collectLottie.playAnimation()
    }
}
