/*
 * Opens the rights screen twice in one test, with no local server. The first run taps the danmaku
 * switch and saves. The second run, on a fresh post, cancels. Each run lives inside its own
 * try-with-resources controller, so the first activity is closed before the second starts.
 */
package com.calvito.bcywebview.biz.post.right;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.PostItem;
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
 * The older rights screen, opened with the post ("postitem") and its source ("src"): for a video it hides the
 * picture-saving and audience panels and offers the danmaku switch; "save" hands the post back (result 1002) with
 * the danmaku choice, while the cancel text closes it with no result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PostRightActivityTest {

    /**
     * Always passes "video" as the source, which is the case whose panel layout the test checks.
     */
    private Intent open(PostItem post) {
        return new Intent(RuntimeEnvironment.getApplication(), PostRightActivity.class).putExtra("postitem", post).putExtra("src", "video");
    }

    @Test
    public void videoRightsSavedOrCancelled() {
        App.onCreate(RuntimeEnvironment.getApplication());
        PostItem post = new PostItem();
        // Reads the post's danmaku default before opening the screen. The saved value must then be
        // its opposite, whatever the default is.
        boolean closedBefore = post.getAuthority().getDanmaku().isDanmaku_close();
        try (ActivityController<PostRightActivity> controller = Robolectric.buildActivity(PostRightActivity.class, open(post)).setup()) {
            PostRightActivity activity = controller.get();
            // In video mode, the picture-saving and audience panels are hidden and the danmaku row
            // is shown.
            assertEquals(View.GONE, activity.findViewById(R.id.save_img_permission).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.publish_permission).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.danmaku_select_rl).getVisibility());

            // One tap flips the danmaku choice. The save tap then returns the post with result
            // 1002.
            activity.findViewById(R.id.danmaku_select_iv).performClick();
            activity.findViewById(com.garnomex.commbizwidget.R.id.base_action_bar_right_text).performClick();
            assertTrue(activity.isFinishing());
            assertEquals(1002, shadowOf(activity).getResultCode());
            PostItem saved = (PostItem) shadowOf(activity).getResultIntent().getSerializableExtra("postitem");
            assertEquals(!closedBefore, saved.getAuthority().getDanmaku().isDanmaku_close());
        }

        // A fresh post is used so the cancel run starts from default rights.
        try (ActivityController<PostRightActivity> controller = Robolectric.buildActivity(PostRightActivity.class, open(new PostItem())).setup()) {
            PostRightActivity activity = controller.get();
            // The cancel text finishes the screen with RESULT_CANCELED as its result code.
            activity.findViewById(com.garnomex.commbizwidget.R.id.base_action_bar_home_text).performClick();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
    }
}
