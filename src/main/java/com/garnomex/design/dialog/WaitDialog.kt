/*
 * Shows a plain waiting indicator. Its only behavior is inflating the wait layout on create, and
 * the chosen theme and cancel settings are passed straight to Dialog.
 */
package com.garnomex.design.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import com.garnomex.lib.design.R

class WaitDialog : Dialog {
    constructor(context: Context) : super(context)
    constructor(context: Context, theme: Int) : super(context, theme)
    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.design_layout_wait_dialog)
    }
}
