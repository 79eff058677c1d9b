/*
 * Collects a danmaku message in landscape. show() makes the bar visible, focuses the text field
 * and opens the keyboard. The bar sends on the send button or the IME Done action. It hides on the
 * close button, the back key, or a tap on the layout itself. Sending removes control characters
 * and shows a toast if nothing is left; otherwise the text goes to danmakuSender, and its boolean
 * result decides whether hide clears the field. hide always calls dismissListener before the bar
 * becomes GONE.
 */
package com.garnomex.commonbiz.video.ui.widget.danmaku

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.garnomex.commonbiz.video.R
import com.garnomex.commonbiz.video.components.danmaku.operation.input.InputSanitizer
import com.garnomex.commonbiz.video.components.danmaku.operation.input.KeyboardUtils
import com.garnomex.design.toast.MyToast

/**
 * Landscape danmaku input bar.
 */
class LandDanmakuInputLayout : FrameLayout, View.OnClickListener {

    private lateinit var danmakuText: EditText
    private lateinit var danmakuSend: View
    private lateinit var danmakuClose: View

    /**
     * Gets the cleaned text; while it is null, every send counts as successful.
     */
    var danmakuSender: DanmakuSender? = null
    var dismissListener: PopupWindow.OnDismissListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onFinishInflate() {
        super.onFinishInflate()
        danmakuText = findViewById(R.id.danmaku_input_land)
        danmakuSend = findViewById(R.id.send)
        danmakuClose = findViewById(R.id.close)
        danmakuSend.setOnClickListener(this)
        danmakuClose.setOnClickListener(this)
        // Only Done sends; other actions return false and fall through to default handling.
        danmakuText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                sendDanmaku()
                true
            } else false
        }
        // Back is handled only on key-up, so one press calls hide once instead of on both down and
        // up.
        danmakuText.setOnKeyListener { _: View, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                hide()
                true
            } else false
        }
        // Taps on the layout that its child views do not handle close the bar.
        setOnClickListener { hide() }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.send -> sendDanmaku()
            R.id.close -> hide()
        }
    }

    fun show() {
        visibility = View.VISIBLE
        danmakuText.requestFocus()
        KeyboardUtils.showKeyboard(context, danmakuText, 0)
    }

    /**
     * Passing false keeps the typed text, so a message the sender refused can be edited and sent
     * again.
     */
    fun hide(clearText: Boolean = true) {
        if (clearText) danmakuText.setText("")
        clearFocus()
        danmakuText.clearFocus()
        KeyboardUtils.hideKeyboard(context, danmakuText, 0)
        dismissListener?.onDismiss()
        visibility = View.GONE
    }

    val isShowing: Boolean
        get() = visibility == View.VISIBLE

    private fun sendDanmaku() {
        val raw = danmakuText.text.toString()
        val clean = InputSanitizer.stripControlChars(raw)
        // Tested on the stripped text, so raw input that strips down to empty also gets the toast.
        if (TextUtils.isEmpty(clean)) {
            MyToast.show(context.getString(R.string.danmaku_input_empty))
            return
        }
        // With no sender, the result is true and the field is cleared; a sender returning false
        // leaves the text in place.
        val sent = danmakuSender?.send(clean) ?: true
        hide(sent)
    }

    interface DanmakuSender {
        fun send(text: String): Boolean
    }
}
