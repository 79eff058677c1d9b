/*
 * Opens the preference page through ServiceNavigator from a plain host activity, then builds the
 * page from the intent the host recorded. App and KV are initialised first so the saved night mode
 * can be read back through NightModeUtil. The test checks the defaults the page shows and that one
 * tap on the manual night switch saves an open, manual night mode.
 */
package com.calvito.bcywebview.biz.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.NightMode;
import com.garnomex.commonbiz.service.ServiceNavigator;
import com.garnomex.commonbiz.util.NightModeUtil;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The preference page as the settings page opens it: the night mode it shows, and the manual switch that it saves. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PreferenceActivityTest {

    @Test
    public void manualSwitchSavesNightModeOpen() {
        App.onCreate(RuntimeEnvironment.getApplication());
        KV.init(RuntimeEnvironment.getApplication());
        // The host only gives ServiceNavigator.start a context; its next started intent is the
        // page's intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceNavigator.start(host, PreferenceActivity.class);
        PreferenceActivity activity = Robolectric.buildActivity(PreferenceActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();

        assertEquals(activity.getString(R.string.base_preference_settings),
                ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString());
        // With nothing saved yet, the start time reads 22:00 and the content line is hidden.
        assertEquals("22:00", ((TextView) activity.findViewById(R.id.start_time_tv)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.content_line).getVisibility());

        // A single click saves a mode that is open, manual, and has end time "8:00", with the hour
        // not zero-padded.
        activity.findViewById(R.id.manual_night_switch).performClick();

        NightMode saved = NightModeUtil.getNightMode();
        assertTrue(saved.is_open());
        assertTrue(saved.isManualOpen());
        assertEquals("8:00", saved.getEnd_time());
        // Afterwards the manual switch is selected and night_iv is not.
        assertTrue(activity.findViewById(R.id.manual_night_switch).isSelected());
        assertFalse(activity.findViewById(R.id.night_iv).isSelected());
    }
}
