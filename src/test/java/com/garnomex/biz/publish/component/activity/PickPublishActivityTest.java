package com.garnomex.biz.publish.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garnomex.biz.publish.R;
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
import org.robolectric.shadows.ShadowLooper;

/**
 * The work submission of a pick event as the publish service opens it (start with the event's
 * id): the publish bar titles the page and offers cancel and commit; the link field is the list header's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PickPublishActivityTest {

    @Test
    public void opensWithTheCommitBar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PickPublishActivity.start(host, 9L);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        PickPublishActivity activity = Robolectric.buildActivity(PickPublishActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.publish_commit_work),
                ((TextView) activity.findViewById(R.id.publish_base_action_bar_title)).getText().toString());
        assertEquals(activity.getString(R.string.publish_cancel),
                ((TextView) activity.findViewById(R.id.publish_base_action_bar_home_text)).getText().toString());
        assertEquals(activity.getString(R.string.publish_commit),
                ((TextView) activity.findViewById(R.id.publish_base_action_bar_right_text)).getText().toString());
        // the page's one link field is the list header's, the one the form reads
        View link = activity.findViewById(R.id.pick_publish_add_link_edit);
        assertNotNull(link);
        assertSame(link, activity.findViewById(R.id.pick_publish_recyclerView).findViewById(R.id.pick_publish_add_link_edit));
    }
}
