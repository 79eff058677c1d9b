/*
 * Shows the suggested next video after playback, with a countdown that opens it automatically when
 * it runs out. The layer wraps a FullscreenLayer built from an inflated layout and passes clicks
 * it does not handle on to it. bindParams fills the views and starts a one-second tick on the main
 * handler, and hide cancels it. The host forwards resume, pause and stop, which are recorded in
 * lastLifecycleEvent and decide what an expired countdown does. pendingReshow makes the video
 * replay on return, and in adolescent mode the content views are hidden and the countdown never
 * runs.
 */
package com.garnomex.commonbiz.video.components.endpage

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garnomex.commonbiz.model.GoDetailOptionalParam
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.video.R
import com.garnomex.commonbiz.video.settings.VideoSettings
import com.garnomex.commonbiz.video.ui.widget.DelegatingLayer
import com.garnomex.commonbiz.video.ui.widget.FullscreenLayer
import com.garnomex.commonbiz.video.util.replay
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.formatter.NumberFormatter
import com.garnomex.lib.base.formatter.TimeFormatter
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.videocore.component.IComponent
import com.garnomex.lib.videocore.ext.MainHandlerHolder
import com.garnomex.lib.videocore.ext.sendEvent
import com.garnomex.lib.videocore.layer.Layer
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Inflates R.layout.video_detail_relative with no parent and wraps it in a FullscreenLayer, which
 * becomes inner.
 */
class RelatedVideoLayer(callback: IComponent, ownerSelf: Boolean? = false) : DelegatingLayer((FullscreenLayer(LayoutInflater.from(callback.context3).inflate(R.layout.video_detail_relative, null), callback, ownerSelf) as Layer)), View.OnClickListener, Layer {


    /**
     * close() is the only caller here, invoking it after the layer hides.
     */
    interface RelatedClickListener {
        fun onRelatedDismiss()
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        /**
         * Filled with remainingSeconds by tickCountdown.
         */
        private const val COUNTDOWN_FORMAT = "%ds 后自动播放"

        @JvmStatic
        private fun onCountdownTick(layer: RelatedVideoLayer) {
            if (PatchProxy.proxy(arrayOf<Any?>(layer), null, quickRedirect, true, 21215).isSupported) {
                return
            }
            layer.tickCountdown()
        }

        /**
         * Runs on a later main-handler turn after onHostStop. In the background the layer closes
         * and the listener shows the end page. In the foreground it hides and waits for
         * onHostResume to replay the video.
         */
        @JvmStatic
        private fun checkBackgroundOnStop(layer: RelatedVideoLayer) {
            if (PatchProxy.proxy(arrayOf<Any?>(layer), null, quickRedirect, true, 21218).isSupported) {
                return
            }
            if (App.isBackground()) {
                layer.close()
            } else {
                layer.hide()
                layer.pendingReshow = true
            }
        }
    }

    private val host: IComponent = callback

    /**
     * Countdown length in seconds, read once at construction. A value of zero or less disables the
     * countdown and keeps the close button hidden.
     */
    private val countdownSeconds = BcySettings.get(VideoSettings::class.java).getEndPageCountdown()
    /**
     * Reset to countdownSeconds on each bindParams.
     */
    private var remainingSeconds = this.countdownSeconds
    /**
     * A single Runnable instance, so that removeCallbacks can cancel a pending tick.
     */
    private val countdownTask = Runnable { RelatedVideoLayer.onCountdownTick(this) }
    /**
     * Starts as onResume, so a countdown that expires before any lifecycle callback opens the
     * related item.
     */
    private var lastLifecycleEvent = "onResume"
    private var autoPlayEnabled = true
    /**
     * Read once, so the layer does not follow later changes to the mode.
     */
    private var adolescentMode = CMC.getService(IUserService::class.java).isAdolescentMode()

    private var closeButton: View
    private var titleView: TextView
    private var playCountView: TextView
    private var playDurationView: TextView
    private var countdownView: TextView
    private var coverView: ImageView

    private var relatedParams: EndPageParams? = null
    var listener: RelatedClickListener? = null

    // Set when the layer was hidden while leaving the page; replays once the host resumes
    private var pendingReshow = false

