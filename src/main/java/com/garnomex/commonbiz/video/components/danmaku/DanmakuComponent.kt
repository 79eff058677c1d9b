/*
 * Drives the danmaku overlay for the video player. It inflates the overlay view and an input
 * button into a layer, reacts to player events by creating, refreshing or releasing a
 * DanmakuProvider, and routes text from an inline landscape layout or an InputDialog into
 * sendDanmaku. refreshDanmaku builds a provider only when DanmakuParams enable it and the player
 * state allows, keyed by stateHolder.sceneTag, and attaches it to the shared monitorListener that
 * is registered with the player. The lateinit view and layer fields are set in attachHost, so
 * every other use of them needs attachHost to have run first. Most methods first let PatchProxy
 * intercept the call through changeQuickRedirect and return early when it does.
 */
package com.garnomex.commonbiz.video.components.danmaku

import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity
import com.garnomex.commonbiz.danmaku.core.widget.DanmakuView
import com.garnomex.commonbiz.video.R
import com.garnomex.commonbiz.video.components.danmaku.operation.TransparencyDialog
import com.garnomex.commonbiz.video.components.danmaku.operation.input.InputDialog
import com.garnomex.commonbiz.video.ui.widget.danmaku.LandDanmakuInputLayout
import com.garnomex.commonbiz.video.util.reportEvent
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.videocore.component.Component
import com.garnomex.lib.videocore.component.ComponentHost
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.ext.PlayerExtensions
import com.garnomex.lib.videocore.layer.Layer
import com.garnomex.lib.videocore.layer.SimpleLayer
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * <b>Description</b>: 播放器弹幕处理组件 <br>
 */
class DanmakuComponent : Component(), View.OnClickListener {

    /**
     * Wraps the inflated overlay view with 150 as its SimpleLayer argument; attachHost creates it
     * and getLayerHolder returns it.
     */
    private lateinit var danmakuLayer: Layer
    private lateinit var danmakuView: DanmakuView
    private lateinit var danmakuInputView: ImageView

    /**
     * Stays null until refreshDanmaku creates a provider, and is set back to null when
     * refreshDanmaku releases it for disabled params or player states 0 and 3; every use goes
     * through ?., so calls while it is null do nothing.
     */
    private var danmakuController: DanmakuProvider? = null

    /**
     * One instance serves every provider this component creates: it is registered and unregistered
     * with the player through events and passed to each new provider's attach.
     */
    private val monitorListener = DanmakuPlaybackSync()
    /**
     * Created lazily by ensureLandscapeInput and reused by later calls.
     */
    private var landscapeInput : LandDanmakuInputLayout? = null
    /**
     * Whether the video was playing when the input opened, so closing the input resumes only a
     * video it paused.
     */
    private var resumeAfterInput = false

    /**
     * Inflates the overlay without a parent and wraps it in a SimpleLayer that getLayerHolder
     * hands to the host; clicks on the input button come back through onClick.
     */
    override fun attachHost(host: ComponentHost) {
        if (PatchProxy.proxy(arrayOf(host), this, changeQuickRedirect, false, 21028).isSupported) {
            return
        }
        super.attachHost(host)
        val view = LayoutInflater.from(activity).inflate(R.layout.video_layout_danmaku, null, false) as ViewGroup
        danmakuView = view.findViewById(R.id.danmaku_view)
        danmakuInputView = view.findViewById(R.id.danmaku_input)
        danmakuInputView.setOnClickListener(this)
        danmakuLayer = SimpleLayer(view, 150)
    }

    /**
     * Unregisters the shared monitor from the player and releases the current provider.
     */
    override fun detachHost(host: ComponentHost) {
        if (PatchProxy.proxy(arrayOf(host), this, changeQuickRedirect, false, 21025).isSupported) {
            return
        }
        super.detachHost(host)
        PlayerExtensions.sendEvent(this, "unregister_video_monitor", monitorListener)
        danmakuController?.release()
    }

