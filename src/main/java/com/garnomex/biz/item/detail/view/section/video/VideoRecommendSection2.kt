/*
 * Shows a list of recommended items under the current detail item in the given RecyclerView. When
 * an item loads, it shows a shimmer placeholder, clears the list and asks the presenter for
 * recommendations. The results come back through showSummary, which appends them to an adapter
 * built once and shows it. A scroll listener asks for more pages when the last row is visible at
 * rest, and isLoading blocks a second request while one is pending. EventBus subscriptions keep
 * the like and follow state of currentComplex in sync and send payload updates to adapter rows 1
 * and 0.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.item.R
import com.garnomex.biz.item.appbar.CommentUtils
import com.garnomex.biz.item.detail.contract.DetailContracts
import com.garnomex.biz.item.detail.presenter.ComplexLoadPresenter
import com.garnomex.biz.item.detail.view.section.BaseSection
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.dialog.AppScoreDialog
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.GameCenterFeed
import com.garnomex.commonbiz.service.collection.ICollectionService
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.model.LikeEvent
import com.garnomex.commonbiz.service.user.request.FollowRequest
import com.garnomex.commonbiz.service.user.request.UnfollowRequest
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.SimpleImpressionManager
import com.garnomex.lib.videocore.event.VideoEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class VideoRecommendSection2(private val recyclerView: RecyclerView) : BaseSection(),
    DetailContracts.DetailSummaryView {

    private val context = recyclerView.context
    /**
     * Shared by reference with the adapter, so clearing or appending here shows up in the list
     * after a notify call.
     */
    private val recommendList = ArrayList<Complex>()
    /**
     * The presenter gets this section as its view, so loaded pages arrive through showSummary.
     */
    private val presenter = ComplexLoadPresenter(this)
    private var adapter: VideoDetailAdapter? = null
    private val impressionManager = SimpleImpressionManager()
    /**
     * Empty until the first visible item loads; loadMore asks the presenter for further pages with
     * this id.
     */
    private var currentItemId: String = ""
    /**
     * Cleared at the start of showSummary even when the result is null, so a null result still
     * lets the next load-more run.
     */
    private var isLoading = false
    private var isDragging = false
    /**
     * Posted with a delay when a drag is cancelled, so isDragging stays true for a short while
     * after the cancel.
     */
    private val resetDragRunnable = Runnable { isDragging = false }
    private var currentComplex: Complex? = null

    override fun getContext(): Context {
        return context
    }

    override fun onLifecycleEvent(event: Lifecycle.Event, bundle: Bundle?) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> EventBus.getDefault().register(this)
            Lifecycle.Event.ON_RESUME -> impressionManager.resumeImpressions()
            Lifecycle.Event.ON_PAUSE -> impressionManager.pauseImpressions()
            Lifecycle.Event.ON_DESTROY -> EventBus.getDefault().unregister(this)
            else -> {}
        }
    }

    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        when (event.name) {
            "vd_event_drag_to_finish_begin" -> {
                // A new drag removes any pending reset, so a reset from an earlier cancel cannot
                // clear the flag mid-drag.
                recyclerView.removeCallbacks(resetDragRunnable)
                isDragging = true
            }
            "vd_event_drag_to_finish_cancel" -> {
                // Removing first keeps at most one reset pending, and it runs 500 ms after the
                // latest cancel.
                recyclerView.removeCallbacks(resetDragRunnable)
                recyclerView.postDelayed(resetDragRunnable, 500)
            }
            "vd_event_drag_to_finish_finished" -> {
                isDragging = false
            }
            "vd_event_app_bar_scroll" -> {
                // App bar scrolling moves rows on screen, so visibility for impressions is checked
                // again.
                impressionManager.computeImpressions()
            }
        }
    }

    override fun onComplexLoaded(complex: Complex) {
        // Hidden items return here with nothing changed, so currentComplex keeps pointing at the
        // previous item.
        if (!CommentUtils.isStatusVisible(complex)) return

        currentComplex = complex

        // The shimmer replaces the adapter on the RecyclerView; setupAdapter later puts the real
        // adapter back because the two no longer match.
        showShimmer()
        recommendList.clear()
        currentItemId = complex.item_id
        // loadMore makes the same call with currentItemId for later pages.
        presenter.remove(complex.item_id)

        recordCollectionRead(complex)
    }

    /**
     * Only swaps the reference and does not refresh the adapter.
     */
    override fun onComplexChanged(complex: Complex) {
        currentComplex = complex
    }

    override fun showSummary(complex: Complex?) {
        isLoading = false
        if (complex != null) {
            // The adapter is built the first time with the currentComplex of that moment.
            setupAdapter()
            // Each page is appended; onComplexLoaded clears the list for a new load.
            recommendList.addAll(complex.recommend_rela)
            adapter?.notifyDataSetChanged()
            sendEvent("vd_event_update_recommend", complex)
            // Posting to the main handler lets the RecyclerView lay out the new rows before
            // impressions are computed and the render time is sent.
            BcyHandlers.main()
                .post {
                    impressionManager.computeImpressions()
                    sendEvent("vd_first_frame_rendered", System.currentTimeMillis())
                }
        }
    }

    /**
     * If complex is null, null collection and item ids are passed to the service.
     */
    private fun recordCollectionRead(complex: Complex?) {
        CMC.getService(ICollectionService::class.java).recordReadCollectionItem(
            complex?.collection_data?.collection_id,
            complex?.item_id
        );
    }

    @Subscribe
    fun onLikeEvent(likeEvent: LikeEvent) {
        // The like state is flipped from the item's own current state, not from anything carried
        // by the event. For example, liked with 10 likes becomes unliked with 9, and two events
        // for the same item undo each other.
        val complex = currentComplex ?: return
        if (likeEvent.itemId != complex.item_id) return

        if (complex.isUser_liked) {
            complex.like_count --
            complex.isUser_liked = false
            notifyLikeChanged(false)
        } else {
            complex.like_count ++
            complex.isUser_liked = true
            notifyLikeChanged(true)

            // The score dialog is only offered on a like, and only while the host window has focus
            // and an activity exists.
            if (host.hasWindowFocus() && getActivity() != null) {
                AppScoreDialog.show(getActivity()!!, "item_like", this)
            }
        }
    }

    private fun notifyLikeChanged(isLike: Boolean) {
        // Row 1 gets a payload, so only the like part of that row is rebound.
        adapter?.notifyItemChanged(
            1,
            if (isLike) {
                "payload_is_like"
            } else {
                "payload_is_cancel_like"
            }
        )
    }

    @Subscribe
    fun onFollowEvent(request: FollowRequest) {
        val userId = request.userId
        // Only events for the author of the current item change the follow state.
        if (userId == currentComplex?.profile?.uid) {
            currentComplex?.profile?.followstate = "havefollow"
            notifyFollowChanged(true)
        }
    }

    @Subscribe
    fun onUnfollowEvent(request: UnfollowRequest) {
        val userId = request.userId
        if (userId == currentComplex?.profile?.uid) {
            currentComplex?.profile?.followstate = "unfollow"
            notifyFollowChanged(false)
        }
    }

    private fun notifyFollowChanged(isFollow: Boolean) {
        // Row 0 gets a payload, so only the follow part of that row is rebound.
        adapter?.notifyItemChanged(
            0,
            if (isFollow) {
                "payload_is_focused"
            } else {
                "payload_is_cancel_focused"
            }
        )
    }

    override fun onDispatchReason(reason: String) {
    }

    private fun showShimmer() {
        // A fresh layout manager is set on each call, because the shimmer adapter replaces
        // whatever the RecyclerView held.
        val shimmerAdapter = ShimmerPlaceholderAdapter(R.layout.item_video_recommend_shimmer_layout)

        val layoutManager =
            SafeLinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = shimmerAdapter
    }

    private fun setupAdapter() {
        // The adapter and the scroll listener are created only once. Later calls just reattach the
        // adapter if the shimmer has replaced it.
        if (adapter == null) {
            val layoutManager =
                SafeLinearLayoutManager(context)
            adapter =
                VideoDetailAdapter(
                    recommendList,
                    impressionManager,
                    currentComplex,
                    { complex, position ->
                        // Clicks on the last item are ignored
                        if (position == (adapter?.itemCount ?: 0) - 1) {
                            return@VideoDetailAdapter
                        }

                        // Game cards open their deep link schema and log a click. All other items
                        // record the over type and open a detail page.
                        if (complex != null && complex.type == RAWDATA_CARD_TYPE) {
                            DeepLinkDispatcher2.openDeepLink(context, Uri.parse(complex.gameCardRecommend.schema), false)
                            logGameEntranceClick(complex.gameCardRecommend,adapter)
                        } else {
                            sendEvent("vd_event_update_over_type", "click_list_recommend")
                            if (complex != null) openDetail(context, complex)
                        }
                    },
                    {
                        // Reports true only while no drag-to-finish is in progress.
                        !isDragging
                    },
                    {
                        host.detachReceiver()
                    },
                    { overType ->
                        sendEvent("vd_event_update_over_type", overType)
                    }
                ).apply {
                    // Sets this section as the adapter's next handler.
                    setNextHandler(this@VideoRecommendSection2)
                }
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
            addLoadMoreListener()
        } else if (recyclerView.adapter !== adapter) {
            recyclerView.adapter = adapter
        }
    }

    private fun addLoadMoreListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only checked when scrolling stops. For example, with 20 rows, last visible
                // position 19 and a list that is not full, loadMore runs.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                    ?: return
                if (layoutManager.findLastVisibleItemPosition() == layoutManager.itemCount - 1
                    && adapter?.isListFull() == false
                ) {
                    loadMore()
                }
            }
        })
    }

    private fun loadMore() {
        // Prevents a second request while a page is pending; showSummary clears the flag.
        if (isLoading) return
        isLoading = true
        presenter.remove(currentItemId)
    }

    private fun logGameEntranceClick(
        data: GameCenterFeed?,
        normalAdapter: ITrackHandler?
    ) {
        if (data == null) return
        val event = Event.create("gc_entrance_click")
        event.addParams("tl_type", "game_search_card")
            .addParams("from_source", FROM_SOURCE)
            .addParams("game_id", data.gameId)
            .addParams("game_name", data.gameName)
            .addParams("unified_game_id", data.unifiedGameId)
            .addParams("group_id", data.groupId)
            .addParams("params_for_special", "game_platform")
            .addParams("target_app_id", "2210")
            .addParams("rank", "0")
        // tag_id is added only when the first game tag exists and is not null.
        if (CollectionUtils.notEmpty(data.gameTags) && data.gameTags
                ?.get(0) != null
        ) {
            val gameTag = data.gameTags
                ?.get(0)
            event.addParams("tag_id", gameTag!!.tagId)
        }
        // Logged through the adapter as the track handler.
        EventLogger.log(normalAdapter, event)
    }

    private fun openDetail(activity: Context, complex: Complex) {
        val source = "detail_recommend"
        // The entrance is set before navigating, so events logged for this entrance get the
        // clicked item's request id.
        EntranceManager.getInstance().setEntrance(source, object : TrackHandlerWrapper(this) {
            override fun handleTrackEvent(event: Event) {
                event.addLogObj(
                    LogPb.create().setRequestId(complex.requestID)
                )
            }
        })
        CMC.getService(IItemService::class.java)?.let { service ->
            if (activity is Activity)
                service.goDetailForResult(
                    activity,
                    5432,
                    complex.type,
                    complex.item_id,
                    "",
                    null
                )
        }
    }

    companion object {
        const val RAWDATA_CARD_TYPE = "rawdata_card"
        const val FROM_SOURCE = "detail_relevant"
        const val SPAN_COUNT = 4
    }
}
