/*
 * Shows a horizontal, list-backed lane of recommended users that opens and closes by animating its
 * own height. The constructors read colors, inflate the layout, and wire the list adapter and the
 * more button, in that order. Callers fill the list through addRecommendUsers or its wrappers,
 * which can also expand the lane. Expand and collapse update expanded, impression tracking and
 * expandListener only when their animation ends. Track events handled here are tagged with the
 * lane position.
 */
package com.garnomex.commonbiz.widget.viewgroup

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.RecommendUser
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListController
import com.garnomex.lib.list.SimpleImpressionManager

class RecommendUserLayout : FrameLayout, ITrackHandler {
    private lateinit var content: ConstraintLayout
    private lateinit var checkMoreBtn: TextView
    private var hintColor = 0
    private var checkMoreBtnColor = 0
    /**
     * Set by addRecommendUsers when an authorId is given; the more button does nothing while it is
     * null.
     */
    var uid: String? = null
    private lateinit var recommendUsersRv: RecyclerView
    private lateinit var listController: ListController

    /**
     * Changes only in onAnimationEnd, so it keeps its old value while an expand or collapse
     * animation is still running.
     */
    var expanded = false

    /**
     * Drives impression tracking: true resumes and false pauses impressionManager, and expand and
     * collapse also resume or pause it on their own.
     */
    var displaying = false
        set(value) {
            field = value
            if (value) {
                impressionManager.resumeImpressions()
            } else {
                impressionManager.pauseImpressions()
            }
        }
    val impressionManager = SimpleImpressionManager()

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    /**
     * The order matters: initViews applies the colors that readAttributes loads, and
     * setupClickListeners needs the checkMoreBtn that initViews assigns.
     */
    private fun init(set: AttributeSet?) {
        readAttributes(set)
        initViews()
        setupClickListeners()

    }

    private fun readAttributes(set: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(set, R.styleable.RecommendUserLayout)
        hintColor = typedArray.getColor(R.styleable.RecommendUserLayout_hint_color, ContextCompat.getColor(context, R.color.D_HardGray))
        checkMoreBtnColor = typedArray.getColor(R.styleable.RecommendUserLayout_check_more_btn_color, ContextCompat.getColor(context, R.color.D_Gray))
        typedArray.recycle()
    }

    private fun initViews() {
        // Inflating with this as root attaches the layout here and returns this view, so the
        // lookups below search this layout's own tree.
        val contentView = LayoutInflater.from(context).inflate(R.layout.recommend_user_layout, this)
        val hintTv = contentView.findViewById<TextView>(R.id.hint_tv)
        checkMoreBtn = contentView.findViewById(R.id.user_more_btn)
        recommendUsersRv = contentView.findViewById(R.id.recommend_user_rv)
        content = findViewById(R.id.recommend_user_content)
        hintTv.setTextColor(hintColor)
        checkMoreBtn.setTextColor(checkMoreBtnColor)

        val adapter = ListAdapter(
            ListContext(context, this, impressionManager),
            listOf(RecommendUserDelegate(), MoreUserDelegate())
        )
        listController = adapter.controller
        // Consumes only a LIST_TYPE_ID action on a RecommendUser row, by removing that row and
        // returning true; every other action returns false.
        adapter.setActionConsumer { holder, action ->
            if (action.type == LIST_TYPE_ID && holder.data is RecommendUser) {
                listController.removeItem(holder.data)
                return@setActionConsumer true
            }
            false
        }
        recommendUsersRv.adapter = adapter
        val layoutManager = SafeLinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        recommendUsersRv.layoutManager = layoutManager
    }

    fun hasItems() = listController.itemCount != 0

    fun addScrollListener(scrollListener: RecyclerView.OnScrollListener?) {
        scrollListener?.let {
            if (::recommendUsersRv.isInitialized) {
                recommendUsersRv.addOnScrollListener(it)
            }
        }
    }

