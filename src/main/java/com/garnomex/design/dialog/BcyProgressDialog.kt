/*
 * Shows a dialog with a fixed message and a formatted progress label. The Builder sets the message
 * before creation, and setProgress updates the label afterwards.
 */
package com.garnomex.design.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView
import com.garnomex.lib.design.R

class BcyProgressDialog : Dialog {
    private var content = ""
    private var contentText: TextView? = null
    private var progressText: TextView? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, theme: Int) : super(context, theme)
    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(
        context, cancelable, cancelListener
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bcy_progress_dialog)
        contentText = findViewById(R.id.content_text)
        progressText = findViewById(R.id.progress_text)
        // The content is applied only here, so a message set through the Builder after the dialog
        // is created is not shown.
        contentText?.text = content
    }

    fun setProgress(progress: Int) {
        // Before onCreate, progressText is null and the update is dropped.
        progressText?.let {
            it.text=context.getString(R.string.design_progress,progress)
        }
    }

    class Builder(private val context: Context) {
        private val dialog: BcyProgressDialog

        fun setContent(content: String): Builder {
            dialog.content = content
            return this
        }

        fun create(): BcyProgressDialog {
            // Returns the single dialog made in init, so repeated calls give the same instance.
            return dialog
        }

        init {
            dialog = BcyProgressDialog(context, R.style.PcHeadDialog)
        }
    }
}
