/*
 * Starts the browse settings screen from a plain host activity through its static start call, then
 * builds the screen from the intent that call queued. It checks the action bar title against the
 * browse settings string and checks that clicking the bar's home view finishes the screen.
 * App.onCreate runs on the Robolectric application before any activity is built.
 */
package com.calvito.bcywebview.biz.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.garnomex.commbizwidget.R;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The browse settings screen, opened through its start call as the settings screen does: its action bar shows the
 * screen's title and the bar's back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class BrowseSettingActivityTest {

    @Test
    public void showsTitleAndBackCloses() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        try (ActivityController<Activity> starter = Robolectric.buildActivity(Activity.class).setup()) {
            BrowseSettingActivity.start(starter.get());
            // Robolectric records the intent on the host instead of launching anything, so the
            // intent is read back here and used to build the screen by hand.
            Intent started = shadowOf(starter.get()).getNextStartedActivity();
            assertEquals(BrowseSettingActivity.class.getName(), started.getComponent().getClassName());

            try (ActivityController<BrowseSettingActivity> controller = Robolectric.buildActivity(BrowseSettingActivity.class, started).setup()) {
                BrowseSettingActivity activity = controller.get();
                TextView title = activity.findViewById(R.id.base_action_bar_title);
                assertEquals(app.getString(com.garnomex.biz.base.R.string.browse_settings), title.getText().toString());
                // The home view acts as back: its click finishes the activity, and isFinishing
                // reports that without the activity being destroyed.
                activity.findViewById(R.id.base_action_bar_home).performClick();
                assertTrue(activity.isFinishing());
            }
        }
    }
}
