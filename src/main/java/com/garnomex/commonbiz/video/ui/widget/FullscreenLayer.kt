/*
 * Builds a full-screen overlay layer for the player. The constructor inflates a container, places
 * the given content view under the back and share buttons, and wires both buttons to onClick.
 * onClick turns taps into named events on the callback component. Adolescent mode is read once at
 * construction and keeps the share button hidden for the whole life of the layer, even through
 * setShareButtonVisible. isMy only picks the share icon.
 */
package com.garnomex.commonbiz.video.ui.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.video.R
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.videocore.component.IComponent
import com.garnomex.lib.videocore.ext.PlayerExtensions
import com.garnomex.lib.videocore.layer.Layer
import com.garnomex.lib.videocore.layer.LayerParams
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FullscreenLayer(
    val content: View,
    val callback: IComponent,
    isMy: Boolean?,
) : Layer, View.OnClickListener {
    /**
     * Inflated without a parent, so the layout root carries no layout params of its own; this root
     * is the view that getView returns.
     */
    private var container: ViewGroup =
        LayoutInflater.from(content.context).inflate(R.layout.video_layout_fullscreen_layer, null, false) as ViewGroup
    private val backButton: View
    private val shareButton: View
    private val adolescentMode: Boolean = CMC.getService(IUserService::class.java).isAdolescentMode()

    init {
        // Index 0 is drawn first, so the buttons from the layout sit on top of the content;
        // content must not already have a parent, or addView throws.
        container.addView(content, 0)

        backButton = container.findViewById(R.id.back)
        backButton.setOnClickListener(this)
        shareButton = container.findViewById(R.id.share)
        // INVISIBLE rather than GONE, so the button keeps its space in the layout.
        if (adolescentMode) shareButton.visibility = View.INVISIBLE
        (shareButton as? ImageView)?.setImageDrawable(
            WidgetUtil.getDrawable(
                if (isMy == true) R.drawable.video_action_more_icon_light_self
                else R.drawable.video_action_more_icon_light
            )
        )
        shareButton.setOnClickListener(this)
    }

    override fun getParams(): LayerParams {
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 21534)
        if (proxy.isSupported) {
            return proxy.result as LayerParams
        }
        // Returns a fresh default LayerParams on each call.
        return LayerParams()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun getPriority(): Int = 300

    override fun getView(): View = container

    override fun isVisible(): Boolean = Layer.isVisible(this)

    override fun onClick(v: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(v), this, changeQuickRedirect, false, 21536).isSupported) {
            return
        }
        // Ids other than back and share are ignored; the share button sends the settings-click
        // event.
        when (v.id) {
            R.id.back -> PlayerExtensions.notifyEvent(callback, "controller_back_click")
            R.id.share -> PlayerExtensions.notifyEvent(callback, "controller_settings_click")
        }
    }

    fun setBackButtonVisible(v: Boolean) {
        // The flag goes to PatchProxy as a byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(arrayOf<Any?>((if (v) 1 else 0).toByte()), this, changeQuickRedirect, false, 21537).isSupported) {
            return
        }
        backButton.visibility = if (v) View.VISIBLE else View.INVISIBLE
    }

    fun setShareButtonVisible(v: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (v) 1 else 0).toByte()), this, changeQuickRedirect, false, 21538).isSupported) {
            return
        }
        // Adolescent mode wins: passing true still leaves the button invisible.
        shareButton.visibility = if (v && !adolescentMode) View.VISIBLE else View.INVISIBLE
    }
}
