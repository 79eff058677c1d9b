/*
 * Runs the recommendation list under a video detail page. When a visible Complex loads, it shows a
 * shimmer adapter, clears the list and asks the presenter for recommendations; showSummary then
 * installs the real adapter and appends the results. The adapter reads section state, such as the
 * load flag and the drag-to-finish flag, through lambdas built in setupAdapter. EventBus
 * registration spans ON_CREATE to ON_DESTROY, so onLikeEvent receives events only in between.
 * Impression tracking follows pause and resume, and it is recomputed on app-bar scroll and after
 * each fill.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView

import com.garnomex.biz.item.R
import com.garnomex.biz.item.appbar.CommentUtils
import com.garnomex.biz.item.detail.contract.DetailContracts
import com.garnomex.biz.item.detail.presenter.ComplexLoadPresenter
import com.garnomex.biz.item.detail.view.section.BaseSection
import com.garnomex.commonbiz.dialog.AppScoreDialog
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.model.LikeEvent
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.SimpleImpressionManager
import com.garnomex.lib.videocore.event.VideoEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 视频详情推荐流
 */
class VideoRecommendSection(
    private val recyclerView: RecyclerView
) : BaseSection(), DetailContracts.DetailSummaryView {
    private val context: Context = recyclerView.context
    /**
     * Stays null until the first non-null summary; after that, the same adapter is reused and
     * reattached.
     */
    private var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null

    /**
     * Shared by reference with the adapter; it is cleared for each loaded Complex and appended to
     * on each summary.
     */
    private val recommendList: ArrayList<Complex> = ArrayList()
    /**
     * Set when the last row is clicked to load more and cleared by the next summary; the adapter
     * reads it through its loading lambda.
     */
    private var isLoading = false

    private val presenter: DetailContracts.RemovePresenter = ComplexLoadPresenter(this)
    private val impressionManager = SimpleImpressionManager()

    private var currentComplex: Complex? = null
    private var currentItemId = ""
    /**
     * While this is true, the adapter's shouldReportImpr lambda returns false.
     */
    private var isDragToFinish = false

    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        when (event.name) {
            "vd_event_drag_to_finish_begin" -> {
                // Removing any pending reset first stops a reset scheduled by an earlier cancel
                // from clearing the flag during this new drag.
                recyclerView.removeCallbacks(resetDragRunnable)
                isDragToFinish = true
            }
            "vd_event_drag_to_finish_cancel" -> {
                recyclerView.removeCallbacks(resetDragRunnable)
                // The flag clears 500 ms after a cancel; a begin inside that window removes the
                // callback and keeps the flag set.
                recyclerView.postDelayed(resetDragRunnable, 500L)
            }
            "vd_event_app_bar_scroll" -> {
                impressionManager.computeImpressions()
            }
            "vd_event_drag_to_finish_finished" -> {
                isDragToFinish = false
            }
        }
    }

    private val resetDragRunnable = Runnable {
        isDragToFinish = false
    }

    override fun getContext(): Context {
        return context
    }

    override fun onLifecycleEvent(lifecycle: Lifecycle.Event, bundle: Bundle?) {
        when (lifecycle) {
            Lifecycle.Event.ON_CREATE -> {
                EventBus.getDefault().register(this)
            }
            Lifecycle.Event.ON_DESTROY -> {
                EventBus.getDefault().unregister(this)
            }
            Lifecycle.Event.ON_RESUME -> {
                impressionManager.resumeImpressions()
            }
            Lifecycle.Event.ON_PAUSE -> {
                impressionManager.pauseImpressions()
            }
            else -> {
            }
        }
    }

    override fun onComplexLoaded(complex: Complex) {
        // Items with a hidden status leave the previous list and the current Complex untouched.
        if (!CommentUtils.isStatusVisible(complex)) {
            return
        }
        currentComplex = complex
        showShimmer()
        recommendList.clear()
        currentItemId = complex.item_id
        // The shimmer stays in place until showSummary receives a non-null result.
        presenter.remove(complex.item_id)
    }

    override fun onComplexChanged(complex: Complex) {
        currentComplex = complex
    }


    override fun showSummary(complex: Complex?) {
        isLoading = false
        // A null result only clears the load flag and leaves the list and the adapter as they are.
        if (complex != null) {
            // This runs before the append so that, if a shimmer took over, the existing adapter is
            // reattached first.
            setupAdapter()
            // This appends rather than replaces, because only onComplexLoaded clears the list; a
            // load-more request therefore adds to the rows already present.
            recommendList.addAll(complex.recommend_rela)
            adapter?.notifyDataSetChanged()
            sendEvent("vd_event_update_recommend", complex)
            // Posted so the impression pass runs in a later main-thread pass rather than inside
            // this call.
            BcyHandlers.main().post {
                impressionManager.computeImpressions()
            }
        }
    }

    override fun onDispatchReason(reason: String) {

    }


    @Subscribe
    fun onLikeEvent(event: LikeEvent) {
        val complex = currentComplex ?: return
        if (event.itemId != complex.item_id) {
            return
        }
        // The like state is flipped locally: for example, like_count 10 with isUser_liked true
        // becomes 9 and false; otherwise 10 becomes 11 and true.
        if (complex.isUser_liked) {
            complex.like_count = complex.like_count - 1L
            complex.isUser_liked = false
            updateAdapterLike(false)
        } else {
            complex.like_count = complex.like_count + 1L
            complex.isUser_liked = true
            updateAdapterLike(true)
            // The score dialog is offered only on a new like, and only while the host window has
            // focus and an activity exists.
            if (host.hasWindowFocus() && getActivity() != null) {
                AppScoreDialog.show(getActivity()!!, "item_like", this)
            }
        }
    }

    private fun updateAdapterLike(isLike: Boolean) {
        // This check also fails while adapter is null, so nothing is notified before the first
        // summary.
        if (adapter is AdolescentVideoRecommendAdapter) {
            adapter?.notifyItemChanged(
                1,
                if (isLike) AdolescentVideoRecommendAdapter.PAYLOAD_IS_LIKE else AdolescentVideoRecommendAdapter.PAYLOAD_IS_CANCEL_LIKE
            )
        }
    }

    /**
     * Shimmer布局
     */
    private fun showShimmer() {
        // A fresh layout manager and the shimmer adapter replace whatever the RecyclerView held;
        // setupAdapter later restores the real adapter.
        val layoutManager = SafeLinearLayoutManager(context)
        val shimmerLayoutAdapter =
            ShimmerPlaceholderAdapter(R.layout.item_video_recommend_shimmer_layout)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = shimmerLayoutAdapter
    }


    private fun setupAdapter() {
        if (adapter == null) {
            val layoutManager = SafeLinearLayoutManager(context)
            // The adapter keeps the currentComplex reference it received at this first creation;
            // later calls reuse the adapter and do not hand it a newer Complex.
            val recommendAdapter = AdolescentVideoRecommendAdapter(
                recommendList, impressionManager, currentComplex, { isLoading }, { clickedComplex, position ->
                    if (position == (adapter?.itemCount ?: 0) - 1) {
                        isLoading = true
                        adapter?.notifyItemChanged(position)
                        this.presenter.remove(currentItemId)
                    } else {
                        sendEvent("vd_event_update_over_type", "click_list_recommend")
                        clickedComplex?.let {
                            openDetail(context, it)
                        }
                    }
                }, {
                    !isDragToFinish
                }, {
                    host.detachReceiver()
                }, { overType ->
                    sendEvent("vd_event_update_over_type", overType)
                })
            recommendAdapter.setNextHandler(this)
            adapter = recommendAdapter
            layoutManager.orientation = RecyclerView.VERTICAL
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
        } else if (recyclerView.adapter !== adapter) {
            recyclerView.adapter = adapter
        }
    }

    /**
     * Adds a LogPb carrying the clicked Complex's request id to each event it handles.
     */
    class RequestIdTrackHandler(section: VideoRecommendSection, private val complex: Complex) :
        TrackHandlerWrapper(section) {

        override fun handleTrackEvent(event: Event) {
            event.addLogObj(LogPb.create().setRequestId(complex.requestID))
        }
    }

    private fun openDetail(context: Context?, complex: Complex) {
        // The entrance is recorded even when the navigation below does not happen.
        EntranceManager.getInstance().setEntrance("detail_recommend", RequestIdTrackHandler(this, complex))
        val service = CMC.getService(IItemService::class.java)
        // Navigation happens only when the item service exists and the context is an Activity,
        // which goDetailForResult receives together with REQUEST_CODE.
        if (service != null && context is Activity) {
            service.goDetailForResult(
                context,
                REQUEST_CODE,
                complex.type,
                complex.item_id,
                "",
                null
            )
        }
    }

    private fun release() {

    }

    companion object {
        private const val REQUEST_CODE = 5432

    }
}
