package com.bytedance.awemeopen.apps.framework.feed.ui.overlay

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.infra.base.player.PlayStatusListener

/**
 * The host's overlay on a feed page: its view sits over the pager while the page is resumed and
 * hears which item plays. The recommend feed calls it by init/onResume/onPause/onDestroy/updateAwemeId,
 * the profile feed by create/show/hide/unbind/bind, the mix feed by attach/bindAid/release.
 */
class FeedPlayerView(
    private val config: FeedOverlayConfig,
    private val fragment: Fragment,
    private val container: FrameLayout,
    private val currentAweme: () -> Aweme?
) : PlayStatusListener {
    private var view: View? = null
    var awemeId: String? = null
        private set

    fun init() {
        val overlay = config.createView(container.context)
        container.addView(overlay, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        view = overlay
    }

    fun create() = init()

    fun attach() = init()

    fun onResume() {
        view?.visibility = View.VISIBLE
    }

    fun show() = onResume()

    fun onPause() {
        view?.visibility = View.GONE
    }

    fun hide() = onPause()

    fun updateAwemeId(awemeId: String) {
        this.awemeId = awemeId
        view?.let { config.onItem(it, currentAweme()) }
    }

    fun bind(awemeId: String) = updateAwemeId(awemeId)

    fun bindAid(awemeId: String) = updateAwemeId(awemeId)

    override fun onPlayStart(playSourceId: String?) {
        if (fragment.isResumed) {
            view?.let { config.onItem(it, currentAweme()) }
        }
    }

    fun onDestroy() {
        view?.let { container.removeView(it) }
        view = null
    }

    fun unbind() = onDestroy()

    fun release() = onDestroy()
}
