package com.garnomex.biz.publish.component.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garnomex.biz.publish.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/**
 * The group question editor as the publish service opens it (start with the default tags, work
 * and tag tips): the publish bar offers cancel, and the recommendation panel stays hidden while
 * the title is empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PublishGaskActivityTest {

    @Before
    public void setUp() {
        // Frames wait for their time as on a device: the editor sizes its recommendation panel
        // on every layout pass, which an unpaused choreographer runs at once, forever.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void opensWithCancelAndNoRecommendations() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PublishGaskActivity.start(host, new String[]{"cos"}, "w1", "Pick a tag");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        PublishGaskActivity activity = Robolectric.buildActivity(PublishGaskActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.publish_cancel),
                ((TextView) activity.findViewById(R.id.publish_base_action_bar_home_text)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.recommend_publish_gask_container).getVisibility());
    }
}
