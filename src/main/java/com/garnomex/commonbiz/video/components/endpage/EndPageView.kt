/*
 * Provides the end page layer: a full screen layout with replay and share buttons, wrapped in a
 * FullscreenLayer that this class reaches through inner. Construction inflates the layout and
 * registers this object as the click listener on each button. In adolescent mode it also hides the
 * four share buttons and their separator. bind copies the EndPageParams2 flags onto the content
 * and the back and share buttons, then shows the view, and hide sets it to GONE. Clicks either
 * replay through the owning component or dispatch "video_share_to" with a platform, and unknown
 * ids go to the FullscreenLayer.
 */
package com.garnomex.commonbiz.video.components.endpage

import android.view.LayoutInflater
import android.view.View
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.commonbiz.video.R
import com.garnomex.commonbiz.video.ui.widget.DelegatingLayer
import com.garnomex.commonbiz.video.ui.widget.FullscreenLayer
import com.garnomex.commonbiz.video.util.replay
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.videocore.component.IComponent
import com.garnomex.lib.videocore.ext.dispatchEvent
import com.garnomex.lib.videocore.layer.Layer
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * fullscreen is passed straight to FullscreenLayer, callback.context3 supplies the inflater's
 * context, and the layout is inflated with no parent.
 */
class EndPageView(callback: IComponent, fullscreen: Boolean? = false) : DelegatingLayer(FullscreenLayer(LayoutInflater.from(callback.context3).inflate(R.layout.video_layout_feed_endpage, null), callback, fullscreen)), View.OnClickListener, Layer {

    private val callback: IComponent
    /**
     * bind stores the latest params here and init resets it to null; nothing in this class reads
     * it back.
     */
    private var params: EndPageParams2?

    override fun onClick(v: View) {
        if (PatchProxy.proxy(arrayOf<Any>(v), this, quickRedirect, false, 21240).isSupported) {
            return
        }

        // Any id other than the five buttons goes to the wrapped FullscreenLayer's own onClick.
        when (v.id) {
            R.id.iv_replay -> {
                callback.replay()
            }
            R.id.iv_qq -> {
                shareTo(SharePlatforms.QQ)
            }
            R.id.iv_qqzone -> {
                shareTo(SharePlatforms.QZONE)
            }
            R.id.iv_wechat -> {
                shareTo(SharePlatforms.WECHAT)
            }
            R.id.iv_weibo -> {
                shareTo(SharePlatforms.WEIBO)
            }
            else -> {
                (inner as FullscreenLayer).onClick(v)
            }
        }

    }

    fun bind(params: EndPageParams2) {
        if (PatchProxy.proxy(arrayOf<Any>(params), this, quickRedirect, false, 21239).isSupported) {
            return
        }

        // disabled blocks clicks and focus on the content view, and visible drives both the back
        // and share buttons. For example, visible=false with disabled=true hides both buttons and
        // leaves the content non-clickable.
        this.params = params

        (inner as FullscreenLayer).content.isClickable = !params.disabled
        (inner as FullscreenLayer).content.isFocusable = !params.disabled
        (inner as FullscreenLayer).content.isFocusableInTouchMode = !params.disabled
        (inner as FullscreenLayer).setBackButtonVisible(params.visible)
        (inner as FullscreenLayer).setShareButtonVisible(params.visible)
        // Shown only after the flags are applied, so the layer appears in its new state; hide
        // reverses just this visibility.
        getView().visibility = View.VISIBLE
    }

    fun hide() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 21242).isSupported) {
            return
        }

        getView().visibility = View.GONE
    }

    private fun shareTo(plat: SharePlatforms.Plat) {
        if (PatchProxy.proxy(arrayOf<Any>(plat), this, quickRedirect, false, 21241).isSupported) {

            return
        }
        // Sends the chosen platform as the event's payload through the owning component.
        callback.dispatchEvent("video_share_to", plat)
    }

    /**
     * Read once at construction, so a later change of mode does not hide or show the buttons
     * again. It is declared before init, which is why it already holds a value when init reads it.
     */
    private val adolescentMode = CMC.getService(IUserService::class.java).isAdolescentMode()

    init {
        this.callback = callback
        inner.getView().apply {
            findViewById<View>(R.id.iv_replay).run {
                setOnClickListener(this@EndPageView)
            }
            findViewById<View>(R.id.iv_qq).run {
                setOnClickListener(this@EndPageView)

                if (adolescentMode) {
                    visibility = View.GONE
                }
            }
            findViewById<View>(R.id.iv_wechat).run {
                setOnClickListener(this@EndPageView)

                if (adolescentMode) {
                    visibility = View.GONE
                }
            }
            findViewById<View>(R.id.iv_qqzone).run {
                setOnClickListener(this@EndPageView)

                if (adolescentMode) {
                    visibility = View.GONE
                }
            }
            findViewById<View>(R.id.iv_weibo).run {
                setOnClickListener(this@EndPageView)

                if (adolescentMode) {
                    visibility = View.GONE
                }
            }
            // The separator gets no click listener and is only hidden together with the share
            // buttons.
            findViewById<View>(R.id.share_end_separate).run {
                if (adolescentMode) {
                    visibility = View.GONE
                }
            }
        }

        this.params = null
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
