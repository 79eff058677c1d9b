/*
 * A bottom-sheet settings panel for the comic reader. It lets the user pick a page-turn mode,
 * switch night mode on or off, set the night-mode start and end times, and toggle auto-purchase
 * for the current work. The constructor inflates the layout and wires the flip radio group and the
 * night-mode controls from the stored NightMode. The caller then uses checkReadMode and
 * showStripOnlyDesc to set state and bindChapterDetail to show the sheet. Flip choices go out
 * through modeListener, night-mode edits change the shared nightMode object and are saved on each
 * change, and auto-purchase changes go through the payment service.
 */
package com.garnomex.biz.comic.reader.widget

import android.app.Activity
import android.app.TimePickerDialog
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.TimePicker
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.garnomex.biz.comic.R
import com.garnomex.comic.ReadModeEnum
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.dialog.CallbackTimePickerDialog
import com.garnomex.commonbiz.model.NightMode
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.commonbiz.model.payment.AutoPurchaseParam
import com.garnomex.commonbiz.service.payment.service.IPaymentService
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.util.NightModeUtil
import com.garnomex.biz.comic.util.ComicTrackHelper
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.cmc.CMC
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson

/**
 * The dialog is itself the click listener for the two time buttons. The Activity is kept because
 * pickers, toasts and the night-mode overlay are all applied to it.
 */
class ReaderSettingDialog(context: Activity, private val trackHandler: ITrackHandler) : View.OnClickListener {
    /**
     * Checking a button in checkReadMode fires the group listener and so this callback. Setting
     * the listener before checkReadMode therefore reports the initial mode back to the caller.
     */
    var modeListener: OnReadModeChangeListener? = null
    private val activity: Activity = context
    private val bottomSheetDialog: BottomSheetDialog = BottomSheetDialog(context,R.style.comic_dialog)
    private val contentView: View = LayoutInflater.from(context).inflate(R.layout.comic_setting_dialog, null, false)
    private var settingLayout: ConstraintLayout? = contentView.findViewById(R.id.comic_setting_layout)
    private var flipGroup: RadioGroup? = contentView.findViewById(R.id.comic_flip_group)
    private val flipNormalButton: RadioButton? = contentView.findViewById(R.id.comic_flip_normal_btn)
    private val flipJpButton: RadioButton? = contentView.findViewById(R.id.comic_flip_jp_btn)
    private val flipStripButton: RadioButton? = contentView.findViewById(R.id.comic_flip_strip_btn)
    private val stripOnlyDesc: TextView? = contentView.findViewById(R.id.comic_strip_only_desc)
    private val nightModeSwitch: CheckBox? = contentView.findViewById(R.id.comic_night_mode_switch)
    private val autoPurchaseSwitch: CheckBox? = contentView.findViewById(R.id.comic_auto_purchase_switch)
    private val durationTimeDesc: TextView? = contentView.findViewById(R.id.comic_duration_time_desc)
    private val startTimeButton: TextView? = contentView.findViewById(R.id.comic_start_time_btn)
    private val startTimeText: TextView? = contentView.findViewById(R.id.comic_start_time_tv)
    private val endTimeButton: TextView? = contentView.findViewById(R.id.comic_end_time_btn)
    private val endTimeText: TextView? = contentView.findViewById(R.id.comic_end_time_tv)
    private val nightModeHolder: View? = contentView.findViewById(R.id.night_mode_holder)
    /**
     * Assigned right after show() in showTimePicker and read only inside that picker's time-set
     * callback, which runs on a later user action, so it is set by then.
     */
    private lateinit var timePickerDialog: TimePickerDialog
    /**
     * Read once at construction. The switch, the pickers and saveNightMode all change and persist
     * this same object.
     */
    private val nightMode: NightMode = NightModeUtil.getNightMode()
    /**
     * 记录切换结果
     */
    private var autoPurchaseFlag: Boolean? = null

    init {
        initFlipListeners()
        bottomSheetDialog.setContentView(contentView)
        // 弹层圆角盒让底色ui透出来
        val parent = bottomSheetDialog.window?.findViewById<View>(R.id.design_bottom_sheet)
        parent?.setBackgroundResource(android.R.color.transparent)

        startTimeButton?.setOnClickListener(this)
        endTimeButton?.setOnClickListener(this)
        // initNightModeUi sets the switch state before attaching its listener, so opening the
        // dialog neither saves nor tracks anything.
        initNightModeUi()
    }

