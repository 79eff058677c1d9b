/*
 * Shows the author avatar, author name and like control of a staggered feed card, and turns taps
 * on the like area into a LIKE UI action. createView inflates the layout, onViewCreated looks up
 * the child views and installs the click listener, and renderProps does a full bind from
 * LikeProps. updateProps handles only the LIKE_CHANGED payload: it may play a Lottie animation,
 * then refreshes the icon and count. The emitted action carries a runner whose body calls unlike
 * or like on FeedManager's secondaryStyle, depending on the current props.liked. The liking flag
 * is shared by playLikeAnimation and its animator listener so that a second play is ignored while
 * one is running.
 */
package com.garnomex.commonbiz.feedcore.block.interaction

import android.animation.Animator
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import com.garnomex.commonbiz.animation.BcyLottieAnimationView
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.formatter.NumberFormatter
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.list.Runner
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.Block

class StaggeredLikeBlock : Block<StaggeredLikeBlock.LikeProps>() {

    /**
     * Mutable values read by renderProps and updateProps; tags are passed only to the like call,
     * and trackSource and trackExtra go to both like and unlike.
     */
    class LikeProps {

        var avatarUrl: String? = null

        var authorName: String? = null

        var likeCount: Int = 0

        var liked: Boolean = false

        var trackSource: String = ""

        var trackExtra: String = ""

        var marginStart: Int = 0

        var tags: List<TagDetail>? = null
    }

    /**
     * Built on first use, with the gray color shown both while the avatar loads and when it fails.
     */
    private val imageOptionsLazy by lazy {
        CommonImageOptions().apply {
            setImageOnFail(R.color.D_CustomGray)
            setImageOnLoading(R.color.D_CustomGray)
        }
    }
    /**
     * Returns the lazily built options, so every avatar load reuses the same instance.
     */
    private val holder: CommonImageOptions
        get() = imageOptionsLazy

    private lateinit var avatarView: BcyImageView
    private lateinit var authorNameView: TextView
    private lateinit var likeContainer: ConstraintLayout
    private lateinit var likeIcon: VectorImageView
    private lateinit var likeCountView: TextView
    private lateinit var lottieLike: BcyLottieAnimationView

    /**
     * True from animation start until end or cancel; playLikeAnimation returns early while it is
     * set.
     */
    private var liking = false

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.feedcore_staggered_interaction_block_layout, parent, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        avatarView = view.findViewById(R.id.iv_author_avatar)
        authorNameView = view.findViewById(R.id.tv_author_name)
        likeContainer = view.findViewById(R.id.like_container)
        likeIcon = view.findViewById(R.id.ic_like)
        likeCountView = view.findViewById(R.id.tv_like_count)
        lottieLike = view.findViewById(R.id.lottie_like)
        likeContainer.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(v: View?) {
                // The runner goes along with the LIKE action, so whatever handles the action can
                // run the tracking call in trackCardAction.
                emitUiAction(Action.obtain(FeedActionTypes.FeedListActionTypes.LIKE), runner)
            }
        })
    }

    override fun renderProps(props: LikeProps) {
        // The start margin is applied only when the avatar's layout params support margins;
        // otherwise it is skipped.
        if (avatarView.layoutParams is ViewGroup.MarginLayoutParams)
            (avatarView.layoutParams as ViewGroup.MarginLayoutParams).marginStart =
                props.marginStart
        // marginStart is reused as end padding, and bottom padding is 2dp rounded to pixels, e.g.
        // density 3 gives 3*2+0.5=6.5, so 6.
        likeContainer.setPadding(
            0,
            0,
            props.marginStart,
            (App.context()
                .resources.displayMetrics.density * 2 + 0.5f).toInt()
        )
        XImageLoader.getInstance().displayImage(props.avatarUrl, avatarView, holder)
        authorNameView.text = props.authorName
        updateLikeState(props.likeCount, props.liked)
    }

    /**
     * Only LIKE_CHANGED gets a partial rebind here. Every other payload goes to the
     * superclass.
     */
    override fun acceptPayload(payload: Any): Boolean {
        return payload is Int && payload == FeedActionTypes.ItemActionTypes.LIKE_CHANGED
    }

    override fun updateProps(props: LikeProps, payload: Any) {
        if (payload is Int && payload == FeedActionTypes.ItemActionTypes.LIKE_CHANGED) {
            // Plays on any LIKE_CHANGED whose props say liked; an unlike only refreshes the state.
            if (props.liked) {
                playLikeAnimation()
            }
            updateLikeState(props.likeCount, props.liked)
        } else
            super.updateProps(props, payload)
    }

    private fun updateLikeState(likeCount: Int, liked: Boolean) {
        // With no context, the icon and count are left as they were.
        val ctx = context ?: return
        if (liked) {
            likeIcon.setImageResource(R.drawable.d_ic_glyphs_like_active)
            // The tint is cleared for the active icon so the drawable's own colors show; the
            // inactive branch tints it gray instead.
            ImageViewCompat.setImageTintList(likeIcon, null)
            likeCountView.setTextColor(ctx.resources.getColor(R.color.D_P50))
            likeCountView.text = NumberFormatter.formatWithTenThousandDown(likeCount.toLong())
        } else {
            likeIcon.setImageResource(R.drawable.d_ic_glyphs_like)
            ImageViewCompat.setImageTintList(likeIcon, ColorStateList.valueOf(getColor2(R.color.D_gray1)))
            likeCountView.setTextColor(ctx.resources.getColor(R.color.D_gray1))
            // A zero count while not liked shows the praise label, but a liked zero count shows
            // the formatted number.
            if (likeCount == 0) {
                likeCountView.text = context?.getString(R.string.praise)
            } else {
                likeCountView.text = NumberFormatter.formatWithTenThousandDown(likeCount.toLong())
            }
        }
    }

    /**
     * 点赞动画
     */
    private fun playLikeAnimation() {
        if (liking) {
            return
        }
        lottieLike.visibility = View.VISIBLE
        lottieLike.addAnimatorListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {
                liking = true
                likeIcon.visibility = View.INVISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                liking = false
                lottieLike.visibility = View.GONE
                likeIcon.visibility = View.VISIBLE
                // The listener removes itself so that repeated plays do not pile up listeners on
                // the same view.
                lottieLike.removeAnimatorListener(this)
            }

            // Cancel restores the same views and flag as a normal end.
            override fun onAnimationCancel(animation: Animator) {
                lottieLike.visibility = View.GONE
                liking = false
                likeIcon.visibility = View.VISIBLE
                lottieLike.removeAnimatorListener(this)
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        lottieLike.setSpeed(1.5F)
        // Playback is posted to the view rather than started directly, after the speed is set to
        // 1.5 times.
        lottieLike.post { lottieLike.playAnimation() }
    }

    /**
     * Initialized when the block is built, so it is set before any click can read it.
     */
    private val runner = Runner {
        trackCardAction()
    }

    private fun trackCardAction() {
        // Without props nothing is tracked.
        val props = this.props ?: return
        // The state before the tap decides the call: already liked sends unlike, otherwise like
        // with the tags.
        if (props.liked) {
            FeedManager.getInstance().secondaryStyle.unlike("card_action", this, props.trackSource, props.trackExtra)
        } else {
            FeedManager.getInstance().secondaryStyle.like("card_action", this, props.trackSource, props.trackExtra, props.tags)
        }
    }

}
