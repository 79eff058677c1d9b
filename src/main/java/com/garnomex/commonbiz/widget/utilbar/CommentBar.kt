/*
 * Runs the bottom bar of an item's detail page, which shows a comment hint and praise, collect and
 * comment buttons with their counts. Its layout is inflated asynchronously, so the views exist
 * only after onInflated has run. Until then bindData only stores values and marks them pending,
 * and onInflated replays them. Clicks go through one listener, which turns them into action
 * strings for actionListener or, for praise, an EventBus post. showBar and hideBar slide the whole
 * bar by its measured height, and most methods return at once when PatchProxy.proxy reports
 * isSupported.
 */
package com.garnomex.commonbiz.widget.utilbar

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.content.ContextCompat
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.animation.BcyLottieAnimationView
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.remote.DetailSettings
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.formatter.NumberFormatter
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.greenrobot.eventbus.EventBus
import java.util.Random

/**
 * All three constructors route into initView, so attribute reading and the start of inflation are
 * the same whichever one the layout inflater uses.
 */
class CommentBar : FrameLayout {

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private lateinit var commentGuide: TextView

    /**
     * These lateinit views are assigned only in onInflated, and reading one earlier throws, so
     * most updaters check inflated before touching them.
     */
    private lateinit var praiseContainer: View
    private lateinit var praiseIcon: VectorImageView
    private lateinit var praiseTextView: TextView
    private lateinit var lottiePraiseView: BcyLottieAnimationView
    private lateinit var collectContainer: View
    private lateinit var commentContainer: View
    private lateinit var commentIcon: VectorImageView
    private lateinit var commentTextView: TextView
    /**
     * These two are nullable, so updateCollectState and toggleCollect can run before inflation and
     * only keep the counts.
     */
    private var collectIcon: VectorImageView? = null
    private var collectTextView: TextView? = null

    /**
     * These last bound values are kept even when not inflated, so onInflated can pass them back
     * into bindData.
     */
    private var itemId = ""
    private var commentClosed = false
    /**
     * This is the cached hint: once it is non-empty, updateHintText returns early and never picks
     * again, and bindData reuses it.
     */
    private var hintText: String? = null
    private var praiseCount = 0L
    private var commentCount = 0
    private var collectCount = 0
    /**
     * It starts true because the bar begins at translationY 0, and only the animators' end
     * callbacks change it.
     */
    private var shown = true
    /**
     * It is set first in onInflated and gates every method that reads the lateinit views.
     */
    private var inflated = false
    /**
     * It receives actionGoComment, actionGoCommentAndEdit or actionCollect from the click
     * listener.
     */
    var actionListener: ((String) -> Unit)? = null
    private var praised = false
    private var collected = false
    private var hintType = CommentHintType.COMMENT
    // 布局尚未异步加载完成时收到的数据，加载完成后再绑定
    private var hasPendingData = false

    /**
     * 自定义评论栏提示文字列表，仅当 hintType = CommentHintType.CUSTOM 时有效
     */
    var customHintList: List<String>? = null

    /**
     * 显示动画结束钩子
     */
    var onShowEnd: (() -> Unit)? = null

    /**
     * 设置是否隐藏三个按钮
     */
    private var hideIcons = false

    /**
     * 设置是否隐藏评论栏单个按钮
     * 按位指定，支持隐藏多个按钮
     */
    private var hideIconFlags = 0

    /**
     * One listener serves every click target and tells them apart by view id.
     */
    private val clickListener = object : DefCriticalClickListener() {
        private val changeQuickRedirect: ChangeQuickRedirect? = null

        override fun onSafeClick(v: View?) {
            if (PatchProxy.proxy(arrayOf<Any?>(v), this, changeQuickRedirect, false, 22596).isSupported) {
                return
            }
            // While the praise animation plays, every click on the bar is ignored.
            if (isPraiseAnimating()) {
                return
            }
            when (v?.id) {
                // Both comment targets do nothing while comments are closed; the container sends
                // actionGoComment and the guide text sends actionGoCommentAndEdit.
                R.id.comment_click_container -> {
                    if (!commentClosed) {
                        actionListener?.invoke(actionGoComment)
                    }
                }
                R.id.tv_comment_guide -> {
                    if (!commentClosed) {
                        actionListener?.invoke(actionGoCommentAndEdit)
                    }
                }
                // Praise does not go to actionListener; it is posted on the default EventBus with
                // the current itemId, and the icon changes only when togglePraise or
                // updatePraiseState is called.
                R.id.praise_click_container -> {
                    EventBus.getDefault().post(ActionClickInfo("click", "detail_action", false, itemId))
                }
                // Collect is sent whether or not comments are closed.
                R.id.collect_click_container -> {
                    actionListener?.invoke(actionCollect)
                }
            }
        }
    }

