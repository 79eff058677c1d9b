/*
 * Runs the older settings screens against one local server. Its answers come from a per-test map
 * of path to JSON, and its handler records each request to a mapped path in arrival order, with
 * the body URL-decoded. Most tests fill the map, sign in where needed and start the screen as its
 * caller would. They wait for the load requests and the switch drawables, tap a switch, then check
 * both the new drawable and the save request's body. The night mode, about and settings tests
 * check local state, dialogs, started intents and logged events instead. Every wait goes through
 * waitUntil, which asserts once await returns.
 */
package com.calvito.bcywebview.biz.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.bcywebview.base.applog.stay.StayLinkManagerTest;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.biz.user.cmc.login.LoginInterceptor;
import com.garnomex.commonbiz.model.NightMode;
import com.garnomex.commonbiz.updater.UpdateRedDotChecker;
import com.garnomex.commonbiz.util.NightModeUtil;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.pass.PassManager;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.ss.android.common.applog.AppLog;
import com.ss.android.update.UpdateServiceImpl;
import com.tencent.mmkv.ShadowMMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The older settings page's privacy and publish screens, each opened through its own start as the
 * older settings page opens them (and the ask setting as the notification screen opens it, behind
 * the login checkpoint), the older home-timeline switches and night mode: each reads its switches from the server on this machine and a tap saves
 * the new value, the screen following the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class LegacySettingScreensTest {
    private LocalServer server;
    /**
     * Entries are "path body"; in each test index 0 is the screen's first load request, so save
     * requests sit after the loads.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * The handler returns null for paths not in the map and records only mapped paths, so each
     * test puts its keys before the screen starts.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // The app's own start-up requests may reach this server too: only the settings' own.
            if (answers.containsKey(path)) {
                // URL-decoding makes JSON in the body searchable as text, for example %22key%22
                // becomes "key".
                requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            }
            return answers.get(path);
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // The identity function is passed as the encryptor, so the recorded bodies can be searched
        // for plain JSON keys.
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void notificationShowsTheServerSettingsAndSavesATap() throws Exception {
        // The user settings answer feeds the private message row: send "follow" shows as
        // privatemessage_select_one.
        answers.put("/apiv2/user/setting/get", "{\"status\":1,\"data\":{\"message\":{\"send\":\"follow\"}}}");
        // circle_user_join false and circle_post_count true make the two rows start off and on.
        answers.put("/apiv2/user/setting/notify/list", "{\"status\":1,\"data\":{\"units\":["
                + "{\"key\":\"circle_user_join\",\"value\":false},{\"key\":\"circle_post_count\",\"value\":true}]}}");
        answers.put("/apiv2/user/setting/notify/save", "{\"status\":1,\"data\":null}");
        signIn();
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationSettingActivity.start(settings);
        Intent intent = Shadows.shadowOf(settings).getNextStartedActivity();
        NotificationSettingActivity activity = Robolectric.buildActivity(NotificationSettingActivity.class, intent).setup().get();
        ImageView joining = activity.findViewById(R.id.following_user_joining_circle);
        ImageView updates = activity.findViewById(R.id.circle_update);
        TextView status = activity.findViewById(R.id.tv_private_setting_status);

        // Waits for both loads: two recorded requests, the joining switch set off and the status
        // text filled in.
        waitUntil(() -> requests.size() == 2 && resId(joining) == R.drawable.switch_off
                && status.getText().length() > 0);
        assertEquals(activity.getString(R.string.privatemessage_select_one), status.getText().toString());
        assertEquals(R.drawable.switch_on, resId(updates));

        // Tapping the switch that is on sends the new value false as request 2, after the two
        // loads, and the switch turns off.
        updates.performClick();
        waitUntil(() -> resId(updates) == R.drawable.switch_off);
        assertTrue(requests.get(2), requests.get(2).startsWith("/apiv2/user/setting/notify/save ")
                && requests.get(2).contains("\"key\":\"circle_post_count\"") && requests.get(2).contains("\"value\":false"));
    }

    @Test
    public void askSettingShowsTheSavedOptionAndSavesAnother() throws Exception {
        // anonymous 2 is the saved option: it shows the fans mark and hides the deny mark.
        answers.put("/apiv2/ask/index", "{\"status\":1,\"data\":{\"anonymous\":2}}");
        answers.put("/apiv2/ask/doSaveSet", "{\"status\":1,\"data\":null}");
        // Registers the login checkpoint under "login", and the sign-in below makes the user
        // signed in before the start call.
        PassManager.register("login", new LoginInterceptor());
        signIn();
        Activity notifications = Robolectric.buildActivity(Activity.class).setup().get();
        AskSettingActivity.start(notifications);
        Intent intent = Shadows.shadowOf(notifications).getNextStartedActivity();
        AskSettingActivity activity = Robolectric.buildActivity(AskSettingActivity.class, intent).setup().get();
        View fans = activity.findViewById(R.id.fans_iv);
        View deny = activity.findViewById(R.id.deny_iv);

        // One request, the ask index load, and the deny mark hidden mean the saved option has been
        // applied.
        waitUntil(() -> requests.size() == 1 && deny.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, fans.getVisibility());

        // Choosing deny sends anonymous as the string "3" and moves the mark from fans to deny.
        activity.findViewById(R.id.rl_deny).performClick();
        waitUntil(() -> deny.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fans.getVisibility());
        assertTrue(requests.get(1), requests.get(1).startsWith("/apiv2/ask/doSaveSet ")
                && requests.get(1).contains("\"anonymous\":\"3\""));
    }

    /**
     * Signs in user 42 through LocalServer; tests that do not call this run signed out.
     */
    private void signIn() throws Exception {
        LocalServer.signIn(42);
    }

    @Test
    public void privacyShowsTheServerSwitchesAndSavesATap() throws Exception {
        answers.put("/apiv2/user/setting/privacy/list", "{\"status\":1,\"data\":{\"units\":["
                + "{\"key\":\"following\",\"value\":false},{\"key\":\"follower\",\"value\":true}]}}");
        answers.put("/apiv2/user/setting/privacy/save", "{\"status\":1,\"data\":null}");
        // The privacy screen is started without signing in.
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacySettingActivity.start(settings);
        Intent intent = Shadows.shadowOf(settings).getNextStartedActivity();
        PrivacySettingActivity activity = Robolectric.buildActivity(PrivacySettingActivity.class, intent).setup().get();
        ImageView follows = activity.findViewById(R.id.my_follow_iv);
        ImageView fans = activity.findViewById(R.id.my_fans_iv);

        // getDrawable is null until an answer sets a switch image, so it is checked before resId
        // reads the drawable's source.
        waitUntil(() -> follows.getDrawable() != null && resId(follows) == R.drawable.switch_off);
        assertEquals(R.drawable.switch_on, resId(fans));

        follows.performClick();
        waitUntil(() -> resId(follows) == R.drawable.switch_on);
        // Exactly two requests are recorded: the list load and one save for the tapped key.
        assertEquals(2, requests.size());
        assertTrue(requests.get(1), requests.get(1).startsWith("/apiv2/user/setting/privacy/save ")
                && requests.get(1).contains("\"key\":\"following\"") && requests.get(1).contains("\"value\":true"));
    }

    @Test
    public void publishShowsTheServerAiSwitchAndSavesATap() throws Exception {
        answers.put("/apiv2/user/setting/firstpicbyaistatus", "{\"status\":1,\"data\":{\"value\":false}}");
        // The save answer itself carries value true, and after the tap the switch is expected to
        // show on.
        answers.put("/apiv2/user/setting/setfirstpicbyai", "{\"status\":1,\"data\":{\"value\":true}}");
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        PublishSettingActivity.start(settings);
        Intent intent = Shadows.shadowOf(settings).getNextStartedActivity();
        PublishSettingActivity activity = Robolectric.buildActivity(PublishSettingActivity.class, intent).setup().get();
        ImageView aiSwitch = activity.findViewById(R.id.ai_select_front_cover_iv);

        // Waits for the status load before tapping, so the tap acts on the loaded value false.
        waitUntil(() -> requests.size() == 1);
        aiSwitch.performClick();
        waitUntil(() -> aiSwitch.getDrawable() != null && resId(aiSwitch) == R.drawable.switch_on);
        assertTrue(requests.get(1), requests.get(1).startsWith("/apiv2/user/setting/setfirstpicbyai ")
                && requests.get(1).contains("\"value\":true"));
    }

    @Test
    public void timelineShowsTheServerSwitchesAndFlipsOneTheServerTakes() throws Exception {
        // coser 1 with drawer and traitor 0 shows the cos switch on and the draw switch off.
        answers.put("/apiv2/user/setting/get", "{\"status\":1,\"data\":{\"timeline\":{\"coser\":1,\"drawer\":0,\"traitor\":0}}}");
        answers.put("/api/setting/update", "{\"status\":1,\"message\":\"ok\"}");
        signIn();
        List<Object> changed = new CopyOnWriteArrayList<>();
        // Registers a watcher keyed by this class to catch the change event. It is removed at the
        // end because BaseObserver.getInstance hands out a shared instance.
        BaseObserver.getInstance().addWatcher(LegacySettingScreensTest.class, new BaseWatcher() {
            @Override
            public void onEventHappen(int operation, String origin, Object data) {
                changed.add(data);
            }

            @Override
            public boolean isFinish() {
                return false;
            }
        });
        MainSettingActivity activity = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        ImageView cos = activity.findViewById(R.id.cos_iv);
        ImageView draw = activity.findViewById(R.id.draw_iv);

        waitUntil(() -> requests.size() == 1 && resId(cos) == R.drawable.switch_on);
        assertEquals(R.drawable.switch_off, resId(draw));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mulit_settings).getVisibility());

        // The cos switch flips only once the server takes the update.
        cos.performClick();
        waitUntil(() -> resId(cos) == R.drawable.switch_off);
        // The update is form data, so turning the cos switch off shows as coser=0.
        assertTrue(requests.get(1), requests.get(1).startsWith("/api/setting/update ") && requests.get(1).contains("coser=0"));
        activity.onBackPressed();
        // Leaving after one change notifies the watcher exactly once.
        assertEquals(1, changed.size());
        BaseObserver.getInstance().removeWatcher(LegacySettingScreensTest.class);
    }

    @Test
    public void nightModeSwitchSavesTheModeAndRefusesAStartAtTheEnd() throws Exception {
        MyToast.init(RuntimeEnvironment.getApplication());
        try {
            showAndChangeNightMode();
        } finally {
            // The preferences behind the saved mode outlive the test (SPHelper keeps them): the next test's default.
            NightModeUtil.saveNightMode(new NightMode());
        }
    }

    private void showAndChangeNightMode() {
        // Built without server answers, because the night mode comes from local preferences.
        NightSettingActivity activity = Robolectric.buildActivity(NightSettingActivity.class).setup().get();
        ImageView night = activity.findViewById(R.id.night_iv);
        TextView start = activity.findViewById(R.id.start_time_tv);
        // With night mode off, the time rows are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.content_line).getVisibility());

        night.performClick();
        assertEquals(R.drawable.switch_on, resId(night));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_line).getVisibility());
        assertTrue(NightModeUtil.getNightMode().is_open());
        // Turning night mode on saves it as open and shows the default start time 22:00.
        assertEquals("22:00", start.getText().toString());

        activity.findViewById(R.id.start_time_line).performClick();
        // 8:00 as the start is refused with the start_end_same toast, and the saved start stays
        // 22:00.
        activity.onTimeSet(0, null, 8, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.start_end_same), ShadowToast.getTextOfLatestToast());
        assertEquals("22:00", NightModeUtil.getNightMode().getStart_time());
        // 23:05 is accepted, shown with two-digit minutes and saved as the start time.
        activity.onTimeSet(0, null, 23, 5);
        assertEquals("23:05", start.getText().toString());
        assertEquals("23:05", NightModeUtil.getNightMode().getStart_time());
    }

    /**
     * Returns the resource id Robolectric recorded when the drawable was loaded; callers that may
     * run before any image is set check getDrawable() != null first.
     */
    private static int resId(ImageView view) {
        return Shadows.shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Asserts again after await returns, so the test fails here if the condition is still false.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        LocalServer.await(condition);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aboutShowsTheVersionOpensTheAgreementAndShowsTheDebugInfoOnTheFifthTap() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        // createIntent is how the settings page opens the about screen, so the screen is built
        // from that intent.
        AboutBcyActivity about = Robolectric.buildActivity(AboutBcyActivity.class, AboutBcyActivity.createIntent(settings)).setup().get();
        assertEquals(about.getString(R.string.about_bcy), ((TextView) about.findViewById(R.id.title)).getText().toString());
        assertEquals(about.getString(R.string.version, App.getBDVersionName()),
                ((TextView) about.findViewById(R.id.version_name)).getText().toString());

        about.findViewById(R.id.rl_agreement).performClick();
        Intent web = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(com.garnomex.biz.web.activity.WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(about.getString(R.string.agreement_url), web.getStringExtra("param_url"));

        TextView info = about.findViewById(R.id.version_info);
        // Four taps leave the version text as it was; the fifth replaces it with the debug text
        // that starts with the long-press prefix.
        for (int i = 0; i < 4; i++) {
            info.performClick();
        }
        assertFalse(info.getText().toString().startsWith("长按复制"));
        info.performClick();
        assertTrue(info.getText().toString().startsWith("长按复制"));
    }

    @Test
    public void aboutLogsTheUpdateDialogChoiceAsTheUserMadeIt() throws Exception {
        // captureEvents collects logged events into this list; the logger is cleared in finally.
        List<JSONObject> events = StayLinkManagerTest.captureEvents();
        // A newer version 200 makes the update row show the dialog; finally resets it and hides
        // the red dot so later tests see no update.
        UpdateServiceImpl.setLatestVersion(200, "fixes", false);
        try {
            AboutBcyActivity about = Robolectric.buildActivity(AboutBcyActivity.class).setup().get();
            about.findViewById(R.id.update_version).performClick();
            // continue_share is the update-now button and is logged as 1; close is logged as 0.
            ShadowDialog.getLatestDialog().findViewById(R.id.continue_share).performClick();
            // Waits until the first choice appears among the logged events before the second
            // dialog is opened.
            LocalServer.await(() -> updateChoices(events).size() == 1);
            assertEquals(List.of("1"), updateChoices(events));
            about.findViewById(R.id.update_version).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
            LocalServer.await(() -> updateChoices(events).size() == 2);
            assertEquals(List.of("1", "0"), updateChoices(events));
        } finally {
            AppLog.setLogger(null);
            UpdateServiceImpl.setLatestVersion(0, null, false);
            UpdateRedDotChecker.hideRedDot();
        }
    }

    /** The is_update of each update dialog click logged so far: 1 for "update now", 0 for the close button. */
    private static List<String> updateChoices(List<JSONObject> events) {
        List<String> choices = new ArrayList<>();
        // Only version_update_notice_click events count; each adds its params' is_update in the
        // order logged.
        for (JSONObject event : events) {
            if ("version_update_notice_click".equals(event.optString("event"))) {
                choices.add(event.optJSONObject("params").optString("is_update"));
            }
        }
        return choices;
    }

    @Test
    public void settingsShowsTheSignedInRowsAndOpensTheBlockList() throws Exception {
        signIn();
        // Signed in, the settings page shows the logout row and the adolescent mode as closed.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(settings.getString(R.string.setting), ((TextView) settings.findViewById(R.id.base_action_bar_title)).getText().toString());
        assertEquals(settings.getString(R.string.version, App.getBDVersionName()),
                ((TextView) settings.findViewById(R.id.version_code)).getText().toString());
        assertEquals(settings.getString(R.string.adolescent_mode_close),
                ((TextView) settings.findViewById(R.id.tv_adolescent_status)).getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_logout).getVisibility());
        TextView cacheSize = settings.findViewById(R.id.tv_cache_size);
        // The cache size is filled in after setup, so the wait runs until the text ends in "B".
        waitUntil(() -> cacheSize.getText().toString().endsWith("B"));

        settings.findViewById(R.id.rl_blockSetting).performClick();
        assertEquals(com.calvito.bcywebview.biz.setting.bansetting.BlockListActivity.class.getName(),
                Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsClearsTheCacheAfterTheConfirmAndShowsItEmpty() throws Exception {
        // Signed out here, so the logout row stays hidden.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.rl_logout).getVisibility());
        // A file in the cache directory gives the clear something to delete.
        File cached = new File(settings.getCacheDir(), "cached.bin");
        assertTrue(cached.createNewFile());

        settings.findViewById(R.id.rl_clear).performClick();
        // tv_dialog_action is the confirm button; the clear runs only after it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_action).performClick();
        waitUntil(() -> !cached.exists());
        // Advances the main looper by 1800 ms so work the clear posted with a delay runs before
        // the size is read.
        ShadowLooper.idleMainLooper(1800, TimeUnit.MILLISECONDS);
        // With the cache emptied, the size reads "0.0B".
        assertEquals("0.0B", ((TextView) settings.findViewById(R.id.tv_cache_size)).getText().toString());
    }

    @Test
    public void settingsLogsOutAfterTheConfirmAndOpensTheLogin() throws Exception {
        signIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_action).performClick();
        // After the confirm, logging out ends with the quick login screen being started.
        waitUntil(loginStarted(settings));
    }

    @Test
    public void settingsAsksASignedOutUserToSignInBeforeTheBlockList() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_blockSetting).performClick();
        // Signed out, the block list row starts the login instead of the list.
        waitUntil(loginStarted(settings));
    }

    /** True once the activity has started the login screen (the intents it starts are read once each). */
    private static BooleanSupplier loginStarted(Activity activity) {
        // The array holds the result across polls, because each started intent is returned only
        // once.
        boolean[] seen = {false};
        return () -> {
            // Drains every intent queued since the last poll, so the login intent is found even
            // when others were started before it.
            for (Intent started; (started = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
                seen[0] |= started.getComponent().getClassName().endsWith(".QuickLoginActivity");
            }
            return seen[0];
        };
    }
}