    /**
     * Names of the events that the when block in onEvent handles.
     */
    override fun getSupportedEvents(): Array<String> {
        return arrayOf(
            "video_renderer_start",
            "update_video_state",
            "hide_danmaku",
            "show_danmaku",
            "orientation_changed_to_landscape",
            "orientation_changed_to_portrait",
            "orientation_changed_to_portrait_fullscreen",
            "controller_hidden",
            "controller_shown",
            "send_danmaku",
            "show_danmaku_settings",
            "video_params_update",
            "controller_danmaku_trigger_click",
            "portrait_danmaku_input_shown"
        )
    }

    override fun onEvent(event: VideoEvent) {
        if (PatchProxy.proxy(arrayOf(event), this, changeQuickRedirect, false, 21035).isSupported) {
            return
        }
        super.onEvent(event)
        // Orientation events turn the provider's night mode on for landscape and portrait
        // fullscreen and off for plain portrait; controller_shown and controller_hidden only
        // toggle the input button.
        when (event.name) {
            "video_renderer_start" -> refreshDanmaku()
            "show_danmaku" -> {
                danmakuController?.pause()
                setInputVisibility(View.VISIBLE)
                trackSwitch(true)
            }
            "hide_danmaku" -> {
                danmakuController?.resume()
                setInputVisibility(View.GONE)
                trackSwitch(false)
            }
            "orientation_changed_to_portrait_fullscreen" -> danmakuController?.setNightMode(true)
            "orientation_changed_to_portrait" -> danmakuController?.setNightMode(false)
            "orientation_changed_to_landscape" -> danmakuController?.setNightMode(true)
            "controller_hidden" -> setInputVisibility(View.GONE)
            "controller_shown" -> setInputVisibility(View.VISIBLE)
            "update_video_state" -> updateDanmakuState()
            "video_params_update" -> {
                // the event carries the class of the updated child params
                val clazz: Any? = event.getObjectOrNull<Any>()
                // A null payload counts as a general update, so refreshDanmaku runs both for that
                // and for a DanmakuParams change, while updates to other child params are ignored.
                if (DanmakuParams::class.java == clazz || clazz == null) {
                    refreshDanmaku()
                }
            }
            "show_danmaku_settings" -> showSettings()
            "controller_danmaku_trigger_click" -> onInputClicked()
            "send_danmaku" -> {
                // Events without a DanmakuText payload are dropped; the payload's local flag
                // decides whether the send is tracked.
                val text = event.getObjectOrNull<DanmakuText>()
                if (text == null) return
                sendDanmaku(text.text, text.local)
            }
            "portrait_danmaku_input_shown" -> {
                // A missing payload counts as false, so only an explicit true records the input
                // click.
                val showInput = event.getObjectOrNull<Boolean>() ?: false
                if (showInput) {
                    trackInputClick()
                }
            }
        }
    }

