/*
 * Contract for a fragment that can be shown, dismissed and observed as a bottom sheet.
 */
package com.bytedance.awemeopen.apps.framework.framework.bottomsheet

import androidx.fragment.app.FragmentActivity

interface BottomSheetHost {
    fun show(activity: FragmentActivity, tag: String)
    fun dismiss(activity: FragmentActivity)
    fun setListener(listener: BottomSheetListener?)
    fun setRemoveOnHide(removeOnHide: Boolean)
    fun getSheetHeight(): Int
}
