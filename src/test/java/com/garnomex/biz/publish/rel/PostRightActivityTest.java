/*
 * Checks the publish rights screen, opened for a result from a plain publisher activity with an
 * empty PostItem and request code 104. The request code reaches the started intent unchanged. The
 * screen then opens with "everyone" selected, and tapping the fans row clears that mark. Tapping
 * the right action text sets result code 1002 and a result intent that carries the PostItem under
 * "postitem" with its view set to "fans".
 */
package com.garnomex.biz.publish.rel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.garnomex.biz.publish.R;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The publish rights screen as the publish views open it: a visibility choice goes back to the publisher on save. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PostRightActivityTest {

    @Test
    public void savedVisibilityGoesBackToThePublisher() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        MyToast.init(app);
        // A plain Activity stands in as the publisher, so the result is read from the rights
        // screen's own shadow.
        Activity publisher = Robolectric.buildActivity(Activity.class).setup().get();
        PostItem postItem = new PostItem();
        PostRightActivity.startForResult(publisher, postItem, 104);
        ShadowActivity.IntentForResult started = shadowOf(publisher).getNextStartedActivityForResult();
        // The request code given to startForResult must come through unchanged.
        assertEquals(104, started.requestCode);

        ActivityController<PostRightActivity> controller = Robolectric.buildActivity(PostRightActivity.class, started.intent).setup();
        PostRightActivity rights = controller.get();
        // the post starts visible to everyone
        assertEquals(View.VISIBLE, rights.findViewById(R.id.publish_everyone_select_iv).getVisibility());

        // Choosing fans hides the everyone checkmark.
        rights.findViewById(R.id.publish_rl_fans).performClick();
        assertEquals(View.GONE, rights.findViewById(R.id.publish_everyone_select_iv).getVisibility());
        // The right action text saves the choice and sets the result.
        rights.findViewById(R.id.publish_base_action_bar_right_text).performClick();

        assertEquals(1002, shadowOf(rights).getResultCode());
        Intent result = shadowOf(rights).getResultIntent();
        // The edited PostItem comes back as a serializable extra under "postitem".
        PostItem saved = (PostItem) result.getSerializableExtra("postitem");
        assertNotNull(saved);
        assertEquals("fans", saved.getAuthority().getView());
    }
}