    /**
     * Stores every value first, then refreshes the guide text, hint, comment count, praise and
     * collect views in that order.
     */
    fun bindData(
        itemId: String,
        commentClose: Boolean,
        commentCount: Int,
        praised: Boolean,
        praiseCount: Long,
        collected: Boolean,
        collectCount: Int,
        hintType: CommentHintType
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(itemId, commentClose, commentCount, praised, praiseCount, collected, collectCount, hintType),
                this,
                patchRedirect,
                false,
                22611
            ).isSupported
        ) {
            return
        }
        this.itemId = itemId
        commentClosed = commentClose
        this.praiseCount = praiseCount
        this.commentCount = commentCount
        this.praised = praised
        this.collected = collected
        this.collectCount = collectCount
        this.hintType = hintType

        // Before inflation the values are only kept; onInflated calls bindData again with these
        // same fields.
        if (!inflated) {
            hasPendingData = true
            return
        }

        // Closed comments show the closed notice, and otherwise a cached hint is put back;
        // updateHintText then returns early in both cases, so only an open bar with no cached hint
        // gets a new random one.
        if (commentClose) {
            commentGuide.text = context.getString(R.string.item_comment_close)
        } else if (!TextUtils.isEmpty(hintText)) {
            commentGuide.text = hintText
        }
        updateHintText(hintType, commentCount)
        updateCommentCount(commentCount)
        updatePraiseState(praised, praiseCount)
        updateCollectState(collected, collectCount)
    }

    /**
     * Binds an empty item: blank id, comments open, all counts zero, nothing praised or collected,
     * and only the hint type taken from the caller.
     */
    fun setData(type: CommentHintType) {
        if (PatchProxy.proxy(arrayOf<Any?>(type), this, patchRedirect, false, 22622).isSupported) {
            return
        }
        bindData(
            "",
            false,
            0,
            false,
            0,
            false,
            0,
            type
        )
    }

    /**
     * Chooses a hint list by type and comment count, shows one entry at random and caches it in
     * hintText.
     */
    fun updateHintText(type: CommentHintType, count: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(type, count), this, patchRedirect, false, 22607).isSupported) {
            return
        }
        if (!inflated) {
            return
        }
        // Stopping here keeps the closed notice that bindData set.
        if (commentClosed) {
            return
        }
        if (!TextUtils.isEmpty(hintText)) {
            return
        }
        val hintTextList = when (type) {
            CommentHintType.COMMENT -> {
                // The COMMENT type uses the empty-hint list only when count is exactly 0.
                if (count == 0) {
                    BcySettings.get(DetailSettings::class.java).getCommentEmptyHintText()
                } else {
                    BcySettings.get(DetailSettings::class.java).getCommentNotEmptyHintText()
                }

            }
            CommentHintType.REPLY -> {
                BcySettings.get(DetailSettings::class.java).getReplyHintText()
            }
            // When customHintList is null, CUSTOM falls back to a one-item list holding
            // want_comment; an empty custom list is not replaced and reaches the early return
            // below.
            CommentHintType.CUSTOM -> {
                customHintList ?: listOf(resources.getString(R.string.want_comment))
            }
        }
        if (hintTextList.isNullOrEmpty()) {
            return
        }
        // With three hints, nextInt(3) gives an index from 0 to 2; a new Random is made on each
        // call.
        hintText = hintTextList!![Random().nextInt(hintTextList.size)]
        if (!TextUtils.isEmpty(hintText)) {
            commentGuide.text = hintText
        }
    }

    /**
     * Stores the state, draws the active or grey icon at 24dp square, and shows the formatted
     * count above zero or the collect label otherwise, so 0 shows the label.
     */
    fun updateCollectState(isCollected: Boolean, count: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(isCollected, count), this, patchRedirect, false, 22623).isSupported) {
            return
        }
        collected = isCollected
        collectCount = count
        if (isCollected) {
            val drawable = WidgetUtil.getDrawable(R.drawable.widget_ic_comment_collect_active)
            if (drawable != null) {
                drawable.setBounds(0, 0, UIUtils.dip2px(24, context), UIUtils.dip2px(24, context))
                collectIcon?.setImageDrawable(drawable)
            }
        } else {
            val drawable =
                WidgetUtil.getDrawable(R.drawable.widget_ic_comment_collect, R.color.D_HardGray)
            if (drawable != null) {
                drawable.setBounds(0, 0, UIUtils.dip2px(24, context), UIUtils.dip2px(24, context))
                collectIcon?.setImageDrawable(drawable)
            }
        }
        collectTextView?.text = if (count > 0) {
            NumberFormatter.formatWithTenThousandDown(count.toLong())
        } else {
            context.getString(R.string.collect)
        }
    }

    /**
     * Moves collectCount by one from its stored value instead of taking a count. For example,
     * collectCount 1 with isCollected false gives 0, and the label is shown; two true calls in a
     * row add two.
     */
    fun toggleCollect(isCollected: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(isCollected), this, patchRedirect, false, 22615).isSupported) {
            return
        }
        if (isCollected) {
            collectCount++
            val drawable = WidgetUtil.getDrawable(R.drawable.widget_ic_comment_collect_active)
            if (drawable != null) {
                drawable.setBounds(0, 0, UIUtils.dip2px(24, context), UIUtils.dip2px(24, context))
                collectIcon?.setImageDrawable(drawable)
            }
        } else {
            collectCount--
            val drawable =
                WidgetUtil.getDrawable(R.drawable.widget_ic_comment_collect, R.color.D_HardGray)
            if (drawable != null) {
                drawable.setBounds(0, 0, UIUtils.dip2px(24, context), UIUtils.dip2px(24, context))
                collectIcon?.setImageDrawable(drawable)
            }
        }
        collectTextView?.text = if (collectCount > 0) {
            NumberFormatter.formatWithTenThousandDown(collectCount.toLong())
        } else {
            context.getString(R.string.collect)
        }
    }

    /**
     * A negative count leaves the text unchanged, while zero or closed comments show the comment
     * label instead of a number.
     */
    fun updateCommentCount(count: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(count), this, patchRedirect, false, 22620).isSupported) {
            return
        }
        if (!inflated) {
            return
        }
        if (count < 0) {
            return
        }
        if (count == 0 || commentClosed) {
            commentTextView.text = context.getString(R.string.comment)
        } else {
            commentTextView.text = NumberFormatter.formatWithTenThousandDown(count.toLong())
        }
    }

    /**
     * Reports the lottie view's state only once it is inflated and assigned, and false before
     * that, so early clicks are not blocked.
     */
    fun isPraiseAnimating(): Boolean {
        val result =
            PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 22604)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return if (inflated && this::lottiePraiseView.isInitialized) {
            lottiePraiseView.isAnimating()
        } else {
            false
        }
    }

    /**
     * Draws the praise icon and text from the given state, showing negative counts as 0.
     */
    fun updatePraiseState(isPraised: Boolean, count: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(isPraised, count), this, patchRedirect, false, 22613).isSupported) {
            return
        }
        if (!inflated) {
            return
        }
        val likeCountFinal = count.coerceAtLeast(0)
        // A praised item always shows a number, even 0, while an unpraised one shows the like
        // label at 0; an unpraised count of -2 shows the label.
        if (isPraised) {
            val praisedDrawable =
                WidgetUtil.getDrawable(R.drawable.d_ic_glyphs_like_active)
            if (praisedDrawable != null) {
                praisedDrawable.setBounds(
                    0,
                    0,
                    UIUtils.dip2px(24, context),
                    UIUtils.dip2px(24, context)
                )
                praiseIcon.setImageDrawable(praisedDrawable)
            }
            praiseTextView.text =
                NumberFormatter.formatWithTenThousandDown(likeCountFinal)
        } else {
            val unPraisedDrawable =
                WidgetUtil.getDrawable(R.drawable.d_ic_glyphs_like, R.color.D_HardGray)
            if (unPraisedDrawable != null) {
                unPraisedDrawable.setBounds(
                    0,
                    0,
                    UIUtils.dip2px(24, context),
                    UIUtils.dip2px(24, context)
                )
                praiseIcon.setImageDrawable(unPraisedDrawable)
            }
            if (likeCountFinal == 0L) {
                praiseTextView.text = context.getString(R.string.item_like)
            } else {
                praiseTextView.text =
                    NumberFormatter.formatWithTenThousandDown(likeCountFinal)
            }
        }
        // The count is stored as passed, not the clamped value, so a negative count stays in
        // praiseCount.
        this.praiseCount = count
    }

    /**
     * Moves praiseCount by one at once. When praising, the icon and text are redrawn only after
     * the lottie animation ends; when unpraising, they are redrawn right away.
     */
    fun togglePraise(isPraised: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(isPraised), this, patchRedirect, false, 22621).isSupported) {
            return
        }
        if (!inflated) {
            return
        }
        if (isPraised) {
            praiseCount++
        } else {
            praiseCount--
        }
        // The listener captures this clamped copy: a praiseCount of 0 unpraised becomes -1 above
        // and countFinal 0 here, which updatePraiseState then stores.
        val countFinal = praiseCount.coerceAtLeast(0)
        if (isPraised) {
            // INVISIBLE rather than GONE keeps the icon's layout space while the lottie view is
            // shown.
            praiseIcon.visibility = View.INVISIBLE
            lottiePraiseView.visibility = VISIBLE
            // A new listener is added on each praise toggle and removes itself on end or cancel,
            // so listeners do not pile up across taps.
            lottiePraiseView.addAnimatorListener(object : Animator.AnimatorListener {
                private val changeQuickRedirect: ChangeQuickRedirect? = null

                override fun onAnimationRepeat(animation: Animator) {
                    if (PatchProxy.proxy(arrayOf<Any?>(animation), this, changeQuickRedirect, false, 22602).isSupported) {
                        return
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (PatchProxy.proxy(arrayOf<Any?>(animation), this, changeQuickRedirect, false, 22603).isSupported) {
                        return
                    }
                    // The praised icon and count are applied only here, using the count clamped
                    // before the animation started.
                    updatePraiseState(isPraised, countFinal)
                    praiseIcon.visibility = View.VISIBLE
                    lottiePraiseView.visibility = View.GONE
                    lottiePraiseView.removeAnimatorListener(this)
                }

                override fun onAnimationCancel(animation: Animator) {
                    if (PatchProxy.proxy(arrayOf<Any?>(animation), this, changeQuickRedirect, false, 22600).isSupported) {
                        return
                    }
                    praiseIcon.visibility = View.VISIBLE
                    lottiePraiseView.removeAnimatorListener(this)
                    lottiePraiseView.visibility = View.GONE
                }

                override fun onAnimationStart(animation: Animator) {
                    if (PatchProxy.proxy(arrayOf<Any?>(animation), this, changeQuickRedirect, false, 22601).isSupported) {
                        return
                    }
                }
            })
            // It plays at 1.5 times speed, and clicks stay ignored through isPraiseAnimating until
            // it stops.
            lottiePraiseView.speed = 1.5f
            lottiePraiseView.playAnimation()
        } else {
            updatePraiseState(isPraised, countFinal)
        }
    }

    /**
     * Both animators are built on first use and then reused.
     */
    private var hideAnimator: Animator? = null
    private var showAnimator: Animator? = null
    fun showBar() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 22616).isSupported) {
            return
        }
        // Does nothing when already shown or not inflated; shown turns true only when the show
        // animation ends.
        if (shown || !inflated) {
            return
        }
        if (showAnimator == null) {
            // Slides from one bar height below up to 0, but measuredHeight is read only when the
            // animator is first built; a bar measured at 56px always starts this animation at 56.
            showAnimator = ObjectAnimator.ofFloat(this, "translationY", measuredHeight.toFloat(), 0F)
                .setDuration(200)
            showAnimator!!.addListener(object : AnimatorListenerAdapter() {
                private val changeQuickRedirect: ChangeQuickRedirect? = null

                override fun onAnimationEnd(animation: Animator) {
                    if (PatchProxy.proxy(arrayOf<Any?>(animation), this, changeQuickRedirect, false, 22598).isSupported) {
                        return
                    }
                    shown = true
                }
            })
            // A second listener runs onShowEnd after every show animation ends.
            showAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) = Unit

                private val changeQuickRedirect: ChangeQuickRedirect? = null

                override fun onAnimationEnd(animation: Animator) {
                    if (PatchProxy.proxy(arrayOf<Any?>(animation), this, changeQuickRedirect, false, 22599).isSupported) {
                        return
                    }
                    onShowEnd?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationStart(animation: Animator) = Unit
            })
        }
        if (showAnimator?.isRunning == true) {
            return
        }
        // A running hide is cancelled so the two animators do not both drive translationY.
        if (hideAnimator?.isRunning == true) {
            hideAnimator?.cancel()
        }
        showAnimator?.start()
    }

    fun hideBar() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 22606).isSupported) {
            return
        }
        if (!shown || !inflated) {
            return
        }
        if (hideAnimator == null) {
            // Given a single value, ObjectAnimator takes the current translationY as its start, so
            // a hide that begins mid-show continues from where the bar is.
            hideAnimator =
                ObjectAnimator.ofFloat(this, "translationY", measuredHeight.toFloat()).setDuration(
                    200
                )
            hideAnimator!!.addListener(object : AnimatorListenerAdapter() {
                private val changeQuickRedirect: ChangeQuickRedirect? = null

                override fun onAnimationEnd(animation: Animator) {
                    if (PatchProxy.proxy(arrayOf<Any?>(animation), this, changeQuickRedirect, false, 22597).isSupported) {
                        return
                    }
                    shown = false
                }
            })
        }
        if (hideAnimator?.isRunning == true) {
            return
        }
        // A running show is cancelled for the same reason as in showBar.
        if (showAnimator?.isRunning == true) {
            showAnimator?.cancel()
        }
        hideAnimator?.start()
    }

    /**
     * Returns the cached hint trimmed, or an empty string when none has been chosen.
     */
    fun getHintText(): String {
        val result =
            PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 22619)
        if (result.isSupported) {
            return result.result as String
        }
        return hintText?.trim()?.toString() ?: ""
    }

    /**
     * Stores the flag bits and, once inflated, hides each flagged button at once; before
     * inflation, onInflated applies them. Flags only hide: 5 (1 or 4) hides praise and comment,
     * and a later 0 does not show them again.
     */
    fun setHideIcon(flags: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(flags), this, patchRedirect, false, 22608).isSupported) {
            return
        }
        hideIconFlags = flags
        if (inflated) {
            if (hideIconFlags and hidePraiseFlag > 0) {
                hidePraise()
            }
            if (hideIconFlags and hideCollectFlag > 0) {
                hideCollect()
            }
            if (hideIconFlags and hideCommentFlag > 0) {
                hideComment()
            }
        }
    }

    /**
     * Reads the hide attributes before inflation starts so onInflated can apply them, then
     * inflates comment_bar asynchronously with this bar as parent.
     */
    private fun initView(context: Context, attrs: AttributeSet?) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, attrs), this, patchRedirect, false, 22614).isSupported) {
            return
        }
        attrs?.let {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.CommentBar)
            hideIcons = ta.getBoolean(R.styleable.CommentBar_hide_icons, false)
            // The default for hide_single_icon is the current hideIconFlags value, which is 0 at
            // construction.
            hideIconFlags = ta.getInt(R.styleable.CommentBar_hide_single_icon, hideIconFlags)
            ta.recycle()
        }
        // AsyncLayoutInflater does not attach the inflated view, so onInflated adds it to the
        // parent itself.
        AsyncLayoutInflater(context).inflate(
            R.layout.comment_bar,
            this
        ) { view, resid, parent ->
            onInflated(this, context, view, resid, parent)
        }
    }

    /**
     * Hides the whole praise group, the lottie view included, with GONE so none of it takes layout
     * space.
     */
    private fun hidePraise() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 22609).isSupported) {
            return
        }
        praiseContainer.visibility = View.GONE
        praiseIcon.visibility = View.GONE
        lottiePraiseView.visibility = View.GONE
        praiseTextView.visibility = View.GONE
    }

    private fun hideCollect() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 22617).isSupported) {
            return
        }
        collectContainer.visibility = View.GONE
        collectIcon?.visibility = View.GONE
        collectTextView?.visibility = View.GONE
    }

    private fun hideComment() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 22618).isSupported) {
            return
        }
        commentContainer.visibility = View.GONE
        commentIcon.visibility = View.GONE
        commentTextView.visibility = View.GONE
    }

    /**
     * Every target shares clickListener, and the bar itself is registered too.
     */
    private fun bindClickListeners() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 22610).isSupported) {
            return
        }
        setOnClickListener(clickListener)
        commentGuide.setOnClickListener(clickListener)
        praiseContainer.setOnClickListener(clickListener)
        collectContainer.setOnClickListener(clickListener)
        commentContainer.setOnClickListener(clickListener)
    }

    /**
     * It is invoked once per inflation, posted after onInflated has finished binding.
     */
    var onInflateFinished: (() -> Unit)? = null

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
        /**
         * These action strings are what actionListener receives.
         */
        const val actionGoComment = "bottom_action_go_comment"
        const val actionGoCommentAndEdit = "bottom_action_go_comment_and_edit"
        const val actionCollect = "bottom_action_collect"

        /**
         * The bit flags for setHideIcon and hide_single_icon are 1 for praise, 2 for collect and 4
         * for comment, and they can be OR-ed together.
         */
        const val hidePraiseFlag = 1 shl 0
        const val hideCollectFlag = 1 shl 1
        const val hideCommentFlag = 1 shl 2

        private fun notifyInflateFinished(this_: CommentBar) {
            if (PatchProxy.proxy(arrayOf(this_), null, patchRedirect, true, 22605).isSupported) {
                return
            }
            this_.onInflateFinished?.invoke()
        }

        /**
         * Runs when inflation finishes. It attaches the view, finds every child, wires clicks,
         * applies hiding, draws default unselected icons, replays pending data and then notifies.
         */
        private fun onInflated(this_: CommentBar, context: Context, view: View, resid: Int, parent: ViewGroup?) { if (PatchProxy.proxy(arrayOf(this_, context, view, resid, parent), null, patchRedirect, true, 22612).isSupported) { return }
            // This is set first so the replayed bindData below passes its inflated check instead
            // of storing the data as pending again.
            this_.inflated = true
            parent?.addView(view)
            this_.setBackgroundColor(ContextCompat.getColor(context, R.color.D_White))
            this_.commentGuide = view.findViewById(R.id.tv_comment_guide)
            this_.praiseContainer = view.findViewById(R.id.praise_click_container)
            this_.praiseIcon = view.findViewById(R.id.icon_praise)
            this_.lottiePraiseView = view.findViewById(R.id.lottie_praise_anim)
            this_.praiseTextView = view.findViewById(R.id.tv_praise)
            this_.collectContainer = view.findViewById(R.id.collect_click_container)
            this_.collectIcon = view.findViewById(R.id.icon_collect)
            this_.collectTextView = view.findViewById(R.id.tv_collect)
            this_.commentContainer = view.findViewById(R.id.comment_click_container)
            this_.commentIcon = view.findViewById(R.id.icon_comment)
            this_.commentTextView = view.findViewById(R.id.tv_comment)
            this_.bindClickListeners()
            // hide_icons hides all three buttons and takes precedence over the single flags.
            if (this_.hideIcons) {
                this_.hidePraise()
                this_.hideCollect()
                this_.hideComment()
            } else {
                if (this_.hideIconFlags and hidePraiseFlag > 0) {
                    this_.hidePraise()
                }
                if (this_.hideIconFlags and hideCollectFlag > 0) {
                    this_.hideCollect()
                }
                if (this_.hideIconFlags and hideCommentFlag > 0) {
                    this_.hideComment()
                }
            }
            // These are grey default icons at 24dp square; a pending bindData below redraws praise
            // and collect with the bound state.
            val praiseDrawable =
                WidgetUtil.getDrawable(R.drawable.d_ic_glyphs_like, R.color.D_HardGray)
            if (praiseDrawable != null) {
                praiseDrawable.setBounds(
                    0,
                    0,
                    UIUtils.dip2px(24, context),
                    UIUtils.dip2px(24, context)
                )
                this_.praiseIcon.setImageDrawable(praiseDrawable)
            }
            val collectDrawable =
                WidgetUtil.getDrawable(R.drawable.widget_ic_comment_collect, R.color.D_HardGray)
            if (collectDrawable != null) {
                collectDrawable.setBounds(
                    0,
                    0,
                    UIUtils.dip2px(24, context),
                    UIUtils.dip2px(24, context)
                )
                this_.collectIcon?.setImageDrawable(collectDrawable)
            }
            val commentDrawable =
                WidgetUtil.getDrawable(R.drawable.d_ic_glyphs_comment, R.color.D_HardGray)
            if (commentDrawable != null) {
                commentDrawable.setBounds(
                    0,
                    0,
                    UIUtils.dip2px(24, context),
                    UIUtils.dip2px(24, context)
                )
                this_.commentIcon.setImageDrawable(commentDrawable)
            }
            // This replays the values bindData stored before inflation finished.
            if (this_.hasPendingData) {
                // 同步初始化到的未绑定数据
                this_.bindData(
                    this_.itemId,
                    this_.commentClosed,
                    this_.commentCount,
                    this_.praised,
                    this_.praiseCount,
                    this_.collected,
                    this_.collectCount,
                    this_.hintType
                )
            }
            // Posting makes onInflateFinished run after this callback returns and the view has
            // been added.
            this_.post { notifyInflateFinished(this_) }
        }
    }
}
