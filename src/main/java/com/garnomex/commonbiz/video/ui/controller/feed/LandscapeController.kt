/*
 * Adds a mute button to the full-screen controls of VideoControlsController. The button is bound
 * at construction; clicking it dispatches "mute" before the base click handling runs. On each
 * refresh the icon is updated from the store's "is_muted" flag. LandscapeFactory builds this
 * controller from the landscape layout with id 1.
 */
package com.garnomex.commonbiz.video.ui.controller.feed

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.garnomex.commonbiz.video.R
import com.garnomex.commonbiz.video.ui.controller.detail.VideoControlsController
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.state.KeyValueStore
import com.garnomex.lib.videocore.ui.controller.BaseControllerInflater
import com.garnomex.lib.videocore.ui.controller.Controller

/**
 * 全屏播放时的控制器
 */
class LandscapeController(view: ViewGroup) : VideoControlsController(view) {

    /**
     * Set in refresh during construction, before any refresh reads it.
     */
    private lateinit var muteView: ImageView

    init {
        refresh()
    }

    /**
     * The mute event is dispatched first, and then super.onClick runs for every view, including
     * the mute button.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_feed_controller_mute -> dispatchEvent(VideoEvent.create("mute"))
        }
        super.onClick(v)
    }

    override fun onBeforeRefresh() {
        super.onBeforeRefresh()

        // Without a listener or store, the mute icon is left unchanged.
        val store = listener?.selectionCallback ?: return
        updateMute(store)
    }

    private fun updateMute(store: KeyValueStore) {
        // A missing key counts as not muted.
        val mute = store.getOrDefault("is_muted", false) as Boolean
        muteView.setImageResource(if (mute) R.drawable.video_louder_disable else R.drawable.video_louder)
    }

    private fun refresh() {
        muteView = rootView.findViewById(R.id.iv_feed_controller_mute)
        muteView.setOnClickListener(this)
    }


    /**
     * 全屏播放状态使用的ControllerInflater
     */
    class LandscapeFactory : BaseControllerInflater() {

        /**
         * Id 1 separates this from FeedFactory's 0.
         */
        override fun getId(): Int {
            return 1
        }

        override fun getLayoutId(): Int {
            return R.layout.video_layout_media_controller_feed_lanscape
        }

        override fun createController(view: ViewGroup): Controller {
            return LandscapeController(view)
        }

    }

}