    /**
     * Checking a radio button goes through flipGroup's listener, which recolors the icons and
     * notifies modeListener. Any other mode leaves the current selection as it is.
     */
    fun checkReadMode(mode: ReadModeEnum) {
        when (mode) {
            ReadModeEnum.FLIP_LEFT -> flipJpButton?.isChecked = true
            ReadModeEnum.FLIP_RIGHT -> flipNormalButton?.isChecked = true
            ReadModeEnum.FLIP_STRIP -> flipStripButton?.isChecked = true
            else -> {
            }
        }
    }

    /**
     * autoPurchaseFlag is seeded only on the first call. Later calls show the last successful
     * toggle, even for a different detail. Example: detail says on, user turns it off
     * successfully, flag becomes false, and the next bind shows off. The checked-change listener
     * is cleared before isChecked is set programmatically.
     */
    fun bindChapterDetail(detail: ComicChapterDetail?) {
        bottomSheetDialog.safeShow()
        autoPurchaseSwitch?.setOnCheckedChangeListener(null)
        if(autoPurchaseFlag == null){
            autoPurchaseFlag = detail?.userRelatedInfo?.isAutoPurchase
        }
        autoPurchaseSwitch?.isChecked = autoPurchaseFlag ?: false
        // Runs after the box has already toggled, so isChecked is the requested state. With no
        // logged-in session the box is forced back off after the request call.
        autoPurchaseSwitch?.setOnClickListener {
            setAutoPurchase(detail,autoPurchaseSwitch.isChecked)
            if (!SessionManager.getInstance().isLogin){
                autoPurchaseSwitch.isChecked = false
            }
        }
    }

    /**
     * In strip-only mode the radio group is hidden and only the description is shown.
     */
    fun showStripOnlyDesc(isShow:Boolean){
        if (isShow){
            stripOnlyDesc?.visibility = View.VISIBLE
            flipGroup?.visibility = View.GONE
        }else{
            stripOnlyDesc?.visibility = View.GONE
            flipGroup?.visibility = View.VISIBLE
        }
    }


