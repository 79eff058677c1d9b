/*
 * Shows a TimePickerView inside a bottom sheet so the user can pick a scheduled publish time. The
 * constructor inflates the layout, makes the sheet container transparent and fills the wheels
 * once. show refills them only when the current pick has left the allowed window. Callers read the
 * pick through selectedMillis, selectedSeconds or selectedTimeText. Confirm, cancel and dismiss
 * listeners are passed straight to the underlying views and dialog.
 */
package com.garnomex.commonbiz.dialog.timepicker

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import com.garnomex.commbizwidget.R
import com.garnomex.lib.base.utils.safeShow
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 投稿定时发布弹窗
 */
@Suppress("unused")
class TimePickerDialog2(val context: Context) {

    private val bottomSheet: BottomSheetDialog
    private val contentView: View
    private val timePickerView: TimePickerView
    private val confirmView: View
    private val cancelView: View

    init {
        bottomSheet = BottomSheetDialog(context, R.style.BottomSheetDialog)
        contentView = LayoutInflater.from(context).inflate(R.layout.publish_time_pick_dialog_view, null, false)
        bottomSheet.setContentView(contentView)
        // Clears the standard bottom-sheet container background so the inflated layout's own
        // background shows. This is skipped if the window or the container is absent.
        bottomSheet.window?.let { window ->
            window.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(android.R.color.transparent)
        }

        timePickerView = contentView.findViewById(R.id.publish_time_picker)
        confirmView = contentView.findViewById(R.id.timing_tv_confirm)
        cancelView = contentView.findViewById(R.id.timing_tv_cancel)
        // Runs before any getter can be read, because TimePickerView's selectedDate is lateinit
        // and is first set here.
        timePickerView.setupWheels()
    }

    fun show() {
        // A dialog kept for later reuse can fall outside the window of three hours to fifteen days
        // as time passes. Calling setupWheels again resets every wheel to the default pick.
        if (!TimeUtils.isMillisInRange(selectedMillis)) {
            timePickerView.setupWheels()
        }
        bottomSheet.safeShow()
    }

    fun dismiss() {
        bottomSheet.dismiss()
    }

    /**
     * Joins the DateItem label with the hour and minute values and their suffixes. For example,
     * hour 9 and minute 5 give the label followed by "9时5分".
     */
    val selectedTimeText: String
        get() = "" + timePickerView.getSelectMD() + timePickerView.getSelectHour() + "时" + timePickerView.getSelectMinutePos() + "分"

    /**
     * TimeUtils.toMillis reads these values in GMT+8. Seconds and milliseconds come from the
     * current clock and are not zeroed.
     */
    val selectedMillis: Long
        get() = TimeUtils.toMillis(timePickerView.getSelectMD(), timePickerView.getSelectHour(), timePickerView.getSelectMinutePos())

    /**
     * Integer division drops the millisecond part.
     */
    val selectedSeconds: Long
        get() = selectedMillis / 1000

    fun setOnConfirmClickListener(listener: View.OnClickListener) {
        confirmView.setOnClickListener(listener)
    }

    fun setOnCancelClickListener(listener: View.OnClickListener) {
        cancelView.setOnClickListener(listener)
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        bottomSheet.setOnDismissListener(listener)
    }

}
