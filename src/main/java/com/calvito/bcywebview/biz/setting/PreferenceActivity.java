/*
 * Backs the preference settings page, which holds two night-mode switches (manual and scheduled),
 * a start and end time for the schedule, and a large-print switch. onCreate runs the init steps in
 * a fixed order: views are looked up, stored state is loaded into them, and click listeners are
 * attached last. Every click goes through onClick, which routes it either to a toggle or to the
 * time picker. Each night-mode change edits the shared nightMode object, writes it back through
 * saveNightModeTime, then repaints the page through applyNightModeTheme. The large-print switch is
 * kept apart as 0 or 1 under the article_font_size key, and each toggle and each picker confirm or
 * cancel logs a tracking event.
 */
package com.calvito.bcywebview.biz.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calvito.bcywebview.biz.setting.PreferenceActivity.TrackConstants.TrackEvents;
import com.calvito.bcywebview.biz.setting.PreferenceActivity.TrackConstants.TrackNames;
import com.calvito.bcywebview.biz.setting.PreferenceActivity.TrackConstants.TrackPages;
import com.calvito.bcywebview.biz.setting.PreferenceActivity.TrackConstants.TrackValues;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.dialog.CallbackTimePickerDialog;
import com.garnomex.commonbiz.model.NightMode;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.util.NightModeUtil;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.DialogUtils;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 偏好设置页面。
 */
