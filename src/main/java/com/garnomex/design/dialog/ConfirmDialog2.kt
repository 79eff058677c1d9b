/*
 * A confirm dialog that shows a title, a body text, a confirm button and a cancel label, centered
 * and full width. Builder gathers the values and copies them into the dialog's private fields.
 * onCreate later inflates the layout and pushes those fields into the views. The fields are read
 * only during onCreate, so they must be set before the dialog is first shown. Confirm runs the
 * caller's listener and then dismisses, while cancel only dismisses.
 */
package com.garnomex.design.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.garnomex.design.button.BcyButtonNew
import com.garnomex.lib.design.R

class ConfirmDialog2 : Dialog {
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var confirmButton: BcyButtonNew? = null
    private var cancelButton: TextView? = null
    private var wrapText = false
    private var confirmClickListener: View.OnClickListener? = null
    private var title = ""
    private var content = ""
    private var confirmText = ""
    private var cancelText = ""
    /**
     * Horizontal/vertical gravity applied to the body text view; Gravity.LEFT unless the builder
     * sets another.
     */
    private var gravity = Gravity.LEFT

    /**
     * Each constructor seeds confirmText from the design_confirm string, so a dialog made without
     * Builder still has a confirm label.
     */
    constructor(context: Context) : super(context) {
        confirmText = this.context.getString(R.string.design_confirm)
    }

    constructor(context: Context, theme: Int) : super(context, theme) {
        confirmText = this.context.getString(R.string.design_confirm)
    }

    constructor(
        context: Context,
        cancelable: Boolean,
        listener: DialogInterface.OnCancelListener
    ) : super(context, cancelable, listener) {
        confirmText = this.context.getString(R.string.design_confirm)
    }

    /**
     * setupViews must come after setContentView because it looks views up by id, and bindListeners
     * needs the buttons it found.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm_vertical)
        setupViews()
        bindListeners()
    }

    private fun setupViews() {
        window?.setGravity(Gravity.CENTER)
        window?.setWindowAnimations(R.style.menu_animation)
        // Full width with content height; the transparent drawable replaces the window's default
        // background so only the layout's own drawing shows.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        titleView = findViewById(R.id.confirm_vertical_title)
        contentView = findViewById(R.id.confirm_vertical_content)
        confirmButton = findViewById(R.id.confirm_vertical_confirm)
        cancelButton = findViewById(R.id.confirm_vertical_cancel)

        // Empty title, content or button texts leave whatever text the layout already defines.
        if (!TextUtils.isEmpty(title)) {
            titleView?.text = title
        }
        if (!TextUtils.isEmpty(content)) {
            contentView?.text = content
            if (wrapText) {
                // post delays the rewrap until after layout, when contentView.width is known;
                // before that, breakLines would measure against a zero width.
                contentView?.post {
                    updateContent()
                }
            }
        }
        // Gravity is applied whether or not content was set.
        contentView?.gravity = gravity
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton?.defaultText = confirmText
            confirmButton?.state = 120
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton?.text = cancelText
        }
    }

    /**
     * Inserts a line break wherever the next character would reach the content view's width.
     */
    private fun breakLines(text: String): String {
        // Returns the text untouched when the view is missing. A running pixel width is kept per
        // line, and a break is inserted before the character that would reach the width. For
        // example, with width 100 and 30 px per character, three characters sum to 90, the fourth
        // makes 120, so a newline goes before it and the count restarts at 30.
        val paint = contentView?.paint ?: return text
        val width = contentView?.width ?: return text
        var res = ""
        var current = 0f
        for (index in 0 until text.length) {
            val char = text[index]
            // An existing newline is kept and resets the running width, so lines that are already
            // short are not broken again.
            if (char == '\n') {
                res += char
                current = 0f
                continue
            }
            // Each character is measured alone, so pair kerning is not counted in the running
            // width.
            val charWidth = paint.measureText("$char")
            current += charWidth
            if (current < width) {
                res += char
            } else {
                res += "\n$char"
                current = charWidth
            }
        }
        return res
    }

    private fun updateContent() {
        contentView?.text = breakLines(content)
    }

    private fun bindListeners() {
        cancelButton?.setOnClickListener(::onCancelClick)
        confirmButton?.setOnClickListener(::onConfirmClick)
    }

    private fun onCancelClick(v: View) {
        dismiss()
    }

    /**
     * The listener runs before dismiss, so it still sees the dialog showing.
     */
    private fun onConfirmClick(v: View) {
        confirmClickListener?.onClick(v)
        dismiss()
    }

    /**
     * Mirrors the dialog's fields with the same defaults. Each build creates a fresh
     * ConfirmDialog2, so one Builder can produce several dialogs.
     */
    class Builder(private val context: Context) {
        private var confirmClickListener: View.OnClickListener? = null
        private var wrapText = false
        private var title = ""
        private var content = ""
        private var confirmText = context.getString(R.string.design_confirm)
        private var cancelText = ""
        private var gravity = Gravity.LEFT

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setContent(content: String): Builder {
            this.content = content
            return this
        }

        fun setConfirmText(confirmText: String): Builder {
            this.confirmText = confirmText
            return this
        }

        fun setCancelText(cancelText: String): Builder {
            this.cancelText = cancelText
            return this
        }

        fun setConfirmClickListener(onConfirmClick: View.OnClickListener): Builder {
            this.confirmClickListener = onConfirmClick
            return this
        }

        fun setGravity(gravity: Int): Builder {
            this.gravity = gravity
            return this
        }

        fun setWrapText(wrap: Boolean): Builder {
            this.wrapText = wrap
            return this
        }

        /**
         * Writes straight into the dialog's private fields, which the nested class may access;
         * this happens before show, so onCreate picks them up.
         */
        fun build(): ConfirmDialog2 {
            val dialog = ConfirmDialog2(context)
            dialog.title = title
            dialog.content = content
            dialog.confirmText = confirmText
            dialog.cancelText = cancelText
            dialog.confirmClickListener = confirmClickListener
            dialog.gravity = gravity
            dialog.wrapText = wrapText
            return dialog
        }
    }
}
