/*
 * Walks the settings screen through loading, the switch toggle and an intro edit, against a
 * LocalApi whose lambda answers by path suffix. A one-element array holds the payment state so the
 * lambda can change it: setPaymentStatus sets it true, and every later getSettings reports that.
 * api.waitFor(n) blocks until n requests have arrived, and api.paths keeps their order. Indices 0
 * to 3 are getSettings, setPaymentStatus, getSettings and setIntro.
 */
package com.calvito.bcywebview.biz.main.mineinfo.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.LocalApi;
import com.garnomex.app.LocalServer;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older reward settings: loads the open state and intro from the server on this machine, a tap on the switch
 * asks for the other state and shows it once the settings are read back, and the intro line opens the intro
 * editor, which saves the new intro and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class RewardSettingActivityTest {
    @Test
    public void showsTheSettingsTogglesTheSwitchAndSavesTheIntro() throws Exception {
        // An array so the lambda can write to it; it stays false until setPaymentStatus arrives.
        boolean[] opened = {false};
        try (LocalApi api = new LocalApi("/api/reward/", path -> {
            if (path.endsWith("/setPaymentStatus")) {
                opened[0] = true;
                return "null";
            }
            return path.endsWith("/getSettings")
                    ? "{\"payment\":" + opened[0] + ",\"intro\":\"Thanks <b>all</b>\"}" : "null";
        })) {
            LocalServer.signIn(42);
            RewardSettingActivity settings = Robolectric.buildActivity(RewardSettingActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), RewardSettingActivity.class)).setup().get();
            api.waitFor(1);
            assertEquals("/api/reward/getSettings", api.paths.get(0));
            assertEquals(settings.getString(R.string.feed_setting),
                    ((TextView) settings.findViewById(R.id.base_action_bar_title)).getText().toString());
            // The switch is not selected because the first getSettings reported payment false.
            assertFalse(settings.findViewById(R.id.switch_iv).isSelected());
            assertEquals("Thanks all", ((TextView) settings.findViewById(R.id.feed_intro)).getText().toString());

            settings.findViewById(R.id.switch_iv).performClick();
            // The toggle sends setPaymentStatus and then rereads the settings; the switch shows
            // selected only after the second getSettings reports true.
            api.waitFor(3);
            assertEquals("/api/reward/setPaymentStatus", api.paths.get(1));
            assertEquals("/api/reward/getSettings", api.paths.get(2));
            assertTrue(settings.findViewById(R.id.switch_iv).isSelected());

            settings.findViewById(R.id.feed_line).performClick();
            // The started intent is passed unchanged into the editor, so the editor receives
            // whatever extras the settings screen put in it.
            Intent editor = shadowOf(settings).getNextStartedActivity();
            assertEquals(ChangeRewardActivity.class.getName(), editor.getComponent().getClassName());
            ChangeRewardActivity change = Robolectric.buildActivity(ChangeRewardActivity.class, editor).setup().get();
            EditText intro = change.findViewById(R.id.et_desc);
            // The editor starts with the intro as displayed, without its tags.
            assertEquals("Thanks all", intro.getText().toString());
            intro.setText("New intro");
            // "New intro" is 9 characters.
            assertEquals("9", ((TextView) change.findViewById(R.id.show_length)).getText().toString());
            change.findViewById(R.id.base_action_bar_right_text).performClick();
            api.waitFor(4);
            assertEquals("/api/reward/setIntro", api.paths.get(3));
            // After sending setIntro the editor finishes.
            assertTrue(change.isFinishing());
        }
    }
}
