/*
 * Renders the header row of a collection detail list: title, intro, author, stats, tags, update
 * time, layout switch and sort toggle. A full bind goes through bindCollectionDetail, which stores
 * the detail and fills every view. The payload bind path only toggles the empty-data stub. Layout
 * mode lives in the shared CollectionWorksModel.layoutMode: the holder reads it on bind and
 * rewrites it on toggle before posting a change event, while sort taps post their own event and
 * flip the order kept in the bound detail. The holder subscribes to CollectionStatus on EventBus
 * from construction, unregisters on detach, re-registers on reattach, and emits header shown or
 * hidden actions when its visibility changes.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionDetailActivity
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionPlaceholder
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionCountFormatter
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionLayoutChangeEvent
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionSortClickEvent
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionStatus
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionWorksModel
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.emoji.ui.BcyEmojiTextView
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.commonbiz.model.collection.CollectionDetail
import com.garnomex.commonbiz.service.circle.ICircleService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.tag.TagView
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.design.dialog.ListDialog
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.App
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.DateUtil
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.action.Action

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The item type is Any, so bindData casts to CollectionDetail and anything else binds as null.
 */
class CollectionTopHolder(itemView: View) : ListViewHolder<Any>(itemView) {

    /**
     * collectionDetail is kept so onCollectionClosed and the reattach refresh can rebuild the
     * update text without a new bind.
     */
    private var collectionId: String? = null
    private var collectionDetail: CollectionDetail? = null
    /**
     * Last layout mode the margins were applied for; it starts at 0, so a first bind while the
     * shared mode is 0 leaves the XML margins untouched.
     */
    private var layoutType: Int = 0
    /**
     * One-shot flag: when true, the next visibility change emits nothing and the flag is cleared.
     */
    private var skipNextVisibility: Boolean = false
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val introView: BcyEmojiTextView = itemView.findViewById(R.id.detail)
    private val inforView: TextView = itemView.findViewById(R.id.infor)
    private val workCountView: TextView = itemView.findViewById(R.id.work_count)
    private val tagView: TagView = itemView.findViewById(R.id.tag)
    private val avatarView: BcyImageView = itemView.findViewById(R.id.avatar)
    private val authorNameView: TextView = itemView.findViewById(R.id.author_name)
    private val updateView: TextView = itemView.findViewById(R.id.update)
    private val topLayout: ViewGroup = itemView.findViewById(R.id.top_layout)
    private val showTextView: TextView = itemView.findViewById(R.id.show_text)
    private val showTypeView: ImageView = itemView.findViewById(R.id.show_type)
    private val sortView: TextView = itemView.findViewById(R.id.tv_collection_sort)
    private val emptyStub: RelativeLayout = itemView.findViewById(R.id.empty_data_stub)
    /**
     * Local copy of the sort direction shown on sortView; it is reset from the detail on each full
     * bind.
     */
    private var positiveSort: Boolean = true

    private var circleService: ICircleService? = null

