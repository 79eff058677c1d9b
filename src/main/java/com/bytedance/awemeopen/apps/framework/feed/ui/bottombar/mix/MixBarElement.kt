/*
 * Shows a mix entry at the bottom of a feed item and opens the mix feed when it is tapped. onBind
 * passes each AwemeState to setConfig, which caches the mix id, name and episode numbers from the
 * item's mixInfo, then either hides the element or shows it and publishes the name to
 * MixBarTitleModel. onPrepare subscribes to MixBarClickEvent: a tap reports a page-leave event and
 * starts MixAwemeFeedActivity with the cached fields. Taps therefore use whatever the last visible
 * setConfig stored.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.bottombar.mix

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.mix.MixAwemeFeedActivity
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.ElementConfig
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.ElementDescriptor
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.SlideElement
import com.bytedance.awemeopen.apps.framework.feed.ui.bottombar.BottomBarDefaults
import com.bytedance.awemeopen.apps.framework.framework.viewpager.FeedListViewModel
import com.bytedance.awemeopen.common.report.EventReporter

class MixBarElement(
        val activity: FragmentActivity,
        val viewModel: FeedListViewModel
) : SlideElement<AwemeState>(activity) {
    /**
     * These fields are written by setConfig and read by the click observer; they stay null until a
     * bind gets past the hidden check.
     */
    private var currentData: AwemeState? = null
    private var mixId: String? = null
    private var mixName: String? = null
    private var currentEpisode: Int? = null
    private var updatedToEpisode: Int? = null

    override fun createEvent(): MixBarClickEvent {
        return MixBarClickEvent()
    }

    override fun createModel(): MixBarTitleModel {
        return MixBarTitleModel()
    }

    override fun createView(): MixBarTitleView {
        // The view gets this element's own event and model; the casts depend on createEvent and
        // createModel returning these exact types.
        return MixBarTitleView(context, event2 as MixBarClickEvent, model2 as MixBarTitleModel)
    }

    override fun createDescriptor(): ElementDescriptor {
        return BottomBarDefaults.element
    }

    override fun onPrepare() {
        (event2 as MixBarClickEvent).observe(Observer {
            // Missing uid, aweme id or mix id are sent as empty strings.
            ServiceRegistry.getService(EventReporter::class.java).reportPageLeave(viewModel.pageName, currentData?.aweme?.author?.uid ?: "", currentData?.aweme?.awemeId ?: "", mixId ?: "")
            // Passes the shared player's current playback position alongside the cached, possibly
            // null, mix fields.
            MixAwemeFeedActivity.start(activity, currentData?.aweme, mixId, mixName, currentEpisode, updatedToEpisode, viewModel.playerManager.sharedPlayer.getCurrentPosition(), viewModel.pageName)
        })
    }

    override fun onBind(data: AwemeState) {

        setConfig(data)
    }

    override fun onRefresh() {
    }

    override fun onRelease() {
    }

    protected fun setConfig(data: AwemeState) {
        // A hidden config returns before the fields are cached, so they keep the values from the
        // last visible bind.
        if ((config as ElementConfig).isHidden) {
            hide()
            return
        }

        currentData = data
        mixId = data.aweme.mixInfo?.mixId
        mixName = data.aweme.mixInfo?.mixName
        currentEpisode = data.aweme.mixInfo?.statis?.currentEpisode
        updatedToEpisode = data.aweme.mixInfo?.statis?.updatedToEpisode
        // Hides the bar when there is no usable name or episode. For example, mixName "" or
        // currentEpisode null or -1 hides it, while "Mix A" with episode 0 shows it.
        if (mixName.isNullOrEmpty() || currentEpisode == null || currentEpisode!! < 0) {
            hide()
            return
        }
        // The !! on mixName cannot fail here, because the check above already returned when it was
        // null or empty.
        show()
        (model2 as MixBarTitleModel).publishName(mixName!!)
    }
}
