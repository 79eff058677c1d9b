/*
 * Turns a tap on a text view into a danmaku input dialog and sends the entered text to the player
 * as a VideoEvent. The player setter enables the tap target only while a player is set. A tap
 * checks the player's input flag and the login state, then shows the lazily built dialog and
 * pauses a playing player. The dialog's send callback goes through sendDanmaku. Its dismiss
 * callback notifies inputStartListener and resumes playback only when pausedForInput records that
 * the tap paused it. Most methods first consult PatchProxy and skip their body when it reports
 * isSupported.
 */
package com.garnomex.commonbiz.video.ui.widget.danmaku

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import com.garnomex.commonbiz.auth.security.BcyGuardSecurity
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.service.user.service.IAccountService
import com.garnomex.commonbiz.video.R
import com.garnomex.commonbiz.video.components.danmaku.DanmakuText
import com.garnomex.commonbiz.video.components.danmaku.operation.input.InputDialog
import com.garnomex.commonbiz.video.components.danmaku.operation.input.InputSanitizer
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.utils.safeDismiss
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.ext.isPlayingState
import com.garnomex.lib.videocore.ext.pauseState
import com.garnomex.lib.videocore.ext.resumeState
import com.garnomex.lib.videocore.ui.controller.Controller
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class DanmakuInputLayout : FrameLayout {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Assigned in onFinishInflate; the player setter writes to it, so setting player before
     * inflation finishes throws UninitializedPropertyAccessException.
     */
    private lateinit var danmakuText: TextView

    /**
     * Called with true after a tap opens the dialog, and with false whenever the dialog is
     * dismissed.
     */
    var inputStartListener: ((Boolean) -> Unit)? = null

    /**
     * True only between a tap that paused a playing player and the next dismiss.
     */
    private var pausedForInput = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )


    /**
     * Built on first access, which can be clearInput rather than a tap; its callbacks read player
     * and pausedForInput as they are when the callback fires.
     */
    private val danmakuInputDialogLazy = lazy<InputDialog> {
        val initRedirect = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21566)
        return@lazy if (initRedirect.isSupported)  initRedirect.result as InputDialog else InputDialog(context).apply {
            setOnDismissListener { dismissDialog ->

                val dismissDialogReturn = PatchProxy.proxy(arrayOf<Any?>(this@DanmakuInputLayout, dismissDialog), null, changeQuickRedirect, true, 21565)
                if (dismissDialogReturn.isSupported){
                    return@setOnDismissListener
                }

                // Tells the listener input has ended. It then calls resumeState only when the
                // click handler paused a playing player.
                inputStartListener?.invoke(false)
                // Clearing the flag means a later dismiss after a tap on an already paused player
                // will not resume it; if player became null meanwhile, the flag is still cleared.
                if (pausedForInput) {
                    pausedForInput = false
                    player?.let {
                        it.resumeState()
                    }
                }
            }
            setSendListener {
                val setSendListenerReturn = PatchProxy.proxy(arrayOf<Any?>(this@DanmakuInputLayout, it), null, changeQuickRedirect, true, 21564)
                if (setSendListenerReturn.isSupported){
                    return@setSendListener
                }
                sendDanmaku(it)
            }
        }
    }

    private val danmakuInputDialog: InputDialog
        get() {
            val patchRedirect = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21570)
            if (patchRedirect.isSupported) {
                return patchRedirect.result as InputDialog
            }
            return danmakuInputDialogLazy.value
        }

    var player:Controller.ControllerListener? = null
        set(value) {
            val fieldSetter = PatchProxy.proxy(arrayOf<Any?>(value),
                    this,
                    changeQuickRedirect,
                    false,
                    21569)
            if (fieldSetter.isSupported) {
                return
            }
            field = value
            // A null player disables the tap target, so touches no longer reach the click handler;
            // any non-null player enables it.
            setSendEnabled(value != null)
        }

    override fun onFinishInflate() {
        val finishRedirect = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21573)
        if (finishRedirect.isSupported){
            return
        }
         super.onFinishInflate()
        danmakuText = findViewById(R.id.danmaku_input_port)
        danmakuText.setOnClickListener {
            val onClickReturn = PatchProxy.proxy(arrayOf<Any?>(this, it), null, changeQuickRedirect, true, 21574)
            if (onClickReturn.isSupported){
                return@setOnClickListener
            }

            // A missing player or callback skips this check; the flag defaults to true, so only an
            // explicit false blocks input.
            player?.selectionCallback?.let { callback ->
                if (!callback.getOrDefault("danmaku_is_input_enable", true)) {
                    MyToast.show(context.getString(R.string.send_danmaku_disabled))
                    return@setOnClickListener
                }
            }

            // A logged-out user is sent to the login page instead, and nothing is paused, notified
            // or reported.
            if (!SessionManager.getInstance().isLogin) {
                CMC.getService(IAccountService::class.java)?.goLoginPage(context, null)
                return@setOnClickListener
            }
            // If the player is not playing, pausedForInput stays false and the dismiss callback
            // will not resume it.
            danmakuInputDialog.safeShow()
            player?.also { player ->
                if (player.isPlayingState()) {
                    player.pauseState()
                    pausedForInput = true
                }
            }
            inputStartListener?.invoke(true)
            BcyGuardSecurity.reportEvent("publish_danmaku")
        }
    }

    fun clearInput() {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21571)
        if (patchRedirect.isSupported) {
            return
        }
        // Text is cleared before the dismiss so the next opening starts empty; calling this before
        // any tap builds the dialog first.
        danmakuInputDialog.inputBar?.setText("")
        danmakuInputDialog.safeDismiss()
    }

    private fun sendDanmaku(inputText: CharSequence) {
        val patchRedirect = PatchProxy.proxy(
            arrayOf<Any>(inputText),
            this,
            DanmakuInputLayout.changeQuickRedirect,
            false,
            21567
        )
        if (patchRedirect.isSupported) {
            return
        }
        // Control characters are stripped first, so input made only of them counts as empty.
        val text = InputSanitizer.stripControlChars(inputText)

        if (TextUtils.isEmpty(text)) {
            MyToast.show(context.getString(R.string.danmaku_input_empty))
            return
        }
        // With no player, non-empty text is dropped without any toast.
        player?.let {
            // A missing key counts as showing; only an explicit false keeps the text unsent and
            // shows a toast.
            if (!it.selectionCallback.getOrDefault("danmaku_is_showing", true)) {
                MyToast.show(context.getString(R.string.danmaku_input_closed))
                return
            }
            it.onEvent(VideoEvent.create("send_danmaku", DanmakuText(text)))
        }
    }

    private fun setSendEnabled(enabled: Boolean) {
        val patchRedirect = PatchProxy.proxy(
            arrayOf<Any>(if (enabled) 1.toByte() else 0.toByte()),
            this,
            DanmakuInputLayout.changeQuickRedirect,
            false,
            21568
        )
        if (patchRedirect.isSupported) {
            return
        }
        danmakuText.isEnabled = enabled
    }
}
