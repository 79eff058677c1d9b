package com.bytedance.awemeopen.apps.framework.framework.bottomsheet

/**
 * Callbacks for the sheet starting to slide in and finishing closing.
 */
interface BottomSheetListener {
    fun onOpened()
    fun onClosed()
}
