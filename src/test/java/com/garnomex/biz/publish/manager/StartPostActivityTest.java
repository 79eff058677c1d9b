/*
 * Checks the publish start screen, launched from the application the way the publish service
 * launches it outside an activity. The first test passes the "start_hint" and "start_show_avatar"
 * keys in a bundle. It expects the hint text, a hidden avatar, a draft count of "0", and a
 * finishing activity after cancel. The second test launches with an empty bundle. It expects the
 * four choice labels as plain English words and a cancel image with a drawable.
 */
package com.garnomex.biz.publish.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnomex.biz.publish.R;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The publish start screen, launched as the publish service launches it from outside an activity, shows the given hint and closes on cancel; each choice shows its word and the cancel a picture. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class StartPostActivityTest {

    @Test
    public void showsTheHintAndClosesOnCancel() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        // These two bundle keys are the only launch options this test sets.
        Bundle bundle = new Bundle();
        bundle.putString("start_hint", "Share today's cosplay");
        // With false, the avatar view is gone.
        bundle.putBoolean("start_show_avatar", false);
        StartPostActivity.launch(app, bundle);
        // Launched from the application, so the intent is read from the application's shadow, not
        // an activity's.
        Intent started = shadowOf(app).getNextStartedActivity();

        StartPostActivity activity = Robolectric.buildActivity(StartPostActivity.class, started).setup().get();
        assertEquals("Share today's cosplay", ((TextView) activity.findViewById(R.id.publish_start_hint)).getText().toString());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.publish_start_avatar).getVisibility());
        // The count is formatted with the string "0", not the number 0, and no draft is saved in
        // this test.
        assertEquals(app.getString(R.string.publish_draft_box_count, "0"), ((TextView) activity.findViewById(R.id.publish_start_draft)).getText().toString());

        // Clicking cancel finishes the screen at once; no looper idle is needed before
        // isFinishing.
        activity.findViewById(R.id.publish_start_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachChoiceAndTheCancelShow() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        StartPostActivity.launch(app, new Bundle());
        StartPostActivity activity = Robolectric.buildActivity(StartPostActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The labels are compared with literal English text, so this depends on the default-locale
        // string resources.
        assertEquals("Picture", ((TextView) activity.findViewById(R.id.publish_start_note)).getText().toString());
        assertEquals("Text", ((TextView) activity.findViewById(R.id.publish_start_article)).getText().toString());
        assertEquals("Ask", ((TextView) activity.findViewById(R.id.publish_start_ask)).getText().toString());
        assertEquals("Video", ((TextView) activity.findViewById(R.id.publish_start_video)).getText().toString());
        // Cancel is an ImageView, and it must carry a drawable.
        assertNotNull(((ImageView) activity.findViewById(R.id.publish_start_cancel)).getDrawable());
    }
}