    fun appendRecommendUsers(data: List<RecommendUser>, needExpand: Boolean) {
        addRecommendUsers(data, needExpand)
    }

    fun appendRecommendUsersForUid(data: List<RecommendUser>, needExpand: Boolean, authorId: String?) {
        addRecommendUsers(data, needExpand, authorId)
    }

    fun addRecommendUsers(
        data: List<RecommendUser>,
        needExpand: Boolean = true,
        authorId: String? = null,
        source: String? = null
    ) {
        // Items are added only while the list is empty, so new data is ignored while users remain,
        // but the expand step below runs either way.
        if (!hasItems()) {
            listController.addItems(data)
            // The author id is appended as a plain String item after the users and is kept as uid
            // for the more button.
            authorId?.let {
                uid = authorId
                listController.addItem(it)
            }
        }
        if (needExpand) expandWithSource(source)
    }

    /**
     * Replaces the whole list without changing uid.
     */
    fun replaceItems(data: List<Any>) {
        listController.replaceItems(data)
    }

    fun expand() = expandWithSource()

    fun expandWithSource(source: String? = null) {
        if (!expanded) {
            // The height grows from 1 to CARD_HEIGHT_PX over 150 ms; starting at 1 lets the first
            // frame, whose value equals 1, make the hidden content visible before it grows.
            val animator = ValueAnimator.ofInt(1, CARD_HEIGHT_PX.toInt())
            animator.addUpdateListener {
                layoutParams.height = animator.animatedValue as Int
                requestLayout()
                if (animator.animatedValue == 1) {
                    content.visibility = View.VISIBLE
                }
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    impressionManager.resumeImpressions()
                    expanded = true
                    expandListener?.onPrimaryAction()
                    // The switch event is logged only when a source is given, so a plain expand()
                    // records nothing.
                    source?.let {
                        EventLogger.log(this@RecommendUserLayout,
                            Event.create("recommend_channel_switch")
                                .addParams("recommend_channel","up")
                                .addParams("status",  "on")
                                .addParams("action_source", it))
                    }
                }
            })
            animator.duration = 150L
            animator.start()
        }
    }

    fun collapse() = collapseWithSource()

    fun collapseWithSource(source: String? = null) {
        if (expanded) {
            // Shrinks to 0; the content becomes GONE only on the final frame, so it stays visible
            // while the height shrinks.
            val animator = ValueAnimator.ofInt(CARD_HEIGHT_PX.toInt(), 0)
            animator.addUpdateListener {
                layoutParams.height = animator.animatedValue as Int
                requestLayout()
                if (it.animatedValue == 0) {
                    content.visibility = View.GONE
                }
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    impressionManager.pauseImpressions()
                    expanded = false
                    expandListener?.onSecondaryAction()
                    source?.let {
                        EventLogger.log(this@RecommendUserLayout,
                            Event.create("recommend_channel_switch")
                                .addParams("recommend_channel","up")
                                .addParams("status", "off")
                                .addParams("action_source", it))
                    }
                }
            })
            animator.duration = 150L
            animator.start()
        }
    }

    private fun setupClickListeners() {
        checkMoreBtn.setOnClickListener {
            uid?.let {
                // Opens the recommended-user page for the stored uid with channel "up".
                CMC.getService(IUserService::class.java).goRecommendUserPage(context, "up", it)
            }
        }
    }

    var expandListener: UserActionListener? = null

    private var nextHandler: ITrackHandler? = null
    /**
     * Holds the next handler in the tracking chain; handleTrackEvent below only adds the position
     * param to non-null events.
     */
    override fun getNextHandler(): ITrackHandler? = nextHandler
    override fun setNextHandler(handler: ITrackHandler?) {
        nextHandler = handler
    }

    /**
     * Relies on the default needExpand of true, so setting data also expands the lane.
     */
    fun setData(data: List<RecommendUser>) {
        addRecommendUsers(data)
    }

    override fun handleTrackEvent(event: Event?) {
        event?.addParams("position", "recommend_user_lane")
    }
}