    override fun onClick(v: View) {
        if (PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, 21019).isSupported) {
            return
        }
        if (v.id == R.id.danmaku_input) {
            onInputClicked()
        }
    }

    /**
     * Returns the layer built in attachHost unless PatchProxy supplies one; because danmakuLayer
     * is lateinit, a call before attachHost throws.
     */
    override fun getLayerHolder(): Layer {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 21020)
        if (result.isSupported) {
            return result.result as Layer
        }
        return danmakuLayer
    }

    private fun updateDanmakuState() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 21026).isSupported) {
            return
        }
        // Publishes state for other components; with no provider, danmaku_is_showing is reported
        // as true.
        playerState.put("danmaku_is_showing", danmakuController?.isRunning ?: true)
        playerState.put("danmaku_is_enable", DanmakuParams.from(stateHolder).danmakuEnabled)
    }

    private fun setInputVisibility(visibility: Int) {
        if (PatchProxy.proxy(arrayOf(visibility), this, changeQuickRedirect, false, 21034).isSupported) {
            return
        }
        val inputStyle = DanmakuParams.from(stateHolder).danmakuInputStyle
        // Input style 1 uses the inline landscape input, and any player status other than 1 also
        // hides the button, whatever visibility was requested.
        if (inputStyle == 1 || PlayerExtensions.getPlayerStatus(this) != 1) {
            danmakuInputView.visibility = View.GONE
            return
        }
        // Hiding is applied directly, while showing needs a running provider and enabled danmaku.
        // For example, controller_shown before any provider exists leaves the button GONE.
        if (visibility != View.VISIBLE) {
            danmakuInputView.visibility = visibility
        } else {
            val params = DanmakuParams.from(stateHolder)
            if (danmakuController?.isRunning == true && params.danmakuEnabled) {
                danmakuInputView.visibility = visibility
            } else {
                danmakuInputView.visibility = View.GONE
            }
        }
    }

    private fun onInputClicked() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 21024).isSupported) {
            return
        }
        // Stops when the provider's requireLogin returns true, or shows a toast and stops when
        // input is disabled.
        if (danmakuController?.requireLogin() == true) return
        if (!DanmakuParams.from(stateHolder).danmakuInputEnabled) {
            MyToast.show(context3.getString(R.string.send_danmaku_disabled))
            return
        }
        trackInputClick()
        // Captured before pauseState runs, so both dismiss listeners resume only playback that
        // this click interrupted.
        resumeAfterInput = PlayerExtensions.isPlaying(this)
        val inputStyle = DanmakuParams.from(stateHolder).danmakuInputStyle
        // Style 1 with player status 1 shows the inline layout, which is added as a host layer.
        // Every other combination opens InputDialog, announces video_dialog_shown and clears that
        // flag on dismiss.
        if (inputStyle == 1 && PlayerExtensions.getPlayerStatus(this) == 1) {
            // if landscape mode, show inline input.
            PlayerExtensions.pauseState(this)
            ensureLandscapeInput().show()
        } else {
            PlayerExtensions.sendEvent(this, "video_dialog_shown")
            val dialog = InputDialog(activity)
            dialog.setOnDismissListener(DialogInterface.OnDismissListener {
                if (resumeAfterInput) {
                    PlayerExtensions.resumeState(this)
                }
                PlayerExtensions.sendEvent(this, "video_dialog_shown", false)
            })
            dialog.setSendListener { content ->
                sendDanmaku(content, false)
            }
            // The player pauses after both listeners are set and before the dialog shows.
            PlayerExtensions.pauseState(this)
            dialog.safeShow()
        }
        // Reported after either input path opens; the early returns above skip it.
        BcyGuardSecurity.reportEvent("publish_danmaku")
    }

    /**
     * Non-empty, non-local text is tracked as a confirm click. The text then goes to the provider
     * with the current playback position, whether or not it is empty or local, and is dropped
     * silently when no provider exists.
     */
    private fun sendDanmaku(danmaku: CharSequence, local: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(danmaku, (if (local) 1 else 0).toByte()), this, changeQuickRedirect, false, 21023).isSupported) {
            return
        }
        if (!TextUtils.isEmpty(danmaku) && !local) {
            trackSendConfirm()
            if (danmakuController?.isRunning == false) {
                danmakuController?.pause()
            }
        }
        danmakuController?.showDanmaku(danmaku, PlayerExtensions.getPosition(this), local)
    }

    /**
     * Releases the provider when danmaku is disabled or the player state is 0 or 3. Otherwise it
     * rebuilds only when the provider's item id differs from stateHolder.sceneTag, so repeated
     * renderer-start or params events for the same item keep the running provider.
     */
    private fun refreshDanmaku() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 21029).isSupported) {
            return
        }
        val act = activity ?: return
        val params = DanmakuParams.from(stateHolder)
        val playerStatus = PlayerExtensions.getPlayerState(this)
        Logger.i("play danmaku: $playerStatus, $params")
        // release old danmaku first.
        if (!params.danmakuEnabled || playerStatus == 0 ||
            playerStatus == 3
        ) {
            danmakuController?.release()
            danmakuController = null
            return
        }
        // avoid refresh duplicate item.
        if (danmakuController?.getItemId() != stateHolder.sceneTag) {
            danmakuController?.release()
            // Registration happens on every rebuild, each time with the same monitorListener
            // instance.
            PlayerExtensions.sendEvent(this, "register_video_monitor", monitorListener)
            val dm = DanmakuProvider(act)
            dm.setReportListener { event -> reportEvent(this, event) }
            dm.setView(danmakuView)
            // The player's duration wins when it is positive, and 0 or less falls back to
            // params.duration. For example, a player reporting 0 with params.duration 90000
            // attaches with 90000.
            var duration = PlayerExtensions.getDuration(this)
            if (duration <= 0) {
                duration = params.duration
            }
            dm.attach(monitorListener, stateHolder.sceneTag, duration)
            danmakuController = dm
        }
        // synchronize state after attachment.
        if (!params.danmakuAutoPlay) {
            danmakuController?.resume()
            setInputVisibility(View.GONE)
        }
    }

    private fun trackInputClick() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 21036).isSupported) {
            return
        }
        val eventName = "click_danmaku_button"
        val event = Event.create(eventName)
            .addParams("item_id", stateHolder.sceneTag)
        reportEvent(this, event)
    }

    private fun trackSendConfirm() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 21021).isSupported) {
            return
        }
        val eventName = "click_danmaku_confirm_button"
        val event = Event.create(eventName)
            .addParams("item_id", stateHolder.sceneTag)
        reportEvent(this, event)
    }

    /**
     * Reports the on/off toggle with danmaku_cnt always sent as 0.
     */
    private fun trackSwitch(switch: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>((if (switch) 1 else 0).toByte()), this, changeQuickRedirect, false, 21032).isSupported) {
            return
        }
        val eventName = "danmaku_switch"
        val event = Event.create(eventName)
            .addParams("item_id", stateHolder.sceneTag)
            .addParams("danmaku_cnt", 0)
            .addParams("status", if (switch) "on" else "off")
        reportEvent(this, event)
    }

    /**
     * Each opacity change from the dialog goes to whichever provider is current at that moment;
     * video_dialog_shown is sent after the dialog shows and cleared on dismiss.
     */
    private fun showSettings() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 21030).isSupported) {
            return
        }
        val act = activity ?: return
        val dialog = TransparencyDialog(act, TransparencyDialog.TransparencyListener {
            danmakuController?.setOpacity(it)
        })
        dialog.setDismissCallback(DialogInterface.OnDismissListener { dialog ->
            PlayerExtensions.sendEvent(this, "video_dialog_shown", false)
        })
        dialog.safeShow()
        PlayerExtensions.sendEvent(this, "video_dialog_shown")
    }

    /**
     * Inflates the landscape input once, wires its sender and dismiss listener, and adds it to the
     * host as a SimpleLayer with 300. Later calls return the cached layout, so the layer is added
     * only once.
     */
    private fun ensureLandscapeInput(): LandDanmakuInputLayout {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls<Any>(0),
            this,
            changeQuickRedirect,
            false,
            21022
        )
        if (result.isSupported) {
            return result.result as LandDanmakuInputLayout
        }
        var input = landscapeInput
        if (input == null) {
            val layout = LayoutInflater.from(context3)
                .inflate(R.layout.video_layout_danmaku_input_landscape, null) as LandDanmakuInputLayout
            layout.danmakuSender = object : LandDanmakuInputLayout.DanmakuSender {

                // Returns false with a toast when no provider is running, which tells the layout
                // the text was not sent; otherwise it sends the text as non-local and returns
                // true.
                override fun send(text: String): Boolean {
                    val sendResult: PatchProxyResult = PatchProxy.proxy(
                        arrayOf(text),
                        this,
                        changeQuickRedirect,
                        false,
                        21015
                    )
                    if (sendResult.isSupported) {
                        return sendResult.result as Boolean
                    }
                    val controller = danmakuController
                    if (controller?.isRunning != true) {
                        MyToast.show(layout.context.getString(R.string.danmaku_input_closed))
                        return false
                    }
                    sendDanmaku(text, false)
                    return true
                }
            }
            // Resumes only if the video was playing when onInputClicked opened the input.
            layout.dismissListener = PopupWindow.OnDismissListener { if (resumeAfterInput) PlayerExtensions.resumeState(this@DanmakuComponent) }
            componentHost.addLayer(SimpleLayer(layout, 300))
            landscapeInput = layout
            input = layout
        }
        return input
    }

    /**
     * Passed as the redirect to every PatchProxy.proxy call in this class.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
