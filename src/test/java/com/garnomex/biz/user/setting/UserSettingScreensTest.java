/*
 * Opens each settings sub-page by the route a user takes, either a click on a SettingActivity row
 * or a call on the IUserService that CMC returns, then checks what the page shows or stores. Tests
 * that need data start a LocalServer whose handler answers only the listed paths with fixed JSON
 * and returns null for all others. They sign in user 7 and wait with LocalServer.await until the
 * page has drawn the answer before asserting. The next helper joins the steps by turning the
 * host's last started Intent into the built target activity.
 */
package com.garnomex.biz.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
import com.garnomex.biz.user.mode.ModeManager;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.base.sp.SharedPrefsStore;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings pages that the settings list and the user service open: the linked accounts and the notification
 * settings from the server on this machine, the personalised-recommendation switch, and the video auto-play switches
 * that the player reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class UserSettingScreensTest {

    /**
     * Takes the host's next started Intent, fails if it targets another class, then builds the
     * target through setup, so its create, start and resume have all run before the caller reads
     * any views.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void theAccountEntryShowsTheLinkedAccounts() throws Exception {
        // The try block closes the server when the test ends, even after a failed assertion. The
        // relevance path answers with three accounts: qq and mobile bound, weibo unbound with an
        // empty name.
        try (LocalServer server = LocalServer.start((path, body) -> path.equals("/apiv2/token/relevance")
                ? "{\"status\":1,\"data\":{\"qq\":{\"name\":\"Penguin\",\"bind\":true},\"weibo\":{\"name\":\"\",\"bind\":false},"
                + "\"mobile\":{\"name\":\"138****0000\",\"bind\":true}}}"
                : null)) {
            // The page is built only after sign-in, so it sees user 7 from its first load.
            LocalServer.signIn(7);
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            settings.findViewById(R.id.account_settings).performClick();
            UserRelevanceActivity accounts = next(settings, UserRelevanceActivity.class);
            TextView qq = accounts.findViewById(R.id.tv_bind_qq);
            // The answer is applied after the request returns, not while the view is being set up.
            // Waiting on the label's text ties the checks below to the moment the answer is drawn.
            LocalServer.await(() -> qq.getText().toString().contains("Penguin"));

            // qq_name is a format string, so the label must equal it filled in with the account
            // name.
            assertEquals(accounts.getString(R.string.qq_name, "Penguin"), qq.getText().toString());
            // An unbound account shows the bare weibo label instead of a name.
            assertEquals(accounts.getString(R.string.weibo), ((TextView) accounts.findViewById(R.id.tv_bind_weibo)).getText().toString());
            assertEquals("138****0000", ((TextView) accounts.findViewById(R.id.tv_phone_num)).getText().toString());
        }
    }

    @Test
    public void changingThePasswordWithoutAPhoneAsksToBindOne() throws Exception {
        // This answer has no mobile entry, so the account has no phone.
        try (LocalServer server = LocalServer.start((path, body) -> path.equals("/apiv2/token/relevance")
                ? "{\"status\":1,\"data\":{\"qq\":{\"name\":\"Penguin\",\"bind\":true}}}"
                : null)) {
            LocalServer.signIn(7);
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            settings.findViewById(R.id.account_settings).performClick();
            UserRelevanceActivity accounts = next(settings, UserRelevanceActivity.class);
            TextView qq = accounts.findViewById(R.id.tv_bind_qq);
            // Waits for the load, so the password tap sees an account without a phone rather than
            // the empty starting state.
            LocalServer.await(() -> qq.getText().toString().contains("Penguin"));

            accounts.findViewById(R.id.tv_changePwd).performClick();

            // Only checks that a dialog is showing, not its text or buttons.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void theNotificationEntryShowsTheServersSettings() throws Exception {
        // Two paths are answered: the user settings, with message.send set to follow, and the
        // notify list, with one unit switched off.
        try (LocalServer server = LocalServer.start((path, body) -> path.equals("/apiv2/user/setting/get")
                ? "{\"status\":1,\"data\":{\"message\":{\"send\":\"follow\"}}}"
                : path.equals("/apiv2/user/setting/notify/list")
                ? "{\"status\":1,\"data\":{\"units\":[{\"key\":\"circle_user_join\",\"value\":false}]}}"
                : null)) {
            LocalServer.signIn(7);
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            settings.findViewById(R.id.notification_setting).performClick();
            NotificationSettingActivity page = next(settings, NotificationSettingActivity.class);
            ImageView joining = page.findViewById(R.id.following_user_joining_circle);
            TextView status = page.findViewById(R.id.tv_private_setting_status);
            // The two views fill in from separate requests, so the wait covers both the status
            // text and the switch image.
            LocalServer.await(() -> status.getText().length() > 0 && shadowOf(joining.getDrawable()).getCreatedFromResId() == R.drawable.switch_off);

            // The follow value is shown as the privatemessage_select_one string.
            assertEquals(page.getString(R.string.privatemessage_select_one), status.getText().toString());
            assertEquals(R.drawable.switch_off, shadowOf(joining.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void theRecommendationSwitchTurnsRecommendationsOffAndCloses() {
        Activity about = Robolectric.buildActivity(Activity.class).setup().get();
        // No server runs here; the checks read ModeManager's in-process flag.
        CMC.getService(IUserService.class).goNoRecommendSetting(about);
        PersonalizedRecommendActivity page = next(about, PersonalizedRecommendActivity.class);
        assertFalse(ModeManager.INSTANCE.isNoRecommend());

        ImageView toggle = page.findViewById(R.id.switch_no_recommend);
        // The picture is switch_on while isNoRecommend is false: it shows recommendations as on,
        // the opposite of the flag's name.
        assertEquals(R.drawable.switch_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        assertTrue(ModeManager.INSTANCE.isNoRecommend());
        assertTrue(page.isFinishing());
    }

    @Test
    public void theVideoSwitchesKeepWhatThePlayerReads() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        CMC.getService(IUserService.class).goVideoSettingActivity(settings);
        VideoSettingActivity page = next(settings, VideoSettingActivity.class);
        assertEquals(page.getString(R.string.browse_settings),
                ((TextView) page.findViewById(R.id.base_action_bar_title)).getText().toString());

        ViewGroup wifi = page.findViewById(R.id.switcher_wifi_auto_play);
        ViewGroup mobile = page.findViewById(R.id.switcher_mobile_auto_play);
        // Each switcher is a group whose first child is the label and whose second child is the
        // toggle, so getChildAt(1) is what a user taps.
        assertEquals(page.getString(R.string.wifi_auto_play_all), ((TextView) wifi.getChildAt(0)).getText().toString());
        // Wi-Fi auto-play starts on, mobile off; a tap on each switch turns it over where the player looks.
        wifi.getChildAt(1).performClick();
        mobile.getChildAt(1).performClick();
        // The two settings are stored in different types: Wi-Fi as an int where 0 is off, mobile
        // as a boolean. The read defaults, 1 and false, match the starting states, so the values
        // asserted can only come from the taps.
        assertEquals(0, SharedPrefsStore.getInt2(page.getString(R.string.pref_wifi_auto_play), 1));
        assertTrue(SharedPrefsStore.getBoolean2(page.getString(R.string.pref_mobile_auto_play), false));
    }
}
