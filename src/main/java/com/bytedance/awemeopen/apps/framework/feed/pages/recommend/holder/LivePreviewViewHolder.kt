/*
 * Serves as a pager item holder for a live-preview feed page. It forwards its bind, select,
 * deselect and unbind calls to a group of two presenters: a live presenter and a gesture presenter
 * on the item's gesture frame. The gesture presenter gets callbacks that send a tap to the live
 * presenter's click report, and cancel and intercept decisions to the live preview service. onBind
 * builds a text summary of the bound item, and the later lifecycle logs reuse it.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.holder

import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.model.FeedGroupParameters
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.model.GestureCallbacks
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter.FeedGesturePresenter
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter.live.LivePresenter
import com.bytedance.awemeopen.apps.framework.framework.presenter.feed.FeedPresenterGroup
import com.bytedance.awemeopen.apps.framework.framework.viewpager.PagerItemViewHolder
import com.bytedance.awemeopen.sdk.feed.core.widget.live.preview.report.LiveEventRecorder
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.servicesapi.livepreview.AoLivePreview

internal class LivePreviewViewHolder(
    feedGroupParameters: FeedGroupParameters,
    private val aoLivePreview: AoLivePreview
) :
    PagerItemViewHolder<AwemeState>(feedGroupParameters.itemView) {

    /**
     * Children are added in init with the live presenter first, and the group receives every
     * lifecycle call this holder gets.
     */
    private val presenterHolder = FeedPresenterGroup<AwemeState>(itemView)
    /**
     * Stays null until the first onBind, so a select or unbind log before any bind prints null.
     */
    private var lastBindInfo: String? = null

    //record click report
    private lateinit var livePresenter: LivePresenter

    init {
        val liveEventRecorder = LiveEventRecorder()
        // livePresenter is assigned before buildPlaybackCallbacks runs, so the tap callback always
        // finds it initialized.
        livePresenter = LivePresenter(feedGroupParameters, aoLivePreview, liveEventRecorder)
        presenterHolder
            .addChild(
                livePresenter
            )
            .addChild(
                FeedGesturePresenter(
                    feedGroupParameters,
                    feedGroupParameters.itemView.findViewById(R.id.item_gesture_fl),
                    buildPlaybackCallbacks()
                )
            )
    }

    private fun buildPlaybackCallbacks(): GestureCallbacks {
        val callbacks = GestureCallbacks()
        // These lambdas read livePresenter and aoLivePreview only when invoked, not when the
        // callbacks object is built.
        callbacks.onTap = {
            livePresenter.reportClickEvent()
        }
        callbacks.onCancel = {
            aoLivePreview.cancel()
        }
        callbacks.canIntercept = {
            aoLivePreview.canIntercept()
        }
        return callbacks
    }

    override fun onBind(data: AwemeState, i: Int) {
        lastBindInfo = buildString {
            append("index:${data.index}")
            append('\n')
            append("awemeId:${data.aweme.awemeId}")
            append('\n')
            // When getCellRoom returns null, this line reads "cellRoom.rawData:null".
            append("cellRoom.rawData:${data.aweme.getCellRoom()?.rawData}")
            append('\n')
        }
        AppLogger.logDebug(TAG, "onBind $lastBindInfo")
        // The summary is built and logged before the presenters receive the data.
        presenterHolder.bind(data)
    }

    override fun onSelect() {
        AppLogger.logDebug(TAG, "onSelected $lastBindInfo")
        presenterHolder.select()
    }

    override fun onDeselect() {
        AppLogger.logDebug(TAG, "onUnSelected $lastBindInfo")
        presenterHolder.unselect()
    }

    override fun onUnbind() {
        AppLogger.logDebug(TAG, "onUnBind $lastBindInfo")
        presenterHolder.unbind()
    }

    companion object {
        /**
         * The log tag differs from the class name, so this holder's logs appear under the tag
         * "VideoFeedLiveViewHolder".
         */
        private const val TAG = "VideoFeedLiveViewHolder"
        /**
         * Gives the layout resource id for this page; the holder does not inflate it itself but
         * takes its item view from feedGroupParameters.
         */
        fun getLayoutId() = R.layout.aos_item_feeditem_live_preview_page
    }
}
