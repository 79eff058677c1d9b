/*
 * Extends the platform time picker dialog so that each change of the picker's hour or minute also
 * reaches one optional listener held by the dialog, in addition to the usual set callback.
 */
package com.garnomex.commonbiz.dialog

import android.app.TimePickerDialog
import android.content.Context
import android.widget.TimePicker
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 实现自定义TimePickerDialog监听OnTimeChanged()方法
 *
 */
class CallbackTimePickerDialog constructor(
    context: Context?,
    themeResId: Int,
    callBack: TimePickerDialog.OnTimeSetListener?,
    hourOfDay: Int,
    minute: Int,
    is24HourView: Boolean
) : TimePickerDialog(context, themeResId, callBack, hourOfDay, minute, is24HourView) {
    /**
     * Passing theme 0 lets the platform pick its default time picker dialog theme.
     */
    constructor(
        context: Context?,
        callBack: TimePickerDialog.OnTimeSetListener?,
        hourOfDay: Int,
        minute: Int,
        is24HourView: Boolean
    ) : this(context, 0, callBack, hourOfDay, minute, is24HourView)

    fun getListener(): OnTimeChangedListener? {
        return listener
    }

    /**
     * Only one listener is kept: setting a new one replaces the old one, and null removes it.
     */
    fun setListener(listener: OnTimeChangedListener?) {
        this.listener = listener
    }

    override fun onTimeChanged(view: TimePicker?, hourOfDay: Int, minute: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(view, hourOfDay, minute), this, patchRedirect, false, 18264).isSupported) return

        // The superclass handling runs first, then the listener gets the same values; nothing is
        // forwarded when no listener is set.
        super.onTimeChanged(view, hourOfDay, minute)
        listener?.onTimeChanged(view, hourOfDay, minute)
    }

    interface OnTimeChangedListener {
        fun onTimeChanged(view: TimePicker?, hourOfDay: Int, minute: Int)
    }

    private var listener: OnTimeChangedListener? = null

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
