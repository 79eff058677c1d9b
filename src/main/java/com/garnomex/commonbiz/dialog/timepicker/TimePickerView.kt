/*
 * Builds a three-column date, hour and minute picker and keeps the chosen time inside the window
 * that TimeUtils allows. setupWheels must run before any getter: it loads each wheel's items,
 * attaches selection listeners and sets the fields from the default pick. Each listener stores its
 * column's value and calls validateSelection. When TimeUtils.calculateSelection returns a
 * correction, a toast is shown and the wheels animate to it. The getters return the stored fields,
 * not positions read back from the wheels.
 */
package com.garnomex.commonbiz.dialog.timepicker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.garnomex.commbizwidget.R
import com.bytedance.common.utility.UIUtils
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * 三列滚轮式时间选择器
 * 负责管理日期、小时、分钟三列滚轮的布局与数据联动
 */
class TimePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val dateWheel: WheelView<DateItem>
    private val hourWheel: WheelView<HourItem>
    private val minuteWheel: WheelView<MinuteItem>

    /**
     * lateinit, so reading it before setupWheels throws.
     */
    private lateinit var selectedDate: DateItem
    /**
     * Hour and minute values equal their wheel positions, because both item lists start at 0 in
     * steps of 1.
     */
    private var selectedHour: Int = 0
    private var selectedMinute: Int = 0

    init {
        // Inflates into this LinearLayout itself, so the wheel ids below are found on this view.
        LayoutInflater.from(context).inflate(R.layout.publish_time_pick_view, this)

        dateWheel = findViewById(R.id.wv_first)
        hourWheel = findViewById(R.id.wv_second)
        minuteWheel = findViewById(R.id.wv_third)
    }

    /**
     * 初始化所有滚轮的数据和交互监听
     */
    fun setupWheels() {
        // 日期滚轮
        setupDateWheel()
        // 小时滚轮
        setupHourWheel()
        // 分钟滚轮
        setupMinuteWheel()
        // 设置默认选中：当前时间后3小时10分钟
        initDefaultSelection()
    }

    private fun setupDateWheel() {
        // The list runs from last December 1 to next January 31, which is the same layout that
        // TimeUtils.dayOfYear indexes into.
        dateWheel.setData(TimeUtils.createDateItems(context))
        dateWheel.setOnItemSelectedListener { wheel, item, position ->
            onDateItemSelected(wheel, item, position)
        }
    }

    private fun onDateItemSelected(wheel: WheelView<*>, item: DateItem, position: Int) {
        selectedDate = item
        validateSelection()
    }

    private fun setupHourWheel() {
        hourWheel.setData(TimeUtils.createHourItems())
        hourWheel.setIntegerNeedFormat(true)
        hourWheel.setOnItemSelectedListener { wheel, item, position ->
            onHourItemSelected(wheel, item, position)
        }
        hourWheel.setCyclic(true)
    }

    private fun onHourItemSelected(wheel: WheelView<*>, item: HourItem, position: Int) {
        selectedHour = item.getHour()
        validateSelection()
    }

    private fun setupMinuteWheel() {
        minuteWheel.setData(TimeUtils.createMinuteItems())
        minuteWheel.setIntegerNeedFormat(true)
        minuteWheel.setOnItemSelectedListener { wheel, item, position ->
            onMinuteItemSelected(wheel, item, position)
        }
        minuteWheel.setCyclic(true)
    }

    private fun onMinuteItemSelected(wheel: WheelView<*>, item: MinuteItem, position: Int) {
        selectedMinute = item.getMinute()
        validateSelection()
    }

    /**
     * 校验选中时间，若超出范围则自动修正
     */
    private fun validateSelection() {
        // A null result means the pick is in range, or that no date is known, and nothing changes.
        // For example, a pick two hours ahead comes back as the three-hour minimum plus one
        // minute.
        val selection = TimeUtils.calculateSelection(context, selectedDate, selectedHour, selectedMinute)
                ?: return
        // The same toast is shown whether the pick was raised to the minimum or lowered to the
        // maximum.
        UIUtils.displayToast(context, R.string.publish_publisher_time_scope)
        applySelection(selection, true)
    }

    private fun initDefaultSelection() {
        // Uses GMT+8 like TimeUtils, so the default pick and the validation agree whatever the
        // device zone is.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"))
        calendar.time = Date()
        // The default is now plus 3 h 10 min, which is ten minutes past the lower bound. For
        // example, 14:55 becomes 18:05.
        calendar.add(Calendar.HOUR_OF_DAY, TimeUtils.MIN_HOURS_AHEAD)
        calendar.add(Calendar.MINUTE, TimeUtils.MIN_MINUTES_AHEAD)

        val defaultSelection = TimeUtils.createSelection(context, calendar, true)
        // The fields are set directly here, because applySelection moves the date wheel but never
        // assigns selectedDate.
        selectedDate = defaultSelection.getPickerData()
        selectedHour = defaultSelection.getHour()
        selectedMinute = defaultSelection.getMinute()
        applySelection(defaultSelection)

        styleWheel(dateWheel)
        styleWheel(hourWheel)
        styleWheel(minuteWheel)
    }

    private fun styleWheel(wheel: WheelView<*>) {
        wheel.setTextSize(16f, true)
        wheel.setNormalItemTextColorRes(R.color.D_Black30)
        wheel.setSelectedItemTextColorRes(R.color.D_Black)
        wheel.setShowDivider(true)
    }

    /**
     * A null selection is ignored. The hour and minute wheels use their values as positions, and
     * the date wheel uses the list index from dayOfYear. Only hour and minute are written back to
     * the fields.
     */
    private fun applySelection(selection: TimeSelection?, animate: Boolean = false) {
        if (selection == null) {
            return
        }
        dateWheel.setSelectedItemPosition(TimeUtils.dayOfYear(selection.getPickerData()), animate, scrollDuration)
        hourWheel.setSelectedItemPosition(selection.getHour(), animate, scrollDuration)
        minuteWheel.setSelectedItemPosition(selection.getMinute(), animate, scrollDuration)
        selectedHour = selection.getHour()
        selectedMinute = selection.getMinute()
    }

    fun getSelectMD(): DateItem {
        return selectedDate
    }

    fun getSelectHour(): Int {
        return selectedHour
    }

    /**
     * Returns the minute value, which is also its wheel position.
     */
    fun getSelectMinutePos(): Int {
        return selectedMinute
    }

    companion object {
        /**
         * Passed as the duration to every setSelectedItemPosition call.
         */
        private const val scrollDuration = 400
    }
}
