/*
 * Screen where the user switches night mode on or off and picks the start and end times of its
 * schedule. onCreate sets it up in a fixed order: initUi finds the views, initData loads the
 * stored NightMode into the nightMode field and shows it, and initAction routes taps on the switch
 * and both time rows to onClick. That field is the shared state: toggleNightMode flips is_open,
 * and the picker opened by showTimePickerDialog reports a confirmed time to onTimeSet. Both then
 * call refreshTimeViews, which saves nightMode, before NightModeUtil applies the mode to this
 * activity, and both log a tracking event. Most methods first check PatchProxy and, when it
 * reports a patch, dispatch the call to it and skip their own body.
 */
package com.calvito.bcywebview.biz.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.dialog.CallbackTimePickerDialog;
import com.garnomex.commonbiz.model.NightMode;
import com.garnomex.commonbiz.util.NightModeUtil;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.DialogUtils;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 夜间模式设置
 */
public class NightSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to each PatchProxy guard in this activity's own methods; the anonymous action bar
     * listener declares its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private ImageView switchImage;
    private View contentLine;
    private View startTimeLine;
    private View endTimeLine;
    private TextView startTimeText;
    private TextView endTimeText;
    /**
     * Working copy of the night mode settings, loaded in initData; edits land here first and reach
     * storage only when refreshTimeViews saves it.
     */
    private NightMode nightMode;
    /**
     * Latest picker; each tap on a time row replaces it, and onTimeSet dismisses it after a
     * confirm.
     */
    private CallbackTimePickerDialog timePickerDialog;

    /**
     * Names used by the tracking events: the page name, two event names, their parameter keys and
     * the confirm or cancel value the picker logs.
     */
    public interface NightModeTrack {
        interface PageNames {
            String nightModeSettings = "night_mode_settings";
        }

        interface EventNames {
            String setNightModeTime = "set_night_mode_time";
            String openNightMode = "open_night_mode";
        }

        interface ParamKeys {
            String nightModeStatus = "night_mode_status";
            String startTime = "start_time";
            String endTime = "end_time";
            String setConfirm = "set_confirm";
        }

        interface ConfirmChoice {
            String determine = "determine";
            String cancel = "cancel";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When a patch is reported for this method the call goes to it and none of the setup below
        // runs.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2255, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2255, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.setting.NightSettingActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_night_setting);
        // Order matters: initUi must fill the view fields before initData and initAction use them,
        // and initData must load nightMode before a tap can reach onClick.
        initArgs();
        initActionbar();
        initUi();
        initData();
        initAction();
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.setting.NightSettingActivity", "onCreate", false);
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2256, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2256, new Class[0], Void.TYPE);
            return;
        }
        View root = findViewById(R.id.base_action_bar);
        ActionBarHelper actionBarHelper = new ActionBarHelper(this, root);
        String title = getString(R.string.night_mode);
        actionBarHelper.setTitle(title);
        // Back closes the screen; item clicks are ignored.
        actionBarHelper.setListener(new ActionBarHelper.ActionBarListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(int groupId) {
            }

            @Override
            public void onBackClick() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2273, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2273, new Class[0], Void.TYPE);
                } else {
                    NightSettingActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void initUi() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2257, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2257, new Class[0], Void.TYPE);
            return;
        }
        switchImage = (ImageView) findViewById(R.id.night_iv);
        contentLine = findViewById(R.id.content_line);
        startTimeLine = findViewById(R.id.start_time_line);
        endTimeLine = findViewById(R.id.end_time_line);
        startTimeText = (TextView) findViewById(R.id.start_time_tv);
        endTimeText = (TextView) findViewById(R.id.end_time_tv);
    }

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2258, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2258, new Class[0], Void.TYPE);
            return;
        }
        // Switch selection, icon and the visibility of the time rows' container all follow the
        // stored is_open.
        nightMode = NightModeUtil.getNightMode();
        if (nightMode.is_open()) {
            switchImage.setSelected(true);
            switchImage.setImageResource(R.drawable.switch_on);
            contentLine.setVisibility(View.VISIBLE);
        } else {
            switchImage.setSelected(false);
            switchImage.setImageResource(R.drawable.switch_off);
            contentLine.setVisibility(View.GONE);
        }
        // An empty time falls back to 22:00 or 8:00 and is written into nightMode as well, so
        // showTimePickerDialog later finds an h:mm string to parse; nothing is saved yet.
        if (!TextUtils.isEmpty(nightMode.getStart_time())) {
            startTimeText.setText(nightMode.getStart_time());
        } else {
            startTimeText.setText("22:00");
            nightMode.setStart_time("22:00");
        }
        if (!TextUtils.isEmpty(nightMode.getEnd_time())) {
            endTimeText.setText(nightMode.getEnd_time());
        } else {
            endTimeText.setText("8:00");
            nightMode.setEnd_time("8:00");
        }
    }

    @Override
    public void initAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2259, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2259, new Class[0], Void.TYPE);
            return;
        }
        endTimeLine.setOnClickListener(this);
        startTimeLine.setOnClickListener(this);
        switchImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2260, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 2260, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Type 0 means the start time and type 1 the end time throughout the picker methods.
        int id = v.getId();
        if (id == R.id.night_iv) {
            toggleNightMode();
        } else if (id == R.id.start_time_line) {
            showTimePickerDialog(0);
        } else if (id == R.id.end_time_line) {
            showTimePickerDialog(1);
        }
    }

    private void showTimePickerDialog(final int type) {
        if (PatchProxy.isSupport(new Object[]{type}, this, changeQuickRedirect, false, 2261, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{type}, this, changeQuickRedirect, false, 2261, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // The hour is parsed from the part before ':' outside the try, so the current time must
        // start with a number, which the defaults provide; a missing or non-numeric minute part is
        // caught and leaves minute at 0.
        int hour = 0;
        if (type == 0) {
            hour = Integer.parseInt(nightMode.getStart_time().split(":")[0]);
        } else if (type == 1) {
            hour = Integer.parseInt(nightMode.getEnd_time().split(":")[0]);
        }
        int minute = 0;
        try {
            if (type == 0) {
                minute = Integer.parseInt(nightMode.getStart_time().split(":")[1]);
            } else {
                minute = Integer.parseInt(nightMode.getEnd_time().split(":")[1]);
            }
        } catch (Exception ignored) {

        }
        // initTime rebuilds the preset in h:mm form with a zero-padded minute, e.g. hour 8 and
        // minute 5 give "8:05".
        final StringBuilder initTime = new StringBuilder();
        initTime.append(String.valueOf(hour)).append(":");
        if (minute >= 10) {
            initTime.append(minute);
        } else {
            initTime.append("0").append(minute);
        }
        // One-element array so the lambdas can share a mutable value: it starts as the preset, the
        // listener below rewrites it through formatTime, and a cancel logs whatever it holds.
        final String[] chosenTime = {initTime.toString()};
        // The dialog starts at hour and minute; its callback passes the picked values to onTimeSet
        // with the same type.
        timePickerDialog = new CallbackTimePickerDialog(this,
                (view, hourOfDay, min) -> onTimeSet(type, view, hourOfDay, min), hour, minute, true);
        timePickerDialog.setListener((view, hourOfDay, min) -> formatTime(chosenTime, view, hourOfDay, min));
        timePickerDialog.setOnCancelListener(dialog -> onTimePickerCancel(type, chosenTime, dialog));
        if (!timePickerDialog.isShowing()) {
            DialogUtils.safeShow(timePickerDialog);
        }
    }

    /**
     * 选择完时间的事件处理
     */
    final void onTimeSet(int type, TimePicker view, int hourOfDay, int minute) {
        if (PatchProxy.isSupport(new Object[]{type, view, hourOfDay, minute}, this, changeQuickRedirect, false, 2267, new Class[]{Integer.TYPE, TimePicker.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{type, view, hourOfDay, minute}, this, changeQuickRedirect, false, 2267, new Class[]{Integer.TYPE, TimePicker.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Same h:mm form as the preset, e.g. 22 and 5 give "22:05"; the checks below compare this
        // string with the other stored time.
        String s = minute >= 10 ? hourOfDay + ":" + minute : hourOfDay + ":0" + minute;
        // A start equal to the end, or an end equal to the start, shows a toast and leaves
        // nightMode unchanged; the code after this still dismisses the dialog, saves, reapplies
        // the mode and logs a confirm with the rejected value.
        if (type == 0) {
            if (!StringUtils2.isEqual(s, nightMode.getEnd_time())) {
                nightMode.setStart_time(s);
            } else {
                MyToast.show(this, getString(R.string.start_end_same));
            }

        } else if (type == 1) {
            if (!StringUtils2.isEqual(s, nightMode.getStart_time())) {
                nightMode.setEnd_time(s);
            } else {
                MyToast.show(this, getString(R.string.start_end_same));
            }
        }
        if (!isFinishing() && timePickerDialog.isShowing()) {
            timePickerDialog.dismiss();
        }
        // Saves the times before rescheduling, because the update reads the saved mode, not this
        // nightMode.
        refreshTimeViews();
        NightModeUtil.updateNightModeForActivity(this);
        // The logged parameter key is start_time for type 0 and end_time otherwise, with s as its
        // value.
        EventLogger.log(this, Event.create(NightModeTrack.EventNames.setNightModeTime)
                .addParams(NightModeTrack.ParamKeys.setConfirm, NightModeTrack.ConfirmChoice.determine)
                .addParams(type == 0 ? NightModeTrack.ParamKeys.startTime : NightModeTrack.ParamKeys.endTime,
                        s));
    }

    /**
     * 记录当前选择的时间
     */
    static final void formatTime(final String[] chosenTime, TimePicker view, int hourOfDay, int minute) {
        if (PatchProxy.isSupport(new Object[]{chosenTime, view, hourOfDay, minute}, null, changeQuickRedirect, true, 2266, new Class[]{String[].class, TimePicker.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{chosenTime, view, hourOfDay, minute}, null, changeQuickRedirect, true, 2266, new Class[]{String[].class, TimePicker.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Same zero-padding as onTimeSet, e.g. 9 and 0 give "9:00"; only the shared array changes,
        // nothing in nightMode.
        String s = minute >= 10 ? hourOfDay + ":" + minute : hourOfDay + ":0" + minute;
        chosenTime[0] = s;
    }

    /**
     * 时间选择的取消按钮
     */
    final void onTimePickerCancel(final int type, final String[] chosenTime, DialogInterface dialog) {
        if (PatchProxy.isSupport(new Object[]{type, chosenTime, dialog}, this, changeQuickRedirect, false, 2265, new Class[]{Integer.TYPE, String[].class,
                DialogInterface.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{type, chosenTime, dialog}, this, changeQuickRedirect, false, 2265, new Class[]{
                    Integer.TYPE, String[].class, DialogInterface.class}, Void.TYPE);
            return;
        }
        // Logs a cancel with chosenTime[0], which is still the preset unless the picker's listener
        // recorded another time; nightMode and storage stay as they were.
        EventLogger.log(this, Event.create(NightModeTrack.EventNames.setNightModeTime)
                .addParams(NightModeTrack.ParamKeys.setConfirm, NightModeTrack.ConfirmChoice.cancel)
                .addParams(type == 0 ? NightModeTrack.ParamKeys.startTime : NightModeTrack.ParamKeys.endTime,
                        chosenTime[0]));
    }

    private void refreshTimeViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2262, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2262, new Class[0], Void.TYPE);
            return;
        }
        // Repeats the fallback from initData so an empty time is shown and stored as 22:00 or 8:00
        // before saving.
        if (!TextUtils.isEmpty(nightMode.getStart_time())) {
            startTimeText.setText(nightMode.getStart_time());
        } else {
            startTimeText.setText("22:00");
            nightMode.setStart_time("22:00");
        }
        if (!TextUtils.isEmpty(nightMode.getEnd_time())) {
            endTimeText.setText(nightMode.getEnd_time());
        } else {
            endTimeText.setText("8:00");
            nightMode.setEnd_time("8:00");
        }
        // The whole nightMode, is_open included, is persisted here and nowhere else in this
        // activity, so both the picker and the switch path must pass through this method before
        // the mode is reapplied.
        NightModeUtil.saveNightMode(nightMode);

    }

    private void toggleNightMode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2263, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2263, new Class[0], Void.TYPE);
            return;
        }
        // The switch's selected state decides the direction, so it and nightMode.is_open must stay
        // in step, as initData sets them together.
        if (switchImage.isSelected()) {
            switchImage.setSelected(false);
            switchImage.setImageResource(R.drawable.switch_off);
            contentLine.setVisibility(View.GONE);
            nightMode.setIs_open(false);
        } else {
            switchImage.setSelected(true);
            switchImage.setImageResource(R.drawable.switch_on);
            contentLine.setVisibility(View.VISIBLE);
            nightMode.setIs_open(true);
        }
        refreshTimeViews();
        if (nightMode.is_open()) {
            NightModeUtil.updateNightModeForActivity(this);
        } else {
            NightModeUtil.updateNightModeForActivity(this);
        }
        changeStatusBar();
        // Logs "on" or "off" from the is_open value just saved.
        EventLogger.log(this, Event.create(NightModeTrack.EventNames.openNightMode)
                .addParams(NightModeTrack.ParamKeys.nightModeStatus,
                        nightMode.is_open() ? "on" : "off"));

    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2264, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2264, new Class[0], PageInfo.class);
        }
        // Built once on first request and cached in the inherited currentPageInfo, naming this
        // page for tracking.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create(NightModeTrack.PageNames.nightModeSettings);
        }
        return currentPageInfo;
    }

    @Override
    public void onResume() {
        // Here a reported patch replaces the call through the else branch rather than an early
        // return; otherwise the trace calls with true and false bracket super.onResume.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2268, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2268, new Class[0], Void.TYPE);
        } else {
            ActivityAgent.onTrace("com.calvito.bcywebview.biz.setting.NightSettingActivity", "onResume", true);
            super.onResume();
            ActivityAgent.onTrace("com.calvito.bcywebview.biz.setting.NightSettingActivity", "onResume", false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean goes to the patch boxed as a Byte, 1 for true and 0 for false.
        if (PatchProxy.isSupport(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2269, new Class[]{Boolean.TYPE},
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2269, new Class[]{
                    Boolean.TYPE}, Void.TYPE);
        } else {
            ActivityAgent.onTrace("com.calvito.bcywebview.biz.setting.NightSettingActivity", "onWindowFocusChanged", true);
            super.onWindowFocusChanged(hasFocus);
        }
    }
}