    init {
        val view = inner.getView()
        val closeBtn = view.findViewById<View>(R.id.endpage_close)
        // Sets the initial close-button visibility; bindParams and resetCountdownText change it
        // later.
        closeBtn.visibility = if (countdownSeconds > 0 && !adolescentMode) View.VISIBLE else View.GONE
        closeBtn.setOnClickListener(this)
        this.closeButton = closeBtn
        val title = view.findViewById<TextView>(R.id.tv_rela_title)
        title.setOnClickListener(this)
        this.titleView = title
        this.playCountView = view.findViewById(R.id.tv_rela_play_count)
        this.playDurationView = view.findViewById(R.id.tv_rela_play_duration)
        this.countdownView = view.findViewById(R.id.tv_rela_video)
        val cover = view.findViewById<ImageView>(R.id.iv_rela_cover)
        cover.setOnClickListener(this)
        this.coverView = cover
        view.findViewById<View>(R.id.tv_replay).setOnClickListener(this)
        view.findViewById<View>(R.id.iv_replay).setOnClickListener(this)
        // Must run after every view field is assigned, because it reads them.
        applyAdolescentMode(view)
    }

    override fun onClick(v: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(v), this, quickRedirect, false, 21219).isSupported) {
            return
        }
        val id = v.id
        // The cover and title open the related item, the two replay views replay the host video,
        // and close dismisses to the end page. Any other id goes to FullscreenLayer.
        if (id == R.id.iv_rela_cover || id == R.id.tv_rela_title) {
            this.openRelatedDetail()
        } else if (id != R.id.tv_replay && id != R.id.iv_replay) {
            if (id == R.id.endpage_close) {
                this.close()
            } else {
                (inner as FullscreenLayer).onClick(v)
            }
        } else {
            this.host.replay()
        }
    }

    fun bindParams(params: EndPageParams) {
        if (PatchProxy.proxy(arrayOf<Any?>(params), this, quickRedirect, false, 21224).isSupported) {
            return
        }
        this.relatedParams = params
        // Params are stored even when not playable, so openRelatedDetail can still use them.
        // However, no view is filled, no countdown starts and visibility is left unchanged.
        if (!params.isPlayable()) {
            return
        }
        this.titleView.text = params.title
        XImageLoader.getInstance().displayImage(params.coverUrl, this.coverView)
        this.playCountView.text = NumberFormatter.formatWithTenThousandCN(params.playCount)
        try {
            // duration is text in seconds, so "90" becomes 90000 ms. Text that is not numeric
            // leaves the previous duration on screen.
            this.playDurationView.text = TimeFormatter.format(params.duration.toLong() * 1000L)
        } catch (e: NumberFormatException) {
        }

        // Cancels any tick left from an earlier bind, so two countdown loops never run at once.
        MainHandlerHolder.obtainHandler().removeCallbacks(countdownTask)
        this.remainingSeconds = this.countdownSeconds
        // For example, countdownSeconds 5 with auto-play on posts the first tick at once, while 0
        // or auto-play off shows the static label instead.
        if (remainingSeconds > 0 && autoPlayEnabled && !adolescentMode) {
            closeButton.visibility = View.VISIBLE
            MainHandlerHolder.obtainHandler().post(countdownTask)
        } else {
            this.resetCountdownText()
        }
        this.getView().visibility = View.VISIBLE
    }

    /**
     * Stops the countdown and hides the layer; pendingReshow and relatedParams are left as they
     * are.
     */
    fun hide() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, quickRedirect, false, 21220).isSupported) {
            return
        }

        MainHandlerHolder.obtainHandler().removeCallbacks(countdownTask)
        getView().visibility = View.GONE
    }

    fun getAutoPlayEnabled(): Boolean {
        return this.autoPlayEnabled
    }

    /**
     * Read when bindParams decides whether to start a countdown and again at expiry. A change
     * during a running countdown only affects the expiry branch.
     */
    fun setAutoPlayEnabled(autoPlayEnabled: Boolean) {
        this.autoPlayEnabled = autoPlayEnabled
    }

    fun onHostResume() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, quickRedirect, false, 21223).isSupported) {
            return
        }
        this.lastLifecycleEvent = "onResume"
        // A reshow set by stop or by opening the detail page replays the video instead of showing
        // the layer again, and it fires only once.
        if (this.pendingReshow) {
            this.pendingReshow = false
            this.hide()
            this.host.replay()
        }
    }

    fun onHostPause() {
        // Only recorded; the countdown keeps ticking while the host is paused.
        this.lastLifecycleEvent = "onPause"
    }

    fun onHostStop() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, quickRedirect, false, 21213).isSupported) {
            return
        }
        this.lastLifecycleEvent = "onStop"
        // A hidden layer has no countdown running, so there is nothing to check.
        if (!this.isVisible()) {
            return
        }
        // The background check is deferred to a later main-handler turn instead of running inside
        // the stop callback.
        MainHandlerHolder.obtainHandler().post { checkBackgroundOnStop(this) }
    }

    private fun close() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, quickRedirect, false, 21222).isSupported) {
            return
        }
        this.hide()
        // The listener is called after hiding, so the component can show the end page in this
        // layer's place.
        this.listener?.onRelatedDismiss()
    }

    private fun openRelatedDetail(key: String = "click_player_recommend") {
        if (PatchProxy.proxy(arrayOf<Any?>(key), this, quickRedirect, false, 21217).isSupported) {
            return
        }
        // There is nothing to open before the first bindParams.
        val rel = this.relatedParams ?: return
        this.host.sendEvent("video_over_type", "click_list_recommend")
        val service = CMC.getService(IItemService::class.java)
        // Without an item service no page opens, but the layer still hides and arms the replay.
        if (service != null) {
            val hostActivity = this.host.activity
            val itemId = rel.itemId
            val itemType = rel.itemType
            val param = GoDetailOptionalParam().apply {
                setDetailAnimation(GoDetailOptionalParam.DetailAnimation(0, R.anim.page_out_to_right))
            }
            // key records where the open came from: click_player_recommend by default, or
            // auto_recommend when the countdown expires.
            service.goDetailForResult(hostActivity, 5432, itemType, itemId, key, param)
        }
        this.hide()
        // Coming back to this screen then replays the video through onHostResume.
        this.pendingReshow = true
    }

    private fun tickCountdown() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, quickRedirect, false, 21214).isSupported) {
            return
        }
        if (adolescentMode) {
            return
        }
        // The value is shown before it is decremented. With countdownSeconds 3 the text reads 3,
        // 2, 1 and 0 over four ticks one second apart, and the fourth decrement to -1 takes the
        // expiry branch.
        this.countdownView.text = String.format(COUNTDOWN_FORMAT, remainingSeconds)
        remainingSeconds--
        if (this.remainingSeconds >= 0) {
            MainHandlerHolder.obtainHandler().postDelayed(countdownTask, 1000L)
        } else {
            // Expiry depends on the last host event. After a stop the layer hides and waits to
            // replay, and after a pause the static label returns. Otherwise auto-play opens the
            // related item, or the static label returns if auto-play is off.
            val lifecycleEvent = this.lastLifecycleEvent
            if (lifecycleEvent == "onStop") {
                this.hide()
                this.pendingReshow = true
            } else if (lifecycleEvent == "onPause") {
                this.resetCountdownText()
            } else if (this.autoPlayEnabled) {
                this.openRelatedDetail("auto_recommend")
            } else {
                this.resetCountdownText()
            }
        }
    }

    private fun resetCountdownText() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, quickRedirect, false, 21225).isSupported) {
            return
        }
        // The static label replaces the countdown, and the close button is hidden along with it.
        this.countdownView.setText(R.string.video_relative)
        this.closeButton.visibility = View.GONE
    }

    private fun applyAdolescentMode(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(view), this, quickRedirect, false, 21221).isSupported) {
            return
        }
        // Hides every content view; the replay controls stay visible.
        if (this.adolescentMode) {
            this.closeButton.visibility = View.GONE
            this.titleView.visibility = View.GONE
            this.playCountView.visibility = View.GONE
            this.playDurationView.visibility = View.GONE
            this.countdownView.visibility = View.GONE
            this.coverView.visibility = View.GONE
            view.findViewById<View>(R.id.iv_play_count).visibility = View.GONE
            view.findViewById<View>(R.id.iv_duration).visibility = View.GONE
            view.findViewById<View>(R.id.iv_duration).visibility = View.GONE
        }
    }

}
