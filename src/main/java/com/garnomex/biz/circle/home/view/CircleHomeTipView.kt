/*
 * Shows a one-time animated tip bubble above the circle's post button and opens the publisher with
 * guide texts from the view model. When showTipIfNeeded passes its checks, it picks a random
 * bubble text, runs showTip's grow-in animation, then the bounce animator, whose HideTipListener
 * runs hideTip to shrink the bubble away. The shown state lives in the tipShown field and in KV
 * under a per-circle key. viewModel must be set before either public method, or they find no texts
 * or values.
 */
package com.garnomex.biz.circle.home.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.garnomex.biz.circle.R
import com.garnomex.biz.circle.home.viewmodel.CircleHomeViewModel
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.cmc.CMC
import com.garnomex.plugin.publish.api.PublishServiceApi
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.util.Random

/**
 * Shows a tip on how to add content to your circle.
 */
class CircleHomeTipView(
    private val activity: BaseActivity,
    private val circleId: String?,
    private val circleName: String?
) {

    companion object {
        const val SHOWN_POST_TIP_KEY = "circle_shown_post_tip"
        const val ANIMATION_DURATION_MS = 500L
    }

    private val tipView: TextView = activity.findViewById(R.id.circle_post_tip)
    private val postView: View = activity.findViewById(R.id.circle_post)
    /**
     * Read once at construction from a key ending in the circle id; a null circleId gives a key
     * ending in "_null".
     */
    private var tipShown: Boolean = KV.defaultKV().getBool(
        "${SHOWN_POST_TIP_KEY}_$circleId"
    )

    /**
     * Built on first access and then reused. It moves up 5dp and back: repeatCount 5 with REVERSE
     * gives 6 runs of 500ms, 3000ms in all, and an even run count ends back at translationY 0.
     */
    private val bounceAnimatorLazy = lazy {
        ObjectAnimator.ofFloat(tipView, "translationY", 0f, UIUtils.dip2px(-5, activity).toFloat()).apply {
            repeatMode = ValueAnimator.REVERSE
            duration = ANIMATION_DURATION_MS
            repeatCount = 5
            addListener(HideTipListener(this@CircleHomeTipView))
        }
    }

    var viewModel: CircleHomeViewModel? = null

    /**
     * Shows the tip view if needed. Only shown once to the user based on the circle id.
     *
     * If there is no available text to be shown, the tip view will be hidden.
     */
    fun showTipIfNeeded() {
        // Reading bounceAnimatorLazy.value here creates the animator if needed; a running bounce
        // means the tip is already on screen.
        if (activity.isFinishing || tipShown || bounceAnimatorLazy.value.isRunning) {
            return
        }

        // With no view model, no guide value or no bubble, the empty fallback list hides the view
        // below.
        val tipsList = viewModel?.publishGuideLive?.value?.bubble?.texts ?: mutableListOf()
        if (tipsList.isNullOrEmpty()) {
            tipView.visibility = View.GONE
            return
        }

        // For 3 texts, nextInt(3) gives an index from 0 to 2.
        val tip = tipsList.safeGet(Random().nextInt(tipsList.size))
        if (TextUtils.isEmpty(tip)) {
            tipView.visibility = View.GONE
            return
        }

        tipView.text = tip
        showTip()
        // Set in memory and saved to KV, so neither this instance nor a later one for the same
        // circle shows the tip again.
        tipShown = true

        // Log impression
        val event = Event
                .create("guidance_impression")
        EventLogger.log(activity, event)

        // Save status
        KV.defaultKV().put("${SHOWN_POST_TIP_KEY}_$circleId", true)

    }

    /**
     * Opens the publisher for this circle with the provided tags.
     */
    fun publishWithTags(tags: Array<String>) {
        val bundle = Bundle().apply {
            putString("valueone", "circle")
            putString("valuetwo", "")
            putStringArray("valuethree", tags)
            putString("valuefour", circleId)
            putString("relative_wid", viewModel?.circleStatusLive?.value?.relativeWid)
            // Uses let, not ?.let, so a null list reaches the block and gives "" just like an
            // empty one.
            putString("start_hint", viewModel?.publishGuideLive?.value?.hint?.texts.let { texts ->
                if (texts != null && texts.isNotEmpty()) texts.safeGet(Random().nextInt(texts.size)) else ""
            })
            // The avatar flag is put only when a hint or template object exists; otherwise the key
            // is left out of the bundle.
            viewModel?.publishGuideLive?.value?.hint?.let { putBoolean("start_show_avatar", it.showAvatar) }
            putString("quick_template", viewModel?.publishGuideLive?.value?.template?.texts.let { texts ->
                if (texts != null && texts.isNotEmpty()) texts.safeGet(Random().nextInt(texts.size)) else ""
            })
            viewModel?.publishGuideLive?.value?.template?.let { putBoolean("quick_publisher_show_avatar", it.showAvatar) }
        }
        CMC.getPluginService(PublishServiceApi::class.java).startPublish(activity, bundle)
    }

    private fun bounceAnimator() = bounceAnimatorLazy.value

    private fun hideTip() {
        tipView.apply {
            // The pivot sits on the bottom edge, half the post button's width in from the right
            // edge, so the scaling grows out of and shrinks toward that point.
            pivotX = (width - postView.width / 2).toFloat()
            pivotY = height.toFloat()
            animate()
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        tipView.visibility = View.GONE
                    }
                })
                .setDuration(300L)
                .start()
        }
    }

    private fun showTip() {
        // INVISIBLE lets the view be laid out and measured while it stays unseen; GONE would leave
        // width and height at zero for the pivot math.
        tipView.visibility = View.INVISIBLE
        // Posted so the pivot is computed after the view has been measured.
        tipView.post {
            tipView.apply {
                pivotX = (width - postView.width / 2).toFloat()
                pivotY = height.toFloat()
                scaleX = 0f
                scaleY = 0f
                alpha = 0f
                animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f)
                    .setListener(object : AnimatorListenerAdapter() {
                        // The view becomes visible only once scaling starts from zero, so no
                        // full-size frame flashes first.
                        override fun onAnimationStart(animation: Animator) {
                            tipView.visibility = View.VISIBLE
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            bounceAnimator().start()
                        }
                    })
                    .setDuration(ANIMATION_DURATION_MS)
                    .start()
            }
        }
    }

    /**
     * Attached only to the bounce animator, so the tip hides as soon as the last bounce ends.
     */
    private class HideTipListener(private val owner: CircleHomeTipView) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            owner.hideTip()
        }
    }
}
