/*
 * Opens the rights screen through Robolectric with a post whose audience is "login" and checks
 * which selection mark shows. It then picks the fans row, toggles the repost mark and leaves
 * through the action bar's home button. The result intent is read back from the activity's shadow,
 * so no caller's onActivityResult runs, and its PostItem is checked for the new audience and
 * repost flag.
 */
package com.calvito.bcywebview.biz.post.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.calvito.bcywebview.R;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.model.PostItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The rights screen of the writing editor, opened as the editor opens it (the post as "valueone"): it marks the
 * post's current audience, and the audience and repost switch chosen here go back to the editor as "postitem"
 * when the action bar's back is pressed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class WriteRightsActivityTest {

    @Test
    public void chosenRightsGoBackToTheEditor() {
        App.onCreate(RuntimeEnvironment.getApplication());
        PostItem post = new PostItem();
        // This starting audience is what the first two assertions check against: the login mark is
        // visible and the everyone mark is gone.
        post.getAuthority().setView("login");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteRightsActivity.class).putExtra("valueone", post);
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById; the try closes the controller when the test ends.
        try (ActivityController<WriteRightsActivity> controller = Robolectric.buildActivity(WriteRightsActivity.class, intent).setup()) {
            WriteRightsActivity activity = controller.get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.login_select_iv).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.everyone_select_iv).getVisibility());

            activity.findViewById(R.id.rl_fans).performClick();
            // The returned post's transmit flag is expected to read no_trans true after this
            // single click.
            activity.findViewById(R.id.repost_select_iv).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.fans_select_iv).getVisibility());
            // Pressing home is expected both to finish the screen and to set its result, which the
            // following assertions read from the shadow.
            activity.findViewById(com.garnomex.commbizwidget.R.id.base_action_bar_home).performClick();

            assertTrue(activity.isFinishing());
            // The result code is compared to the literal 1000 the screen sets.
            assertEquals(1000, shadowOf(activity).getResultCode());
            PostItem back = (PostItem) shadowOf(activity).getResultIntent().getSerializableExtra("postitem");
            assertEquals("fans", back.getAuthority().getView());
            assertTrue(back.getAuthority().getTransmit().isNo_trans());
        }
    }
}
