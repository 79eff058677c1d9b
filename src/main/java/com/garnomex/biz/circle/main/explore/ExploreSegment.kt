/*
 * Shows explore circle cards in a RecyclerView with a progress widget, paging them from the
 * explore list endpoint with a `since` cursor and holding the merged list in LiveData. Each
 * successful page goes through setCards, which drops circles already seen and posts a new list.
 * The LiveData observer then calls refresh, which diffs the list into the adapter and clears the
 * loading flag. Scrolling to the last item requests the next page. EventBus follow events swap in
 * edited card copies until the owner fragment reaches ON_DESTROY.
 */
package com.garnomex.biz.circle.main.explore

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.garnomex.biz.circle.R
import com.garnomex.biz.circle.main.adapter.CircleCardAdapter
import com.garnomex.biz.circle.utils.net.CircleApi
import com.garnomex.commonbiz.model.explore.ExploreListData
import com.garnomex.commonbiz.service.circle.model.CircleTabItem
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.notNullOrEmpty
import com.garnomex.lib.list.SimpleImpressionManager
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ExploreSegment(ownerFragment: Fragment, context: Context, impressionManager: SimpleImpressionManager) : ExploreSegmentView, ITrackHandler {

    /**
     * Kept only so getNextHandler can return it to the tracking chain.
     */
    private var nextHandler: ITrackHandler? = null

    override fun handleTrackEvent(event: Event?) {
    }

    /**
     * Inflated with no parent, so the caller must attach the view that getView returns.
     */
    private val rootView = LayoutInflater.from(context).inflate(R.layout.explore_circle_segment_container, null)

    private val recyclerView: RecyclerView = rootView.findViewById(R.id.rv_explore_circle)
    private val progress: BcyProgress = rootView.findViewById(R.id.circle_progress)
    private val adapter = CircleCardAdapter(context, impressionManager)
    /**
     * The setter hands the catalog to the adapter before storing it. Each later request sends its
     * catalogId. Changing it does not clear or reload the cards already loaded.
     */
    var catalog: ExploreListData.ExploreCatalog? = null
        set(value) {
            adapter.selectedCatalog = value
            field = value
        }
    /**
     * Set when a request starts. Cleared either in refresh after a new list reaches the adapter or
     * in an error callback, so only one page request runs at a time.
     */
    private var loading = false
    /**
     * Paging cursor: starts at 0, is sent as "since" and is replaced by the server's value after
     * each successful page.
     */
    var since: Long = 0
    var cardsLiveData: MutableLiveData<ArrayList<ExploreListData.ExploreCard>> = MutableLiveData()
    /**
     * Every circle id appended so far, never cleared. setCards uses it to skip repeats, and
     * onCircleFollowEvent uses it to ignore circles not on screen.
     */
    private val circleIds = HashSet<String>()

    override fun getView(): View {
        return rootView
    }

    override fun isShown(): Boolean {
        // hide sets INVISIBLE, which this reports as not shown.
        return rootView.visibility == View.VISIBLE
    }

    override fun show() {
        // A null value means no page has been posted yet, so only then do the spinner and first
        // load start. Later calls reuse the list.
        if (cardsLiveData.value == null) {
            progress.state = ProgressState.ING
            loadFirstPage()
        }
        rootView.visibility = View.VISIBLE
    }

    override fun hide() {
        rootView.visibility = View.INVISIBLE
    }

    override fun refresh() {
        val newList = cardsLiveData.value ?: return
        val oldList = adapter.cards
        // Loading is cleared only once the adapter has the new list, so scroll-triggered paging
        // waits for the previous page to render.
        loading = false
        if (oldList == null) {
            adapter.cards = newList
            adapter.notifyDataSetChanged()
        } else {
            // The diff runs synchronously against the adapter's current list. Updates are
            // dispatched before the adapter's list is swapped.
            val diffResult = DiffUtil.calculateDiff(ExploreSegmentDiffCallback(oldList, newList))
            diffResult.dispatchUpdatesTo(adapter)
            adapter.cards = newList
        }
    }

    /**
     * Sends the same request as loadNextPage, but also drives the progress widget: DONE on
     * success, FAIL on error or null data.
     */
    private fun loadFirstPage() {
        if (loading) {
            return
        }
        loading = true
        val request = SimpleParamsRequest()
                .addParams("category", "explore")
                .addParams("since", since)
                .addParams("need_catalog", false)
                .addParams("catalog_id", catalog?.catalogId)
        BCYCaller.call(BCYCaller.createService(CircleApi::class.java).getExploreList(request),
                object : BCYDataCallback<ExploreListData>() {
                    override fun onDataResult(data: ExploreListData?) {
                        handleData(data)
                    }

                    fun handleData(data: ExploreListData?) {
                        // A null body is handled as a failed request.
                        if (data == null) {
                            onDataError(null)
                            return
                        }
                        setCards(data.contentList)
                        since = data.since
                        progress.state = ProgressState.DONE
                    }

                    override fun onDataError(e: BCYNetError?) {
                        loading = false
                        progress.state = ProgressState.FAIL
                    }
                })
    }

    /**
     * Silent paging with no progress state. A failure only clears loading, so a later scroll can
     * try again.
     */
    private fun loadNextPage() {
        if (loading) {
            return
        }
        loading = true
        val request = SimpleParamsRequest()
                .addParams("category", "explore")
                .addParams("since", since)
                .addParams("need_catalog", false)
                .addParams("catalog_id", catalog?.catalogId)
        BCYCaller.call(BCYCaller.createService(CircleApi::class.java).getExploreList(request),
                object : BCYDataCallback<ExploreListData>() {
                    override fun onDataResult(data: ExploreListData?) {
                        handleData(data)
                    }

                    fun handleData(data: ExploreListData?) {
                        if (data == null) {
                            onDataError(null)
                            return
                        }
                        setCards(data.contentList)
                        since = data.since
                    }

                    override fun onDataError(e: BCYNetError?) {
                        loading = false
                    }
                })
    }

    // Appends only cards whose circle has not been shown yet
    override fun setCards(cards: ArrayList<ExploreListData.ExploreCard>?) {
        // A null list posts nothing, so no refresh follows.
        if (cards == null) {
            return
        }
        // A new list is built rather than the current one mutated, so the adapter still holds the
        // old list for refresh to diff against.
        val newCards = ArrayList<ExploreListData.ExploreCard>()
        this.cardsLiveData.value?.let {
            newCards.addAll(it)
        }
        val additionCards = ArrayList<ExploreListData.ExploreCard>()
        // Checks only ids recorded before this batch, so two unseen cards with the same id in one
        // batch are both added. Cards without a circle id are always added.
        cards.forEach { card ->
            if (circleIds.contains(card.circleStatus?.id).not()) {
                additionCards.add(card)
            }
        }
        additionCards.forEach { card ->
            card.circleStatus?.id?.let { id -> circleIds.add(id) }
        }
        newCards.addAll(additionCards)
        // Setting the value triggers the observer, which calls refresh.
        cardsLiveData.value = newCards
    }

    /**
     * Returns the furthest last-visible position across all spans, e.g. spans reporting [7, 9]
     * give 9. Layout managers of any other type give -1.
     */
    private fun findLastVisiblePosition(layoutManager: RecyclerView.LayoutManager?): Int {
        when (layoutManager) {
            is LinearLayoutManager -> {
                return layoutManager.findLastVisibleItemPosition()
            }
            is StaggeredGridLayoutManager -> {
                val positions = IntArray(layoutManager.spanCount)
                layoutManager.findLastVisibleItemPositions(positions)
                var pos = positions[0]
                for (p in positions) {
                    if (p > pos) {
                        pos = p
                    }
                }
                return pos
            }
            else -> {
                return -1
            }
        }
    }

    override fun setNextHandler(nextHandler: ITrackHandler?) {
        this.nextHandler = nextHandler
    }

    override fun getNextHandler(): ITrackHandler? {
        return nextHandler
    }

    init {
        adapter.showFooter(true)
        // Registers this segment as the adapter's next tracking handler.
        adapter.setNextHandler(this)
        recyclerView.apply {
            isFocusable = false
            isFocusableInTouchMode = false
            layoutManager = LinearLayoutManager(context)
            adapter = this@ExploreSegment.adapter
            addOnScrollListener(ExploreSegmentScrollListener(this, this@ExploreSegment))
        }
        // Retry shows the spinner again and reloads using the current `since`.
        progress.setRetryListener({
            progress.state = ProgressState.ING
            loadFirstPage()
        })
        // Registration is paired with unregistering at the fragment's ON_DESTROY below.
        EventBus.getDefault().register(this)
        ownerFragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                EventBus.getDefault().unregister(this@ExploreSegment)
            }
        })
        // Observing with the fragment as owner means refresh runs only while the fragment is
        // started. On becoming active again, it receives the latest list.
        cardsLiveData.observe(ownerFragment, {
            refresh()
        })
    }

    @Suppress("LoopToCallChain")
    @Subscribe
    fun onCircleFollowEvent(event: CircleTabItem) {
        // event.label is matched against circle ids, so events for circles never loaded are
        // ignored.
        if (circleIds.contains(event.label).not()) {
            return
        }
        if (cardsLiveData.value.notNullOrEmpty()) {
            val newCards = ArrayList<ExploreListData.ExploreCard>()
            cardsLiveData.value?.forEach { card ->
                if (card.circleStatus?.id == event.label) {
                    // Copy the card so the diff sees a changed item
                    val clone = ExploreListData.ExploreCard()
                    // Only cardType and a copied circleStatus carry over into the clone.
                    clone.cardType = card.cardType
                    clone.circleStatus = card.circleStatus?.copy()
                    clone.circleStatus?.let {
                        it.followStatus = event.isSelected
                        // The count moves with the new state, e.g. 10 becomes 11 on follow and 9
                        // on unfollow.
                        if (event.isSelected) {
                            it.followCount += 1
                        } else {
                            it.followCount += -1
                        }
                    }
                    newCards.add(clone)
                } else {
                    newCards.add(card)
                }
            }
            cardsLiveData.value = newCards
        }
    }

    private class ExploreSegmentScrollListener(val recyclerView: RecyclerView, val segment: ExploreSegment) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val layoutManager = this.recyclerView.layoutManager
            val adapter = this.recyclerView.adapter
            if (adapter == null) {
                return
            }
            // Runs on every scroll state change. Repeats while a page is loading are dropped by
            // loadNextPage. A position of 0 or -1 never triggers paging. With 21 items, a last
            // visible position of 20 loads more.
            val lastVisibleItem = segment.findLastVisiblePosition(layoutManager)
            // Load more once the last item is visible
            if (lastVisibleItem > 0 && lastVisibleItem >= adapter.itemCount - 1) {
                segment.loadNextPage()
            }
        }
    }

    /**
     * Compares cards position by position, so appended cards show up as insertions and a follow
     * edit shows up as a change in place.
     */
    private class ExploreSegmentDiffCallback(val oldList: ArrayList<ExploreListData.ExploreCard>,
                                             val newList: ArrayList<ExploreListData.ExploreCard>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Items match only at the same index, with equal cardType and circle id.
            if (oldItemPosition != newItemPosition) {
                return false
            }
            if (oldList[oldItemPosition].cardType != newList[oldItemPosition].cardType) {
                return false
            }
            return oldList[oldItemPosition].circleStatus?.id == newList[newItemPosition].circleStatus?.id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Only follow status and follow count count as content, so edits to other fields are
            // not redrawn.
            return oldList[oldItemPosition].circleStatus?.followStatus == newList[newItemPosition].circleStatus?.followStatus
                && oldList[oldItemPosition].circleStatus?.followCount == newList[newItemPosition].circleStatus?.followCount
        }

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            // The whole new card is passed as the payload for a partial rebind.
            return newList[newItemPosition]
        }

    }
}
