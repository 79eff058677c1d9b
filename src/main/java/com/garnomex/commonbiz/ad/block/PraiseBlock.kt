/*
 * Renders an ad's like control in a list: a count label, a like icon and a Lottie overlay that
 * plays when an unliked item is tapped. createView inflates the layout, and onViewCreated binds
 * the views, tints the icon and wires taps to onPraiseClick, which may animate and then emits the
 * like action. Later data arrives through renderProps, or through updateProps for payloads that
 * acceptPayload admits. Each method first asks PatchProxy, and when it reports the call as
 * supported the usual body is skipped.
 */
package com.garnomex.commonbiz.ad.block

import android.animation.Animator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garnomex.biz.feed.main.ad.AdManager
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.ad.delegate.AdDelegateRegistry
import com.garnomex.commonbiz.animation.BcyLottieAnimationView
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.Block
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class PraiseBlock : Block<PraiseBlock.Props>() {
    /**
     * Assigned only in onViewCreated, so touching them earlier, for example from renderProps,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var ivPraise: ImageView
    private lateinit var lottieAnimationView: BcyLottieAnimationView
    private lateinit var tvPraise: TextView
    private lateinit var praiseContainer: View

    /**
     * True from the animation's start until its end or cancel; while it is set, playLikeAnimation
     * returns at once, so taps don't restart the animation or stack listeners.
     */
    private var animating = false

    companion object {
        @JvmField var changeRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        private fun onPraiseClick(block: PraiseBlock, view: View) {
            if (PatchProxy.proxy(arrayOf(block, view), null, changeRedirect, true, 17023).isSupported) {
                return
            }
            // Only animate when the item is not already liked.
            if (block.props?.isLiked != true) {
                block.playLikeAnimation()
            }
            block.emitAction(Action.obtain(AdDelegateRegistry.likeActionType))
        }
    }

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        val redirectResult = PatchProxy.proxy(arrayOf(inflater, parent), this, changeRedirect, false, 17020)
        if (redirectResult.isSupported) {
            return (redirectResult.result as View)
        }
        // attachToRoot is false, so parent only supplies layout params and the view is returned
        // unattached.
        return inflater.inflate(R.layout.ad_social_interaction_block_layout, parent, false)
    }

    override fun onViewCreated(view: View) {
        if (PatchProxy.proxy(arrayOf(view), this, changeRedirect, false, 17017).isSupported) {
            return
        }
        super.onViewCreated(view)
        lottieAnimationView = view.findViewById(R.id.feed_lottie_like_anim)
        lottieAnimationView.setVisibility(View.GONE)
        tvPraise = view.findViewById(R.id.feed_like_tv)
        praiseContainer = view.findViewById(R.id.feed_like_rly)
        praiseContainer.setOnClickListener { view ->
            onPraiseClick(this, view)
        }
        ivPraise = view.findViewById(R.id.feed_like_img)
        // The icon tint and the label colour both come from getPraiseColorRes, so both switch to
        // the darker gray together when AdManager.sdkReady is true.
        ivPraise.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_glyphs_like, getPraiseColorRes()))
        tvPraise.setTextColor(getColor2(getPraiseColorRes()))
        // The height is forced to 60 dp only in that case; otherwise the layout's own height
        // stays.
        if (AdManager.sdkReady) {
            view.layoutParams.height = dp2px(60f)
        }
    }

    private fun playLikeAnimation() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeRedirect, false, 17022).isSupported) {
            return
        }
        if (animating) {
            return
        }
        lottieAnimationView.setVisibility(View.VISIBLE)
        // Each play attaches a fresh listener, which removes itself on end or cancel, so listeners
        // don't pile up across taps.
        lottieAnimationView.addAnimatorListener(object : Animator.AnimatorListener {
            // Shadows the companion's changeRedirect, so the listener methods consult this field
            // rather than the block's.
            private var changeRedirect: ChangeQuickRedirect? = null

            override fun onAnimationRepeat(animation: Animator) {
                if (PatchProxy.proxy(arrayOf<Any>(animation), this, changeRedirect, false, 17014).isSupported) {
                    return
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                if (PatchProxy.proxy(arrayOf<Any>(animation), this, changeRedirect, false, 17015).isSupported) {
                    return
                }
                animating = false
                lottieAnimationView.setVisibility(View.GONE)
                ivPraise.setVisibility(View.VISIBLE)
                lottieAnimationView.removeAnimatorListener(this)
            }

            override fun onAnimationCancel(animation: Animator) {
                if (PatchProxy.proxy(arrayOf<Any>(animation), this, changeRedirect, false, 17012).isSupported) {
                    return
                }
                // Cancel resets the same state as end, so a cancelled play still lets the next tap
                // animate.
                lottieAnimationView.setVisibility(View.GONE)
                animating = false
                ivPraise.setVisibility(View.VISIBLE)
                lottieAnimationView.removeAnimatorListener(this)
            }

            override fun onAnimationStart(animation: Animator) {
                if (PatchProxy.proxy(arrayOf<Any>(animation), this, changeRedirect, false, 17013).isSupported) {
                    return
                }
                animating = true
                // INVISIBLE rather than GONE keeps the icon's space, so the label doesn't shift
                // while the overlay plays.
                ivPraise.setVisibility(View.INVISIBLE)
            }
        })
        // At 1.5x, an animation authored to last 1 second finishes in about 0.67 seconds.
        lottieAnimationView.speed = 1.5f
        lottieAnimationView.playAnimation()
    }

    private fun getPraiseColorRes(): Int {
        val redirectResult = PatchProxy.proxy(arrayOf<Any>(), this, changeRedirect, false, 17018)
        if (redirectResult.isSupported) {
            return (redirectResult.result as Int)
        }
        if (AdManager.sdkReady) {
            return R.color.D_DarkGray
        }
        return R.color.D_Gray
    }

    override fun updateProps(props: Props, payload: Any) {
        if (PatchProxy.proxy(arrayOf(props, payload), this, changeRedirect, false, 17021).isSupported) {
            return
        }
        // Only an Int payload equal to likeUpdateType takes the partial path, which sets the icon
        // and count; any other payload falls back to a full renderProps.
        if (payload is Int && payload == AdDelegateRegistry.likeUpdateType) {
            val liked = props.isLiked
            if (liked) {
                // The active drawable is set untinted, while the inactive one is tinted with
                // getPraiseColorRes.
                ivPraise.setImageResource(R.drawable.d_ic_glyphs_like_active)
            } else {
                ivPraise.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_glyphs_like, getPraiseColorRes()))
            }
            tvPraise.text = props.count.toString()
        } else {
            renderProps(props)
        }
    }

    override fun renderProps(props: Props) {
        if (PatchProxy.proxy(arrayOf(props), this, changeRedirect, false, 17019).isSupported) {
            return
        }
        // The count is shown as a plain integer: 1200 becomes "1200", with no abbreviation.
        tvPraise.text = props.count.toString()
        if (props.isLiked) {
            ivPraise.setImageResource(R.drawable.d_ic_glyphs_like_active)
        } else {
            ivPraise.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_glyphs_like, getPraiseColorRes()))
        }
    }

    override fun acceptPayload(payload: Any): Boolean {
        val redirectResult = PatchProxy.proxy(arrayOf(payload), this, changeRedirect, false, 17016)
        if (redirectResult.isSupported) {
            return (redirectResult.result as Boolean)
        }
        // A Long payload of the same numeric value fails the Int check and returns false.
        if (payload is Int && payload == AdDelegateRegistry.likeUpdateType) {
            return true
        }
        return false
    }

    class Props {
        var count = 0
        var isLiked = false
    }
}