    /**
     * The holder registers at construction, and the attach listener registers again only after a
     * detach has unregistered it, because EventBus throws if an already registered subscriber is
     * registered again.
     */
    init {
        EventBus.getDefault().register(this)
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (!EventBus.getDefault().isRegistered(this@CollectionTopHolder)) {
                    EventBus.getDefault().register(this@CollectionTopHolder)
                    // Refreshes the relative update time, which may have gone stale while the view
                    // was detached; an unbound holder gets an empty string.
                    updateView.text = buildUpdateText(collectionDetail)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                EventBus.getDefault().unregister(this@CollectionTopHolder)
            }
        })
        // Fetched once; the tag click handler reads this field, so tag navigation depends on it.
        circleService = CMC.getService(ICircleService::class.java) as ICircleService
    }

    /**
     * A non-CollectionDetail item becomes null, which still reaches super.bindData but skips all
     * view updates.
     */
    override fun bindData(t: Any?) {
        bindCollectionDetail(t as? CollectionDetail)
    }

    /**
     * Payload binds reach only the empty-stub toggle; no other view is refreshed.
     */
    override fun bindData(t: Any?, payloads: MutableList<Any>?) {
        bindCollectionDetailWithPayloads(t as? CollectionDetail, payloads)
    }

    fun setPositiveSort(positiveSort: Boolean) {
        this.positiveSort = positiveSort
    }

    fun isPositiveSort(): Boolean = positiveSort

    /**
     * Lets the list owner show or hide the empty stub directly, without a payload bind.
     */
    fun setEmptyStubVisible(visible: Boolean) {
        emptyStub.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun bindCollectionDetailWithPayloads(t: CollectionDetail?, payloads: MutableList<Any>?) {
        super.bindData(t, payloads)
        // Only the first payload is checked: [EMPTY_DATA_TAG, x] shows the stub, while [x,
        // EMPTY_DATA_TAG], an empty list or null hides it.
        if (payloads?.isNotEmpty() == true && payloads[0] == CollectionEmptyTags.EMPTY_DATA_TAG) {
            emptyStub.visibility = View.VISIBLE
        } else {
            emptyStub.visibility = View.GONE
        }
    }

    fun bindCollectionDetail(t: CollectionDetail?) {
        // super.bindData runs first so that data is already set when bindShowTypeView casts it.
        super.bindData(t)
        if (t == null) return

        // Margins are applied each time the shared mode differs from the last one seen, for
        // example on a first bind in mode 2. Every application sets the same fixed 16dp values, so
        // switching back to 0 does not undo them.
        if (layoutType != CollectionWorksModel.layoutMode) {
            layoutType = CollectionWorksModel.layoutMode
            applyHorizontalMargins()
        }
        collectionDetail = t
        collectionId = t.collectionId
        updateView.text = buildUpdateText(t)
        bindShowTypeView()
        titleView.text = t.title
        if (t.intro.isNullOrEmpty()) {
            introView.visibility = View.GONE
        } else {
            introView.visibility = View.VISIBLE
            // The intro collapses to three lines with an expand label; the expand listener only
            // logs click_brief_detail.
            introView.maxLines = 3
            introView.configureExpand(App.context().getString(R.string.open_more_no_format),
                    ContextCompat.getColor(context, R.color.D_B60), true)
            introView.text = t.intro
            introView.setExpandListener { logBriefDetailClick() }
        }
        authorNameView.text = t.user?.uname
        // Tapping the name opens the author's profile; nothing happens without a uid.
        authorNameView.setOnClickListener { onAuthorClick(t) }
        inforView.text = CollectionCountFormatter.formatStats(context, -1L, t.subscribeNum, t.pv)
        // A null or empty cover leaves whatever image avatarView already showed.
        t.cover?.let { if (it.isNotEmpty()) avatarView.setImageURI(it) }
        workCountView.text = String.format(context.getString(R.string.work_count_unit), t.articleNum)
        avatarView.setOnClickListener { onAvatarClick() }

        // A null tag list leaves tagView's visibility as the previous bind set it; only an empty
        // list hides it.
        t.tags?.let { tags ->

            when {
                tags.isEmpty() -> {
                    tagView.visibility = View.GONE
                }
                else -> {
                    // Each tag is copied into a TagDetail, and its name is used both as the
                    // internal name and as the displayed name.
                    val tlist = arrayListOf<TagDetail>()
                    tags.forEach {
                        TagDetail().apply {
                            tag_name = it.name
                            show_name = it.name
                            tag_id = it.id
                        }.run {
                            tlist.add(this)
                        }
                    }
                    tagView.visibility = View.VISIBLE
                    tagView.setTlist(tlist)
                    // Tag taps open the circle tag page with "collection" as the source; nothing
                    // happens if the circle service is null.
                    tagView.setTagViewClick {
                        val service = circleService
                        service?.goCircleTag(context, it.tag_id, it.tag_name, "collection")
                    }
                }
            }
        }
        // The sort view is bound last and resets positiveSort from this detail.
        bindSortView(t)
    }

    /**
     * Both the label and the icon toggle the layout through onSafeClick. The label shown here
     * follows the detail's showType (1 linear, 2 grid, anything else stream), not the shared mode
     * that toggleLayoutType reads.
     */
    private fun bindShowTypeView() {
        showTextView.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(v: View) {
                toggleLayoutType()
            }
        })

        showTypeView.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(v: View) {
                toggleLayoutType()
            }
        })

        // data is cast without a check; it is the detail just passed to super.bindData in
        // bindCollectionDetail.
        when ((data as CollectionDetail).showType) {
            1 -> {
                showTextView.text = context.getString(R.string.collection_show_type_linear)
                showTypeView.setImageDrawable(WidgetUtil.getDrawable(R.drawable.ic_collection_show_type_linear))
            }
            2 -> {
                showTextView.text = context.getString(R.string.collection_show_type_grid)
                showTypeView.setImageDrawable(WidgetUtil.getDrawable(R.drawable.ic_collection_show_type_grid))
            }
            else -> {
                showTextView.text = context.getString(R.string.collection_show_type_stream)
                showTypeView.setImageDrawable(WidgetUtil.getDrawable(R.drawable.ic_collection_show_type_stream))
            }
        }
    }

    private fun bindSortView(collection: CollectionDetail?) {
        // A null detail counts as not positive, so the negative label and icon are shown.
        positiveSort = collection?.isPositiveSort == true
        updateSortView()
        sortView.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(v: View) {
                // The click event is posted before the flag flips. The new direction is then
                // written back into the detail so a later rebind keeps it.
                EventBus.getDefault().post(CollectionSortClickEvent())
                positiveSort = !positiveSort
                collection?.isPositiveSort = positiveSort
                updateSortView()
            }
        })
    }

    private fun updateSortView() {
        val positiveDraw = if (positiveSort) {
            WidgetUtil.getDrawable(R.drawable.d_ic_sort_positive)
        } else {
            WidgetUtil.getDrawable(R.drawable.d_ic_sort_negative)
        }
        // setCompoundDrawables draws nothing without bounds, so the icon is sized to a 16dp square
        // here; it sits to the right of the text with 2dp padding.
        positiveDraw?.setBounds(0, 0, UIUtils.dip2px(16, context), UIUtils.dip2px(16, context))
        sortView.setCompoundDrawables(null, null, positiveDraw, null)
        sortView.compoundDrawablePadding = UIUtils.dip2px(2, context)
        sortView.text = if (positiveSort) {
            context.getString(R.string.collection_sort_positive)
        } else {
            context.getString(R.string.collection_sort_negative)
        }
    }

    /**
     * Sets a fixed 16dp left margin on the top block and a 16dp right margin on the stats line,
     * whatever the mode; reassigning layoutParams requests a new layout.
     */
    private fun applyHorizontalMargins() {
        val topLayoutParams: ViewGroup.MarginLayoutParams? = topLayout.layoutParams as? ViewGroup.MarginLayoutParams
        val inforParams: ViewGroup.MarginLayoutParams? = inforView.layoutParams as? ViewGroup.MarginLayoutParams
        topLayoutParams?.leftMargin = UIUtils.dip2px(16, context)
        inforParams?.rightMargin = UIUtils.dip2px(16, context)
        topLayout.layoutParams = topLayoutParams
        inforView.layoutParams = inforParams
    }

    private fun buildUpdateText(detail: CollectionDetail?): String {
        if (detail == null) return ""
        // trimMargin strips the indentation up to the bar and drops the blank first and last
        // lines. A closed collection gives "<update label> <time> <closed label>", an open one
        // only the first two parts.
        return if (detail.closed) {
            """
                    |${context.getString(R.string.collection_update_date)} ${formatTime(detail.mTime)} ${context.getString(R.string.collection_list_item_closed)}
                """.trimMargin()
        } else {
            """
                    |${context.getString(R.string.collection_update_date)} ${formatTime(detail.mTime)}
                """.trimMargin()
        }
    }

    /**
     * mTime is passed as text, and any failure while formatting yields an empty time instead of
     * failing the bind.
     */
    private fun formatTime(time: Long): String {
        return try {
            DateUtil.formatRelativeTime(time.toString(), false, true)
        } catch (e: Exception) {
            ""
        }
    }

    private fun toggleLayoutType() {
        // Cycles the layout mode 0 -> 2 -> 1 -> 0
        val nextMode = when (CollectionWorksModel.layoutMode) {
            // Values other than 0 and 1, including 2, take the else branch and become 1.
            0 -> 2
            1 -> 0
            else -> 1
        }
        if (CollectionWorksModel.layoutMode == nextMode) return
        // The shared mode is written before the label update and the event post, so anything
        // reading CollectionWorksModel.layoutMode during the event sees the new value; the next
        // bind also compares against it to decide on margins.
        CollectionWorksModel.layoutMode = nextMode
        when (nextMode) {
            1 -> {
                showTextView.text = context.getString(R.string.collection_show_type_linear)
                showTypeView.setImageDrawable(WidgetUtil.getDrawable(R.drawable.ic_collection_show_type_linear))
            }
            2 -> {
                showTextView.text = context.getString(R.string.collection_show_type_grid)
                showTypeView.setImageDrawable(WidgetUtil.getDrawable(R.drawable.ic_collection_show_type_grid))
            }
            else -> {
                showTextView.text = context.getString(R.string.collection_show_type_stream)
                showTypeView.setImageDrawable(WidgetUtil.getDrawable(R.drawable.ic_collection_show_type_stream))
            }
        }

        // Tracking names: 1 is list, 2 is multiple, anything else is single.
        val type = when (nextMode) {
            1 -> "list"
            2 -> "multiple"
            else -> "single"
        }
        EventLogger.log(this, Event.create("click_layout_change")
                .addParams("layout_type", type))

        EventBus.getDefault().post(CollectionLayoutChangeEvent())
    }

    private fun onAvatarClick() {
        // Only owners get the change-avatar dialog; other taps do nothing.
        if (CollectionDetailActivity.isOwner) {
            showChangeAvatarDialog()
        }
    }

    private fun onAuthorClick(detail: CollectionDetail) {
        // A missing user or uid ends the click without navigation.
        val userId = detail.user?.uid ?: return
        CMC.getService(IUserService::class.java)
                .goPerson(context, userId)
    }

    override fun onVisibilityChanged(visible: Boolean, firstVisible: Boolean) {
        super.onVisibilityChanged(visible, firstVisible)
        // When the one-shot flag is set, the base handler still runs but no header action is
        // emitted.
        if (skipNextVisibility) {
            skipNextVisibility = false
            return
        }
        // Fires after the base handler, reporting the header's visibility to the page's bar.
        emit(if (visible) Action.obtain(FeedActionTypes.FeedListActionTypes.HEADER_SHOWN) else Action.obtain(FeedActionTypes.FeedListActionTypes.HEADER_HIDDEN))
    }

    private fun showChangeAvatarDialog() {
        // The dialog's single item posts a CollectionPlaceholder event; the holder itself changes
        // nothing on the avatar.
        ListDialog.Builder(context).addItem(context.getString(R.string.collection_change_avatar)) {
            EventBus.getDefault().post(CollectionPlaceholder())
        }.create().safeShow()
    }

    /**
     * Runs only while the holder is registered; with no detail bound, the update text becomes
     * empty.
     */
    @Subscribe
    fun onCollectionClosed(event: CollectionStatus) {
        // The event's status is used directly as the closed flag, so true adds the closed label to
        // the update text.
        collectionDetail?.closed = event.status
        updateView.text = buildUpdateText(collectionDetail)
    }

    private fun logBriefDetailClick() {
        EventLogger.log(this, Event.create("click_brief_detail"))
    }

    companion object {
        /**
         * Inflates with attachToRoot false so the list, not the inflater, adds the view to parent,
         * while parent's layout params still apply.
         */
        @JvmStatic
        fun create(layoutInflater: LayoutInflater, parent: ViewGroup): CollectionTopHolder {
            return CollectionTopHolder(layoutInflater.inflate(R.layout.item_collection_detail_top, parent, false))
        }
    }
}