public class PreferenceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to PatchProxy.proxy at the top of each method; when the returned result is supported,
     * the method returns at once without running its own body.
     */
    public static ChangeQuickRedirect redirector;

    private ImageView scheduledSwitch;
    private ImageView fontSwitch;
    private ImageView manualNightSwitch;
    private View contentLine;
    private View startTimeLine;
    private View endTimeLine;
    private TextView startTimeText;
    private TextView endTimeText;
    private CallbackTimePickerDialog timePickerDialog;

    /**
     * Shared night-mode settings, read once in loadNightModeState and then edited in place by the
     * toggles and onTimeSet; the click handlers use it without a null check, so it must be loaded
     * before any of them can run.
     */
    private NightMode nightMode;

    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, redirector, false, 1950).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.setting.PreferenceActivity", "onCreate", true);
        super.onCreate(bundle);
        setContentView(R.layout.activity_preference_settings);
        // Order matters: initUi must find the views before initData writes state into them, and
        // initAction attaches the listeners only after nightMode is loaded, so no handler can see
        // it null.
        initArgs();
        initActionbar();
        initUi();
        initData();
        initAction();
        //日志埋点--进入偏好设置
        EventLogger.log(this, Event.create(TrackNames.ENTER_SETTINGS_SELECTION_EVENT));
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.setting.PreferenceActivity", "onCreate", false);
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, redirector, false, 1952).isSupported) {
            return;
        }
        View view = findViewById(R.id.base_action_bar);
        ActionBar actionBar = new ActionBar(this, view);
        actionBar.setTitle((CharSequence) getString(R.string.base_preference_settings));
        // onItemClick is left empty; only the back arrow is handled, and it closes this page.
        actionBar.setListener(new ActionBar.ActionBarListener() {
            public static ChangeQuickRedirect redirector;

            @Override
            public void onItemClick(int i) {
            }

            @Override
            public void onBackClick() {
                if (!PatchProxy.proxy(new Object[0], this, redirector, false, 1948).isSupported) {
                    finish();
                }
            }
        });
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, redirector, false, 1949).isSupported) {
            return;
        }
        // These fields are used by every later step; findViewById returns null for an id the
        // layout lacks, and initAction would then fail when it sets a listener.
        scheduledSwitch = findViewById(R.id.night_iv);
        fontSwitch = findViewById(R.id.iv_font_switch);
        contentLine = findViewById(R.id.content_line);
        startTimeLine = findViewById(R.id.start_time_line);
        endTimeLine = findViewById(R.id.end_time_line);
        startTimeText = findViewById(R.id.start_time_tv);
        endTimeText = findViewById(R.id.end_time_tv);
        manualNightSwitch = findViewById(R.id.manual_night_switch);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, redirector, false, 1956).isSupported) {
            return;
        }
        loadNightModeState();
        loadFontSizeState();
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, redirector, false, 1953).isSupported) {
            return;
        }
        endTimeLine.setOnClickListener(this);
        startTimeLine.setOnClickListener(this);
        scheduledSwitch.setOnClickListener(this);
        fontSwitch.setOnClickListener(this);
        manualNightSwitch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, redirector, false, 1955).isSupported) {
            return;
        }
        int id = v.getId();
        // Dispatch by view id; the final else serves manual_night_switch, the one remaining view
        // that initAction registers, so any other view given this listener would also toggle
        // manual night mode.
        if (id == R.id.night_iv) {
            toggleScheduledNightMode();
        } else if (id == R.id.start_time_line) {
            // 0 selects the start time and 1 the end time, the same type codes that onTimeSet and
            // onTimePickerCancel expect.
            showTimePicker(0);
        } else if (id == R.id.end_time_line) {
            showTimePicker(1);
        } else if (id == R.id.iv_font_switch) {
            toggleLargePrintMode();
        } else {
            toggleManualNightMode();
        }
    }

    /**
     * 加载夜间模式有关信息：状态及定时信息
     */
    private void loadNightModeState() {
        if (PatchProxy.proxy(new Object[0], this, redirector, false, 1967).isSupported) {
            return;
        }
        nightMode = NightModeUtil.getNightMode();
        // When night mode is on, exactly one switch shows on: manual if isManualOpen, otherwise
        // scheduled, and the time rows under contentLine appear only in the scheduled case; when
        // it is off, both switches are off and the rows are hidden.
        if (nightMode.is_open()) {
            boolean isManualOpen = nightMode.isManualOpen();
            manualNightSwitch.setSelected(isManualOpen);
            manualNightSwitch.setImageResource(isManualOpen ? R.drawable.switch_on : R.drawable.switch_off);
            scheduledSwitch.setSelected(!isManualOpen);
            scheduledSwitch.setImageResource(isManualOpen ? R.drawable.switch_off : R.drawable.switch_on);
            contentLine.setVisibility(isManualOpen ? View.GONE : View.VISIBLE);
        } else {
            manualNightSwitch.setSelected(false);
            manualNightSwitch.setImageResource(R.drawable.switch_off);
            scheduledSwitch.setSelected(false);
            scheduledSwitch.setImageResource(R.drawable.switch_off);
            contentLine.setVisibility(View.GONE);
        }

        // Empty start or end times are filled with 22:00 and 8:00, both on screen and in
        // nightMode, so showTimePicker always finds a value to split; these defaults are only
        // written to storage at the next saveNightModeTime.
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

    /**
     * 加载大字模式状态
     */
    private void loadFontSizeState() {
        if (PatchProxy.proxy(new Object[0], this, redirector, false, 1957).isSupported) {
            return;
        }
        int state = KV.defaultKV().getInt("article_font_size");
        // Only the stored value 1 counts as on; any other value shows the switch off.
        if (state == 1) {
            fontSwitch.setSelected(true);
            fontSwitch.setImageResource(R.drawable.switch_on);
        } else {
            fontSwitch.setSelected(false);
            fontSwitch.setImageResource(R.drawable.switch_off);
        }
    }

    /**
     * 切换为手动夜间模式
     */
    private void toggleManualNightMode() {
        if (PatchProxy.proxy(new Object[0], this, redirector, false, 1964).isSupported) {
            return;
        }
        // The switch's selected flag, not nightMode, decides which branch runs; when manual is on,
        // the scheduled switch is already off, so turning manual off only has to clear the manual
        // switch and set night mode fully off.
        if (manualNightSwitch.isSelected()) {
            //当前处于手动夜间模式，需关闭
            manualNightSwitch.setSelected(false);
            manualNightSwitch.setImageResource(R.drawable.switch_off);

            nightMode.setIs_open(false);
            nightMode.setManualOpen(false);
        } else {
            //当前为关闭或为定时夜间模式，此时需转换为手动夜间模式
            nightMode.setIs_open(true);
            nightMode.setManualOpen(true);

            manualNightSwitch.setSelected(true);
            manualNightSwitch.setImageResource(R.drawable.switch_on);

            scheduledSwitch.setSelected(false);
            scheduledSwitch.setImageResource(R.drawable.switch_off);

            contentLine.setVisibility(View.GONE);
        }

        // Saving comes first so the stored settings match before the theme is applied;
        // applyNightModeTheme reads is_open from nightMode. The event then records the new on or
        // off state, tagged as manual.
        saveNightModeTime();
        applyNightModeTheme();

        //日志--开启夜间模式
        Event event = Event.create(TrackEvents.OPEN_NIGHT_MODE_EVENT);
        event.addParams(TrackNames.NIGHT_MODE_STATUS_KEY, nightMode.is_open() ? TrackValues.ON : TrackValues.OFF);
        event.addParams(TrackEvents.NIGHT_MODE_TYPE_KEY, TrackValues.MANUAL_STARTING);
        EventLogger.log(this, event);
    }

    /**
     * 切换为定时夜间模式
     */
    private void toggleScheduledNightMode() {
        if (PatchProxy.proxy(new Object[0], this, redirector, false, 1962).isSupported) {
            return;
        }
        // ManualOpen is cleared on both branches, so after this call night mode is either off or
        // running on the schedule, not manual.
        nightMode.setManualOpen(false);
        if (scheduledSwitch.isSelected()) {
            scheduledSwitch.setSelected(false);
            scheduledSwitch.setImageResource(R.drawable.switch_off);
            contentLine.setVisibility(View.GONE);

            nightMode.setIs_open(false);
        } else {
            scheduledSwitch.setSelected(true);
            scheduledSwitch.setImageResource(R.drawable.switch_on);
            contentLine.setVisibility(View.VISIBLE);

            nightMode.setIs_open(true);

            manualNightSwitch.setSelected(false);
            manualNightSwitch.setImageResource(R.drawable.switch_off);
        }
        saveNightModeTime();
        applyNightModeTheme();

        //日志--开启夜间模式
        Event event = Event.create(TrackEvents.OPEN_NIGHT_MODE_EVENT);
        event.addParams(TrackNames.NIGHT_MODE_STATUS_KEY, nightMode.is_open() ? TrackValues.ON : TrackValues.OFF);
        event.addParams(TrackEvents.NIGHT_MODE_TYPE_KEY, TrackValues.SCHEDULED_STARTING);
        EventLogger.log(this, event);
    }

    /**
     * 对当前页应用夜间模式主题
     */
    private void applyNightModeTheme() {
        if (PatchProxy.proxy(new Object[0], this, redirector, false, 1968).isSupported) {
            return;
        }
        // Chooses the theme by nightMode.is_open() alone; the status bar is refreshed in both
        // cases.
        if (nightMode.is_open()) {
            NightModeUtil.updateNightModeForActivity(this);
        } else {
            NightModeUtil.removeNightShadow(this);
        }
        changeStatusBar();
    }

    /**
     * 保存夜间模式状态数据的修改
     */
    private void saveNightModeTime() {
        if (PatchProxy.proxy(new Object[0], this, redirector, false, 1969).isSupported) {
            return;
        }
        // Repeats the empty-time defaults before saving, so the stored NightMode carries both a
        // start and an end time; it also refreshes the two time labels, which is how a time set in
        // onTimeSet reaches the screen.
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
        NightModeUtil.saveNightMode(nightMode);
    }

    /**
     * 切换大字模式的开关
     */
    private void toggleLargePrintMode() {
        if (PatchProxy.proxy(new Object[0], this, redirector, false, 1954).isSupported) {
            return;
        }
        //日志--开启大字模式
        Event event = Event.create(TrackNames.OPEN_LARGE_PRINT_MODE_EVENT);

        // Flips the switch and stores 1 for on or 0 for off under the same key loadFontSizeState
        // reads, then logs the new state.
        if (fontSwitch.isSelected()) {
            fontSwitch.setSelected(false);
            fontSwitch.setImageResource(R.drawable.switch_off);
            KV.defaultKV().put("article_font_size", Integer.valueOf(0));
            event.addParams(TrackEvents.MODE_STATUS_KEY, TrackValues.OFF);
        } else {
            fontSwitch.setSelected(true);
            fontSwitch.setImageResource(R.drawable.switch_on);
            KV.defaultKV().put("article_font_size", Integer.valueOf(1));
            event.addParams(TrackEvents.MODE_STATUS_KEY, TrackValues.ON);
        }
        EventLogger.log(this, event);
    }

    /**
     * 显示时间选择器
     *
     * @param type 时间类型：0表示起始时间，1表示结束时间
     */
    private void showTimePicker(final int type) {
        if (PatchProxy.proxy(new Object[]{type}, this, redirector, false, 1959).isSupported) {
            return;
        }
        // Hour is the text before the colon of the stored time, e.g. 22 from 22:00; type comes
        // only as 0 or 1 from onClick.
        int hour = 0;
        if (type == 0) {
            hour = Integer.parseInt(nightMode.getStart_time().split(":")[0]);
        } else if (type == 1) {
            hour = Integer.parseInt(nightMode.getEnd_time().split(":")[0]);
        }

        int minute = 0;
        // Minute is the text after the colon; if it is missing or not a number the exception is
        // swallowed and minute stays 0, so 22:00 gives 0 and 8:30 gives 30.
        try {
            String min = type == 0 ? nightMode.getStart_time().split(":")[1] : nightMode.getEnd_time().split(":")[1];
            minute = Integer.parseInt(min);
        } catch (Exception ignored) {
        }

        // Builds the shown time as H:MM, padding only the minute: hour 8 and minute 5 give 8:05.
        // This seeds th, so a cancel with no change still logs the time the picker opened with.
        StringBuilder builder = new StringBuilder(String.valueOf(hour));
        builder.append(":");
        if (minute >= 10) {
            builder.append(minute);
        } else {
            builder.append("0").append(minute);
        }

        // A one-element array lets the lambdas below share and overwrite the latest picked time.
        final String[] th = {builder.toString()};

        // Three callbacks: confirming goes to onTimeSet, each change in the picker updates th
        // through updatePickedTime, and cancelling logs th[0] through onTimePickerCancel.
        timePickerDialog = new CallbackTimePickerDialog(this, (view, hourOfDay, minute1) -> onTimeSet(type, view, hourOfDay, minute1), hour, minute, true);
        timePickerDialog.setListener((view, hourOfDay, minute1) -> updatePickedTime(th, view, hourOfDay, minute1));
        timePickerDialog.setOnCancelListener(dialog -> onTimePickerCancel(type, th, dialog));
        if (!timePickerDialog.isShowing()) {
            DialogUtils.safeShow(timePickerDialog);
        }
    }

    /**
     * 时间选择确认，更新偏好中夜间模式的相关设置
     *
     * @param type       0：设置开始时间；1：设置结束时间
     * @param view       时间控件
     * @param hourOfDay  小时
     * @param minute     分钟
     */
    private void onTimeSet(final int type, TimePicker view, int hourOfDay, int minute) {
        if (PatchProxy.proxy(new Object[]{type, view, hourOfDay, minute}, this, redirector, false, 1966).isSupported) {
            return;
        }
        String time;
        // Formats as H:MM with the hour unpadded, the same shape as the defaults: 7 and 30 give
        // 7:30, 22 and 0 give 22:00. Keeping one shape lets the string comparison below catch
        // equal start and end times.
        if (minute >= 10) {
            time = hourOfDay + ":" + minute;
        } else {
            time = hourOfDay + ":0" + minute;
        }

        // A new time equal to the opposite end is refused with a toast and the old value kept, so
        // this dialog cannot set start and end to the same time.
        if (type == 0) {
            if (!TextUtils2.isNonEmptyEqual(time, nightMode.getEnd_time())) {
                nightMode.setStart_time(time);
            } else {
                MyToast.show(this, getString(R.string.start_end_same));
            }
        } else if (type == 1) {
            if (!TextUtils2.isNonEmptyEqual(time, nightMode.getStart_time())) {
                nightMode.setEnd_time(time);
            } else {
                MyToast.show(this, getString(R.string.start_end_same));
            }
        }

        // Dismisses only while the page is still alive and the dialog is still showing.
        if (!isFinishing() && timePickerDialog.isShowing()) {
            timePickerDialog.dismiss();
        }

        // Saving and reapplying run whether or not the time was accepted; the event logs the
        // picked time under the start or end key, chosen by type.
        saveNightModeTime();
        applyNightModeTheme();

        //日志--设置夜间模式时间
        EventLogger.log(this, Event.create(TrackEvents.SET_NIGHT_MODE_TIME_EVENT)
                .addParams(TrackNames.SET_CONFIRM_KEY, TrackValues.DETERMINE)
                .addParams(type == 0 ? TrackNames.START_TIME_KEY : TrackNames.END_TIME_KEY, time));
    }

    /**
     * 用户改变了时间选择，将暂存的时间更新
     *
     * @param th         暂存的时间数组，实际为字符串数组，用此种方式为了使它能在内部类中被赋值，实际值保存在数组第一个元素中
     */
    private static void updatePickedTime(String[] th, TimePicker view, int hourOfDay, int minute) {
        // Static, so the proxy call passes null as the target instance.
        if (PatchProxy.proxy(new Object[]{th, view, new Integer(hourOfDay), new Integer(minute)}, null, redirector, true, 1963).isSupported) {
            return;
        }
        // Same H:MM format as onTimeSet; the result goes into th[0], the slot the cancel log
        // reads.
        String time;
        if (minute >= 10) {
            time = hourOfDay + ":" + minute;
        } else {
            time = hourOfDay + ":0" + minute;
        }
        th[0] = time;
    }

    /**
     * 时间选择取消时，记录日志
     *
     * @param type       0：设置开始时间；1：设置结束时间
     */
    private void onTimePickerCancel(final int type, String[] th, DialogInterface dialog) {
        if (PatchProxy.proxy(new Object[]{type, th, dialog}, this, redirector, false, 1958).isSupported) {
            return;
        }
        // Logs the last time the picker showed, taken from th[0], with the cancel marker;
        // nightMode and storage are left unchanged.
        EventLogger.log(this, Event.create(TrackEvents.SET_NIGHT_MODE_TIME_EVENT)
                .addParams(TrackNames.SET_CONFIRM_KEY, TrackValues.CANCEL)
                .addParams(type == 0 ? TrackNames.START_TIME_KEY : TrackNames.END_TIME_KEY, th[0]));
    }


    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, redirector, false, 1960);
        if (patchProxyResult.isSupported) {
            return (PageInfo) patchProxyResult.result;
        }
        // Created once on first use and reused by later calls.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create(TrackPages.PREVIEW_SETTINGS_PAGE);
        }
        return currentPageInfo;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, redirector, false, 1965).isSupported) {
            return;
        }
        // The onTrace calls bracket the super call, with true marking the start and false the end.
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.setting.PreferenceActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.setting.PreferenceActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, redirector, false, 1951).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.setting.PreferenceActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.setting.PreferenceActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : 0)}, this, redirector, false, 1961).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.setting.PreferenceActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * String keys and values for the tracking events logged above; the groups mix event names and
     * parameter keys, e.g. NIGHT_MODE_STATUS_KEY sits in TrackNames while NIGHT_MODE_TYPE_KEY sits
     * in TrackEvents, so go by each constant's string rather than its group.
     */
    public interface TrackConstants {

        interface TrackNames {
            String NIGHT_MODE_STATUS_KEY = "night_mode_status";
            String START_TIME_KEY = "start_time";
            String END_TIME_KEY = "end_time";
            String SET_CONFIRM_KEY = "set_confirm";
            String OPEN_LARGE_PRINT_MODE_EVENT = "open_large_print_mode";
            String ENTER_SETTINGS_SELECTION_EVENT = "enter_settings_selection";
        }

        interface TrackEvents {
            String OPEN_NIGHT_MODE_EVENT = "open_night_mode";
            String SET_NIGHT_MODE_TIME_EVENT = "set_night_mode_time";
            String NIGHT_MODE_TYPE_KEY = "night_mode_type";
            String MODE_STATUS_KEY = "mode_status";
        }

        interface TrackValues {
            String ON = "on";
            String OFF = "off";
            String MANUAL_STARTING = "manual_starting";
            String SCHEDULED_STARTING = "scheduled_starting";
            String DETERMINE = "determine";
            String CANCEL = "cancel";
        }

        interface TrackPages {
            String PREVIEW_SETTINGS_PAGE = "preview_settings";
        }
    }

}
