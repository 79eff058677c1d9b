/*
 * Callback for a primary and a secondary user action.
 */
package com.garnomex.commonbiz.widget.viewgroup

interface UserActionListener {
    fun onPrimaryAction()

    fun onSecondaryAction()
}