    private fun initFlipListeners() {
        val selectColor = ContextCompat.getColor(activity,R.color.D_P50)
        val unselectColor = ContextCompat.getColor(activity,R.color.D_Gray)
        val selectNormalColor = selectColor
        val unselectNormalColor = unselectColor
        val selectJpColor = selectColor
        val unselectJpColor = unselectColor
        val selectStripColor = selectColor
        val unselectStripColor = unselectColor
        // Index 1 of compoundDrawables is the top drawable, which serves as each button's icon.
        val flipNormalBtn = flipNormalButton?.compoundDrawables?.get(1)
        val flipJpBtn = flipJpButton?.compoundDrawables?.get(1)
        val flipStripBtn = flipStripButton?.compoundDrawables?.get(1)
        // Each branch tints the chosen icon with the select color and the other two gray. SRC_ATOP
        // keeps the icon's shape and alpha. A cleared group (id -1) matches no branch.
        flipGroup?.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.comic_flip_normal_btn) {
                modeListener?.onReadModeChanged(ReadModeEnum.FLIP_RIGHT)
                flipNormalBtn?.setColorFilter(selectNormalColor, PorterDuff.Mode.SRC_ATOP)
                flipJpBtn?.setColorFilter(unselectJpColor, PorterDuff.Mode.SRC_ATOP)
                flipStripBtn?.setColorFilter(unselectStripColor, PorterDuff.Mode.SRC_ATOP)
            } else if (checkedId == R.id.comic_flip_jp_btn) {
                modeListener?.onReadModeChanged(ReadModeEnum.FLIP_LEFT)
                flipNormalBtn?.setColorFilter(unselectNormalColor, PorterDuff.Mode.SRC_ATOP)
                flipJpBtn?.setColorFilter(selectJpColor, PorterDuff.Mode.SRC_ATOP)
                flipStripBtn?.setColorFilter(unselectStripColor, PorterDuff.Mode.SRC_ATOP)
            } else if (checkedId == R.id.comic_flip_strip_btn) {
                modeListener?.onReadModeChanged(ReadModeEnum.FLIP_STRIP)
                flipNormalBtn?.setColorFilter(unselectNormalColor, PorterDuff.Mode.SRC_ATOP)
                flipJpBtn?.setColorFilter(unselectJpColor, PorterDuff.Mode.SRC_ATOP)
                flipStripBtn?.setColorFilter(selectStripColor, PorterDuff.Mode.SRC_ATOP)
            }
        }
    }

    /**
     * Missing times default to 22:00 and 8:00. The defaults are written into nightMode but only
     * persisted when saveNightMode runs.
     */
    private fun initNightModeUi() {
        nightModeSwitch?.isChecked = nightMode.is_open
        updateNightModeViews(nightMode.is_open)
        if (!TextUtils.isEmpty(nightMode.start_time)) {
            startTimeText?.text = nightMode.start_time
        } else {
            startTimeText?.text = "22:00"
            nightMode.start_time = "22:00"
        }
        if (!TextUtils.isEmpty(nightMode.end_time)) {
            endTimeText?.text = nightMode.end_time
        } else {
            endTimeText?.text = "8:00"
            nightMode.end_time = "8:00"
        }
        nightModeSwitch?.isChecked = nightMode.is_open
        nightModeSwitch?.setOnCheckedChangeListener { _, isChecked ->
            nightMode.is_open = isChecked
            updateNightModeViews(isChecked)
            saveNightMode()
            if (isChecked) {
                NightModeUtil.updateNightModeForActivity(activity)
            } else {
                NightModeUtil.removeNightShadow(activity)
            }
            val event = Event.create("open_night_mode").addParams("night_mode_status", if(isChecked) "on" else "off")
            ComicTrackHelper.trackComicEvent(trackHandler,event)
        }

    }

    /**
     * Returns early without changing any visibility if the setting layout was not found. The time
     * controls are visible only while night mode is on, and the placeholder only while it is off.
     */
    private fun updateNightModeViews(nightModeOpen: Boolean) {
        val set = ConstraintSet()
        set.clone(settingLayout ?: return)
        if (nightModeOpen) {
            durationTimeDesc?.visibility = View.VISIBLE
            startTimeButton?.visibility = View.VISIBLE
            startTimeText?.visibility = View.VISIBLE
            endTimeButton?.visibility = View.VISIBLE
            endTimeText?.visibility = View.VISIBLE
            nightModeHolder?.visibility = View.GONE
        } else {
            durationTimeDesc?.visibility = View.GONE
            startTimeButton?.visibility = View.GONE
            startTimeText?.visibility = View.GONE
            endTimeButton?.visibility = View.GONE
            endTimeText?.visibility = View.GONE
            nightModeHolder?.visibility = View.VISIBLE
        }
    }

    /**
     * Applies the same defaults as initNightModeUi before persisting, so a saved NightMode always
     * has both times.
     */
    private fun saveNightMode() {
        if (!TextUtils.isEmpty(nightMode.start_time)) {
            startTimeText?.text = nightMode.start_time
        } else {
            startTimeText?.text = "22:00"
            nightMode.start_time = "22:00"
        }
        if (!TextUtils.isEmpty(nightMode.end_time)) {
            endTimeText?.text = nightMode.end_time
        } else {
            endTimeText?.text = "8:00"
            nightMode.end_time = "8:00"
        }
        Gson().toJson(nightMode)
        NightModeUtil.saveNightMode(nightMode)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.comic_start_time_btn -> {
                showTimePicker(TIME_START)
            }
            R.id.comic_end_time_btn -> {
                showTimePicker(TIME_END)
            }
        }
    }

    /**
     * Parses "H:MM" from the stored time. Example: "22:05" gives hour 22 and minute 5.
     * dropLastWhile drops trailing empty pieces, so "22:" yields just ["22"]. The minute lookup
     * then throws, is caught, and minute stays 0.
     */
    private fun showTimePicker(type: Int) {
        var hour = 0
        var minute = 0
        when (type) {
            TIME_START -> {
                hour = nightMode.start_time.split(Regex(":")).dropLastWhile { it.isEmpty() }.toTypedArray()[0].toInt()
            }
            TIME_END -> hour = nightMode.end_time.split(Regex(":")).dropLastWhile { it.isEmpty() }.toTypedArray()[0].toInt()
        }
        try {
            minute = if (type == TIME_START) nightMode.start_time.split(Regex(":")).dropLastWhile { it.isEmpty() }.toTypedArray()[1].toInt() else nightMode.end_time.split(Regex(":")).dropLastWhile { it.isEmpty() }.toTypedArray()[1].toInt()
        } catch (e: Exception) {
        }
        // Uses a one-slot array so TimeResultListener can overwrite it while the wheels move, and
        // the cancel handler reports the latest value.
        val timeResult = arrayOf("")
        val time = StringBuilder(hour.toString())
        time.append(":")
        if (minute >= 10) time.append(minute)
        else {
            time.append("0")
            time.append(minute)
        }
        timeResult[0] = time.toString()
        // Runs in 24-hour mode and formats the choice without padding the hour, e.g. 7 and 5
        // become "7:05". A start equal to the current end, or the reverse, is rejected with a
        // toast. Saving, overlay refresh and tracking still follow, and the event carries the
        // rejected time.
        val timePicker = CallbackTimePickerDialog(activity, TimePickerDialog.OnTimeSetListener { _, hourOfDay, minuteOfHour ->
            val newTime = StringBuilder(hourOfDay.toString())
            newTime.append(":")
            if (minuteOfHour >= 10) newTime.append(minuteOfHour) else {
                newTime.append("0")
                newTime.append(minuteOfHour)
            }
            val time = newTime.toString()
            when (type) {
                TIME_START -> if (!TextUtils2.isNonEmptyEqual(time, nightMode.end_time)) {
                    nightMode.start_time = time
                } else {
                    MyToast.show(activity.getString(com.garnomex.biz.base.R.string.start_end_same))
                }
                TIME_END -> if (!TextUtils2.isNonEmptyEqual(time, nightMode.start_time)) {
                    nightMode.end_time = time
                } else {
                    MyToast.show(activity.getString(com.garnomex.biz.base.R.string.start_end_same))
                }
            }
            // Dismisses the picker here if it is still showing.
            if (timePickerDialog.isShowing) {
                timePickerDialog.dismiss()
            }
            // Persists and reapplies the overlay even when the pick was rejected, so any defaults
            // filled in are saved too.
            saveNightMode()
            NightModeUtil.updateNightModeForActivity(activity)
            val event = Event.create("set_night_mode_time").addParams("set_confirm", "determine").addParams(if(type == TIME_START) "start_time" else "end_time",time)
            ComicTrackHelper.trackComicEvent(trackHandler,event)
        }, hour, minute, true)
        // Keeps timeResult in step with the wheels, so a cancel logs the last time shown rather
        // than the starting one.
        timePicker.setListener(TimeResultListener(timeResult))
        timePicker.setOnCancelListener {
            val event = Event.create("set_night_mode_time").addParams("set_confirm", "cancel").addParams(if(type == TIME_START) "start_time" else "end_time",timeResult[0])
            ComicTrackHelper.trackComicEvent(trackHandler,event)
        }
        timePicker.show()
        timePickerDialog = timePicker
    }



    interface OnReadModeChangeListener {
        fun onReadModeChanged(mode: ReadModeEnum?)
    }

    /**
     * Formats the same way as the confirm callback: 9 and 3 become "9:03", 9 and 30 become "9:30".
     */
    class TimeResultListener constructor(private val timeResult: Array<String>) : CallbackTimePickerDialog.OnTimeChangedListener {
        override fun onTimeChanged(view: TimePicker?, hourOfDay: Int, minute: Int) {
            timeResult[0] = StringBuilder().run {
                append(hourOfDay)
                append(if(minute >= 10) ":" else ":0")
                append(minute)
                toString()
            }
        }
    }

    @Checkpoint(action = "click_auto_purchase", args = ["resume_action"], async = true, force = true, value = "login")
    private fun setAutoPurchase(chapterDetail: ComicChapterDetail?, isOn: Boolean) {
        val paymentService = CMC.getService(IPaymentService::class.java)
        val workId = chapterDetail?.comicWorkId ?: return
        paymentService.setAutoPurchaseItem(AutoPurchaseParam(isOn, workId, "comic_work"), onSuccess = {
            val event = Event.create("click_auto_purchase").addParams("auto_type",if(isOn) "auto_on" else "auto_off")
            ComicTrackHelper.trackComicEvent(trackHandler,event)
            chapterDetail?.userRelatedInfo?.isAutoPurchase = isOn
            autoPurchaseFlag = isOn
            autoPurchaseSwitch?.isChecked = isOn
            MyToast.show(activity.getString(if (isOn) R.string.comic_set_auto_success else R.string.comic_cancel_auto_success))
        })
    }

    /**
     * TIME_START and TIME_END choose which NightMode field showTimePicker reads and writes, and
     * which key its tracking events use.
     */
    companion object {

        const val TIME_START = 0

        const val TIME_END = 1

    }
}
