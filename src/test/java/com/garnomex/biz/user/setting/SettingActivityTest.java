/*
 * Drives the settings screen under Robolectric with MMKV shadowed. Each test starts it from a
 * plain host activity through SettingActivity.start, takes the Intent that call records, and
 * builds the screen from that Intent, so the screen sees the same extras as a real launch. The
 * first test finds rows by their visible text and follows the About click to the next screen. The
 * second builds the screen again after pointing the application at a fresh zip and clearing App's
 * cached channel fields, so the channel is read anew.
 */
package com.garnomex.biz.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvito.bcywebview.biz.debug.DebugToolActivity;
import com.garnomex.biz.user.R;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The settings screen as the Mine page's settings button starts it: its bar carries the title, its entries show their
 * words, and a tap on the About entry opens the about screen with its own title; only a local_test build shows the
 * Events row, which opens the debug tool.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class SettingActivityTest {

    /**
     * A fresh directory for each test, deleted after it; it holds the zip whose path becomes the
     * application's sourceDir.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void settingsListEntriesAndOpensAbout() {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        SettingActivity.start(mine);
        // start only records the launch on the host's shadow; nothing runs until this Intent is
        // built into an activity below.
        Intent intent = shadowOf(mine).getNextStartedActivity();

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();

        TextView title = settings.findViewById(R.id.base_action_bar_title);
        assertEquals(settings.getString(R.string.setting), title.getText().toString());
        // android.R.id.content is the whole content area, so the text searches cover every row the
        // layout inflates.
        View root = settings.findViewById(android.R.id.content);
        assertNotNull(find(root, "Clear cache"));
        assertNotNull(find(root, "Log out"));
        View about = find(root, "About");
        // The matched TextView is a label that may sit inside a clickable row, so parents are
        // climbed until one has a listener; the loop assumes some ancestor has one.
        while (!about.hasOnClickListeners()) {
            about = (View) about.getParent();
        }
        about.performClick();

        Intent started = shadowOf(settings).getNextStartedActivity();
        // Only the class name is compared, so any extras the click adds are not checked here.
        assertEquals(AboutBcyActivity.class.getName(), started.getComponent().getClassName());
        AboutBcyActivity aboutScreen = Robolectric.buildActivity(AboutBcyActivity.class, started).setup().get();
        assertEquals(aboutScreen.getString(R.string.about_bcy),
                ((TextView) aboutScreen.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void onlyALocalTestBuildShowsTheEventsRowThatOpensTheDebugTools() throws Exception {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        SettingActivity.start(mine);
        Intent intent = shadowOf(mine).getNextStartedActivity();
        // the default build: its ss.properties names the channel local
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // isShown also needs every ancestor to be visible, so a hidden parent row also counts as
        // not shown.
        assertFalse(settings.findViewById(R.id.event_click).isShown());

        // a local_test package, started afresh: the app's channel reader finds the channel that the package carries
        File apk = folder.newFile("local_test.apk");
        // The entry is written with no data, so its name alone must carry the channel.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/channel_local_test"));
        }
        // sourceDir is changed on the shared application object, so it stays changed for the rest
        // of this test.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        // Both static caches are cleared. Otherwise the values worked out while the first screen
        // was built would be reused, and the Events row would stay hidden.
        ReflectionHelpers.setStaticField(App.class, "sChannel", null);
        ReflectionHelpers.setStaticField(App.class, "sIsLocalTest", null);
        // The same start Intent is reused, so only the channel differs between the two builds.
        settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        TextView events = settings.findViewById(R.id.event_click);
        assertTrue(events.isShown());
        assertEquals("Events", events.getText().toString());
        events.performClick();
        assertEquals(DebugToolActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Searches depth first in child order and returns the first TextView whose text equals the
     * argument exactly, or null. contentEquals compares against any CharSequence, so styled text
     * matches too. For example, with rows "Clear cache" and "About", find(root, "About") walks
     * through the first row's whole subtree before it returns the second label.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
