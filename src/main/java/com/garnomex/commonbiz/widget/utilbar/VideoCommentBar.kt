/*
 * Shows a bottom bar for a video item with a comment prompt, the signed-in user's avatar, and
 * praise, collect and share buttons, and forwards taps to caller-set callbacks or an EventBus
 * event. The layout is inflated asynchronously in initView, so bindItem may run first; it stores
 * the item state and sets pendingBind, and the inflation callback replays it. Until then, the
 * inflated flag or a lateinit check keeps most methods away from the views. The bar registers with
 * EventBus at construction and on attach, unregisters on detach, and refreshes the avatar on each
 * login event.
 */
package com.garnomex.commonbiz.widget.utilbar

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
import com.garnomex.commonbiz.auth.event.LoginStatusEvent
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.auth.session.UserSession
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.item.ItemSettingsInterface
import com.garnomex.commonbiz.widget.ItemLikeView
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.view.click.BaseClickListener
import com.garnomex.lib.base.utils.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.util.Random
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class VideoCommentBar : FrameLayout {
    /**
     * Receives an action string; ClickHandler passes one only when the comment prompt is tapped
     * while comments are open.
     */
    var actionListener: ((String) -> Unit)? = null
    var collectListener: (() -> Unit)? = null
    var shareListener: (() -> Unit)? = null
    private lateinit var avatarView: AvatarView
    private lateinit var commentTextView: TextView
    private lateinit var shareIcon: TextView
    private lateinit var collectIcon: TextView
    private lateinit var praiseIcon: ItemLikeView
    /**
     * Local praise total that togglePraise moves by one; bindItem and setPraiseStatus overwrite
     * it.
     */
    private var praiseCount = 0L
    private var praised = false
    /**
     * Set once the async inflation callback has assigned the child views; until then the lateinit
     * view fields are unset.
     */
    private var inflated = false
    private var commentClosed = false
    private var commentCount = 0
    private var collected = false
    /**
     * The chosen prompt text; once it is non-empty, setCommentGuide reuses it instead of drawing a
     * new random hint.
     */
    private var commentHint: String? = null
    /**
     * Records that bindItem ran before inflation, so the inflation callback must reapply the
     * stored fields.
     */
    private var pendingBind = false
    private var clickListener: BaseClickListener = ClickHandler(this)
    private var itemId: String = ""

    /**
     * Routes taps by view id; ids with no branch are ignored.
     */
    class ClickHandler(private val bar: VideoCommentBar) : BaseClickListener() {

        override fun onViewClick(view: View?) {
            if (PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 20905).isSupported) {
                return
            }
            when (view?.id) {
                R.id.comment_guide -> {
                    if (!bar.commentClosed) {
                        bar.actionListener?.invoke("bottom_action_go_comment_and_edit")
                    }
                }
                R.id.praise -> {
                    // Praise taps change nothing locally here; they are posted as a
                    // DetailActionEvent carrying the current itemId.
                    EventBus.getDefault().post(DetailActionEvent("click", "detail_action", false, bar.itemId))
                }
                R.id.video_comment_collect -> {
                    bar.collectListener?.invoke()
                }
                R.id.video_comment_share -> {
                    bar.shareListener?.invoke()
                }
            }
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attributeSet: AttributeSet?) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, attributeSet), this, changeQuickRedirect, false, 20913).isSupported) {
            return
        }
        // Registered before inflation so login events arrive at once; onAttachedToWindow checks
        // isRegistered so the bar is not registered a second time.
        EventBus.getDefault().register(this)
        // The callback arrives later, so every other method must cope with the views not existing
        // yet.
        AsyncLayoutInflater(context).inflate(R.layout.comment_bar_video, this, object : AsyncLayoutInflater.OnInflateFinishedListener {
            override fun onInflateFinished(view: View, resid: Int, viewGroup: ViewGroup?) {
                if (PatchProxy.proxy(arrayOf<Any?>(view, resid, viewGroup), this, changeQuickRedirect, false, 20906).isSupported) {
                    return
                }
                inflated = true
                // AsyncLayoutInflater does not attach its result, so the inflated view is added by
                // hand to the parent, which is this bar.
                viewGroup?.addView(view)
                setBackgroundColor(ContextCompat.getColor(context, R.color.D_White))
                // A listener on the bar itself makes it clickable, so taps on its background are
                // consumed and not passed to views beneath.
                setOnClickListener(clickListener)
                avatarView = view.findViewById(R.id.avatar)
                commentTextView = view.findViewById(R.id.comment_guide)
                commentTextView.setOnClickListener(clickListener)
                shareIcon = view.findViewById(R.id.video_comment_share)
                shareIcon.setOnClickListener(clickListener)
                collectIcon = view.findViewById(R.id.video_comment_collect)
                collectIcon.setOnClickListener(clickListener)
                praiseIcon = view.findViewById(R.id.praise)
                praiseIcon.setOnClickListener(clickListener)
                // Icons are tinted and sized to 24dp squares in code, because setCompoundDrawables
                // draws with the bounds the drawable already has.
                val drawable = WidgetUtil.getDrawable(R.drawable.widget_ic_video_comment_share, R.color.D_DarkGray)
                if (drawable != null) {
                    drawable.setBounds(0, 0, UIUtils.dip2px(24, context), UIUtils.dip2px(24, context))
                    shareIcon.setCompoundDrawables(null, drawable, null, null)
                }
                val drawable2 = WidgetUtil.getDrawable(R.drawable.widget_ic_video_comment_collect, R.color.D_DarkGray)
                if (drawable2 != null) {
                    drawable2.setBounds(0, 0, UIUtils.dip2px(24, context), UIUtils.dip2px(24, context))
                    collectIcon.setCompoundDrawables(null, drawable2, null, null)
                    collectIcon.compoundDrawablePadding = UIUtils.dip2px(2, context)
                }
                // Applied here because earlier attach or login calls found avatarView unset and
                // returned early.
                setAvatarStatus()
                // Replays a bind that arrived before the layout finished inflating.
                if (pendingBind) {
                    // Uses the fields bindItem stored; inflated is now true, so this pass updates
                    // the views.
                    bindItem(itemId, commentClosed, commentCount, praised, praiseCount, collected)
                }
            }
        })
    }

    /**
     * Stores all item state first so a bind that comes before inflation is not lost, then, once
     * inflated, refreshes the comment prompt, praise and collect views.
     */
    fun bindItem(itemId: String, commentClosed: Boolean, commentCount: Int, praised: Boolean, praiseCount: Long, collected: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(itemId, (if (commentClosed) 1 else 0).toByte(), commentCount, (if (praised) 1 else 0).toByte(), praiseCount, (if (collected) 1 else 0).toByte()), this, changeQuickRedirect, false, 20912).isSupported) {
            return
        }
        this.itemId = itemId
        this.commentClosed = commentClosed
        this.praiseCount = praiseCount
        this.praised = praised
        this.commentCount = commentCount
        this.collected = collected
        if (!inflated) {
            pendingBind = true
            return
        }
        setCommentGuide(commentCount, commentClosed)
        setPraiseStatus(praised, praiseCount)
        setCollectStatus(collected)
    }

    /**
     * Swaps text, colour and icon between the collected and uncollected states; it reads
     * collectIcon without an inflation check, so it depends on being called after inflation, as
     * bindItem arranges.
     */
    fun setCollectStatus(collected: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (collected) 1 else 0).toByte()), this, changeQuickRedirect, false, 20920).isSupported) {
            return
        }
        val drawable = if (collected) {
            collectIcon.setTextColor(ContextCompat.getColor(context, R.color.D_O50))
            collectIcon.text = context.getString(R.string.has_collected)
            WidgetUtil.getDrawable(R.drawable.widget_ic_video_comment_collect_active)
        } else {
            collectIcon.setTextColor(ContextCompat.getColor(context, R.color.D_DarkGray))
            collectIcon.text = context.getString(R.string.collect)
            WidgetUtil.getDrawable(R.drawable.widget_ic_video_comment_collect, R.color.D_DarkGray)
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, UIUtils.dip2px(24, context), UIUtils.dip2px(24, context))
            collectIcon.setCompoundDrawables(null, drawable, null, null)
        }
    }

    fun setPraiseStatus(praised: Boolean, praiseCount: Long) {
        // Before inflation this does nothing, but bindItem has already saved praiseCount for the
        // later replay.
        if (PatchProxy.proxy(arrayOf<Any?>((if (praised) 1 else 0).toByte(), praiseCount), this, changeQuickRedirect, false, 20911).isSupported || !inflated) {
            return
        }
        praiseIcon.bindPraise(praised, praiseCount)
        this.praiseCount = praiseCount
    }

    /**
     * Adjusts the locally held total by one; with praiseCount 41, true gives 42 and false gives
     * 40.
     */
    fun togglePraise(praised: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (praised) 1 else 0).toByte()), this, changeQuickRedirect, false, 20916).isSupported || !inflated) {
            return
        }
        if (praised) {
            praiseCount += 1L
        } else {
            praiseCount += -1L
        }
        praiseIcon.changePraise(praised, praiseCount)
    }

    fun isPraised(): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 20909)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // Short-circuits to false before inflation so the unset praiseIcon is never read.
        return inflated && praiseIcon.isPraised()
    }

    /**
     * Draws a random prompt only when comments are closed or no prompt is cached; otherwise it
     * shows the cached one again, so the text stays the same across rebinds.
     */
    private fun setCommentGuide(commentCount: Int, commentClosed: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(commentCount, (if (commentClosed) 1 else 0).toByte()), this, changeQuickRedirect, false, 20922).isSupported) {
            return
        }
        if (inflated && (commentClosed || TextUtils.isEmpty(commentHint))) {
            if (!commentClosed) {
                // A count of zero picks the empty-thread hint list; any other count picks the
                // general list.
                val hints: List<String> = if (commentCount == 0) {
                    BcySettings.get(ItemSettingsInterface::class.java).itemDetailCommentHintsEmpty
                } else {
                    BcySettings.get(ItemSettingsInterface::class.java).itemDetailCommentHints
                }
                if (hints.isNotEmpty()) {
                    // For three hints, nextInt(3) yields 0, 1 or 2, each a valid index; an empty
                    // list is skipped, which leaves both the text and the cache unchanged.
                    commentHint = hints[Random().nextInt(hints.size)]
                    if (!TextUtils.isEmpty(commentHint)) {
                        commentTextView.text = commentHint
                    }
                }
            } else {
                // The closed message leaves commentHint untouched, so reopening comments later
                // shows the earlier cached hint if there is one.
                commentTextView.text = context.getString(R.string.item_comment_close)
            }
        } else if (inflated) {
            commentTextView.text = commentHint
        }
    }

    private fun setAvatarStatus() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 20910).isSupported) {
            return
        }
        // Needed because attach and login events can arrive before the async inflation assigns
        // avatarView.
        if (!::avatarView.isInitialized) {
            return
        }
        if (SessionManager.getInstance().isLogin) {
            avatarView.visibility = View.VISIBLE
            val userSession: UserSession = SessionManager.getInstance().userSession
            avatarView.setAvatarUrl(userSession.avatar)
        } else {
            avatarView.visibility = View.GONE
        }
    }

    @Subscribe
    fun onSessionEvent(event: LoginStatusEvent) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 20923).isSupported) {
            return
        }
        setAvatarStatus()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers again after a detach and reattach, since onDetachedFromWindow unregisters; the
        // check avoids a double registration right after initView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setAvatarStatus()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering here stops EventBus from holding a reference to a detached bar.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    companion object {
        /**
         * Read by the PatchProxy checks in this class and in its anonymous inflation listener;
         * ClickHandler has its own field.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
