package com.calvito.bcywebview.biz.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.garnomex.biz.publish.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The older publish start screen, opened as the event screens open it ("valueone" the source, "valuethree" its
 * tags, "valuefive" the event): it shows the publish options with the given hint, keeps where publishing started
 * (source, first tag, extra value, event) for the publish screens, and closes on cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class StartPostActivityTest {

    @Test
    public void showsTheOptionsAndKeepsWherePublishingStarted() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        Intent intent = new Intent(app, StartPostActivity.class).putExtra("valueone", "event")
                .putExtra("valuethree", new String[]{"cos", "art"}).putExtra("valuefive", "42")
                .putExtra("start_hint", "Join the event");
        try (ActivityController<StartPostActivity> controller = Robolectric.buildActivity(StartPostActivity.class, intent).setup()) {
            StartPostActivity activity = controller.get();
            assertEquals("Join the event", ((TextView) activity.findViewById(R.id.publish_start_hint)).getText().toString());
            assertEquals("[\"event\",\"cos\",\"\",\"42\"]", SPHelper.getString(activity, "mem_from_post_new", ""));

            activity.findViewById(R.id.publish_start_cancel).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
