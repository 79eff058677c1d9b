/*
 * Drives a live-room preview for a feed item. Binding parses the cell room's raw data into a
 * preview config, hands the preview a JSON of ad data, room data and log_pb, and registers a
 * fragment lifecycle observer. Selection reports enter, restarts timing, starts the preview and
 * watches the view model's liveStatus; unselection reports exit, stops the preview and stops
 * watching. Fragment resume and pause, and liveStatus changes, pause and resume the preview, with
 * reports sent only while this item is selected. Unbind removes the lifecycle observer and
 * releases the preview.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter.live

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.AosEventReporter
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.model.FeedGroupParameters
import com.bytedance.awemeopen.apps.framework.framework.presenter.feed.FeedBasePresenter
import com.bytedance.awemeopen.sdk.feed.core.widget.live.preview.report.LiveEventRecorder
import com.bytedance.awemeopen.domain.base.repo.GsonHolder
import com.bytedance.awemeopen.infra.base.live.LivePreviewFacade
import com.bytedance.awemeopen.servicesapi.livepreview.AoLivePreview
import com.bytedance.awemeopen.servicesapi.livepreview.PreviewConfig
import org.json.JSONObject

class LivePresenter(
    private val feedGroupParameters: FeedGroupParameters,
    private val aoLivePreview: AoLivePreview,
    private val liveEventRecorder: LiveEventRecorder

) : FeedBasePresenter<AwemeState>(
    feedGroupParameters.itemView
) {

    /**
     * lateinit, so the report methods and reportClickEvent must not run before onBind, or they
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var data: AwemeState
    private var livePreviewInfo: PreviewConfig? = null

    override fun onBind(data: AwemeState) {
        this.data = data
        // livePreviewInfo may end up null, and every reader passes it on or uses safe calls.
        livePreviewInfo = LivePreviewFacade.parseLiveData(
            data.aweme.getCellRoom()?.rawData ?: ""
        )
        aoLivePreview.rawJson = buildRawJson(data).toString()
        // A newly added observer receives catch-up events up to the fragment's current state, so
        // binding while the fragment is resumed runs the ON_RESUME branch at once. The observer is
        // removed in onUnbind.
        feedGroupParameters.fragment.lifecycle.addObserver(lifecycleObserver)
    }

    override fun onSelected() {
        reportLiveEnter()
        // The duration is reset only here, on selection; the other startTiming calls continue
        // without a reset.
        liveEventRecorder.resetDuration()
        liveEventRecorder.startTiming()
        aoLivePreview.startPreview()
        observeLiveStatus()
    }

    override fun onUnselected() {
        reportLiveExit()
        aoLivePreview.stopPreview()
        removeLiveStatusObserver()
    }

    override fun onUnbind() {
        feedGroupParameters.fragment.lifecycle.removeObserver(lifecycleObserver)
        aoLivePreview.release()
    }

    private fun reportLiveEnter() {
        this.liveEventRecorder.reportLiveCellExpose(
            livePreviewInfo, this.data.aweme.logPb?.imprId
        )
    }

    private fun reportLiveExit() {
        this.liveEventRecorder.reportLiveCellClick(
            livePreviewInfo, this.data.aweme.logPb?.imprId
        )
    }

    /**
     * Handles a click on the live cell: it reports exit, then a room-leave event, then opens the
     * live room.
     */
    fun reportClickEvent() {
        reportLiveExit()
        // anchorId, userId and duration call toString on a nullable value, so a missing config
        // yields the text "null". roomId and imprId use an elvis fallback instead.
        AosEventReporter.reportRoomLeave(
            "draw_video_WITHIN_tt_video_immerse",
            "live_cell",
            "click",
            livePreviewInfo?.roomId ?: "",
            livePreviewInfo?.anchorId.toString(),
            "",
            this.data.aweme.logPb?.imprId ?: "",
            livePreviewInfo?.userId.toString(),
            livePreviewInfo?.duration.toString(),
            "sdk_video"
        )
        aoLivePreview.openLiveRoom()
    }

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Enter and exit are reported only when this item is selected and the page is
                // visible, but the preview is resumed or paused in every case.
                if (this.isSelected && feedGroupParameters.viewModel.isPageVisible()) {
                    reportLiveEnter()
                    liveEventRecorder.startTiming()
                }
                aoLivePreview.resume()
            }
            Lifecycle.Event.ON_PAUSE -> {
                if (this.isSelected && feedGroupParameters.viewModel.isPageVisible()) {
                    reportLiveExit()
                }
                aoLivePreview.pause()
            }
            Lifecycle.Event.ON_DESTROY -> {
                // Only destroyed here; onUnbind calls release separately.
                aoLivePreview.destroy()
            }
            else -> Unit
        }
    }

    private fun observeLiveStatus() {
        // With the fragment as owner, delivery stops when the fragment is destroyed. LiveData also
        // delivers the current value right away if one is set, so selecting can pause or resume
        // the preview immediately.
        feedGroupParameters.viewModel.liveStatus.observe(feedGroupParameters.fragment, liveStatusObserver)
    }

    private fun removeLiveStatusObserver() {
        feedGroupParameters.viewModel.liveStatus.removeObserver(liveStatusObserver)
    }

    private val liveStatusObserver = Observer<Int> {
        if (this.isSelected) {
            // A status of 1 reports exit and pauses the preview. Any other value reports enter,
            // starts timing without a reset and resumes the preview.
            if (it == 1) {
                reportLiveExit()
                aoLivePreview.pausePreview()
            } else {
                reportLiveEnter()
                liveEventRecorder.startTiming()
                aoLivePreview.resumePreview()
            }
        }
    }

    /**
     * Each of raw_ad_data, raw_data and log_pb is added only when present and parseable. A failure
     * in one is printed and skipped, so the others still go in. For example, a malformed ad string
     * still leaves raw_data and log_pb in the result.
     */
    private fun buildRawJson(state: AwemeState): JSONObject {
        val resultJson = JSONObject()
        try {
            val adData = state.aweme.rawAdData
            if (!adData.isNullOrEmpty()) {
                try {
                    resultJson.put("raw_ad_data", JSONObject(adData))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val awemeData = state.aweme.getCellRoom()?.rawData
            if (!awemeData.isNullOrEmpty()) {
                try {
                    resultJson.put("raw_data", JSONObject(awemeData))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (state.aweme.logPb != null) {
                try {
                    // log_pb is serialized with the shared Gson instance and parsed back, so it is
                    // nested as a JSON object rather than a string.
                    val ret = GsonHolder.gson.toJson(
                        state.aweme.logPb
                    )
                    resultJson.put("log_pb", JSONObject(ret))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return resultJson
    }

}
