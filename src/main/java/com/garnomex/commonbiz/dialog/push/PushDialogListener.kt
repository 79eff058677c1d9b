/*
 * Callbacks for dialog show and each button, all defaulting to nothing.
 */
package com.garnomex.commonbiz.dialog.push

interface PushDialogListener {

    fun onShown() {}

    fun onPositiveClick() {}

    fun onNegativeClick() {}

}
