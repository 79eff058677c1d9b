/*
 * Builds the rights screen with the Authority of a new PostItem whose view is set to "login", then
 * checks which rows are shown at the start. It taps everyone, accept feed and the download tick,
 * sees the watermark row hidden, and presses the action bar's home. The screen must finish with a
 * result whose Authority matches those taps.
 */
package com.calvito.bcywebview.biz.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * The daily post's rights screen, opened as the tag step opens it (the post's authority as "authority"): it
 * shows the accept-feed row, and the audience, saving and payment choices made here go back as "authority" when
 * the action bar's back is pressed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DailyRightsActivityTest {

    @Test
    public void chosenRightsGoBackToTheTagStep() {
        App.onCreate(RuntimeEnvironment.getApplication());
        // Starts from a default PostItem's authority and changes only the view to "login", so on
        // open the login tick is the visible choice.
        PostItem.Authority authority = new PostItem().getAuthority();
        authority.setView("login");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyRightsActivity.class)
                .putExtra("authority", authority);
        try (ActivityController<DailyRightsActivity> controller =
                     Robolectric.buildActivity(DailyRightsActivity.class, intent).setup()) {
            DailyRightsActivity activity = controller.get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.login_select_iv).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.accept_feed_view).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.trans_switch_view).getVisibility());

            // Choosing everyone comes back as view "all".
            activity.findViewById(R.id.rl_everyone).performClick();
            // Tapping the accept-feed row comes back as accept_pay true in the payment part.
            activity.findViewById(R.id.rl_accept_feed).performClick();
            // Tapping the download tick turns download off; the watermark row is then hidden, and
            // the result has both download and watermark false.
            activity.findViewById(R.id.download_select_iv).performClick();
            assertEquals(View.GONE, ((View) activity.findViewById(R.id.watermark_select_iv).getParent()).getVisibility());
            // The home button's id comes from the shared widget module's R, not the app's;
            // pressing it sends the result and finishes.
            activity.findViewById(com.garnomex.commbizwidget.R.id.base_action_bar_home).performClick();

            assertTrue(activity.isFinishing());
            // The result is read from the shadow after the click, once the screen has set it and
            // finished.
            PostItem.Authority back = (PostItem.Authority) shadowOf(activity).getResultIntent()
                    .getSerializableExtra("authority");
            assertEquals("all", back.getView());
            assertTrue(back.getPayment().isAccept_pay());
            assertFalse(back.getSave().isDownload());
            assertFalse(back.getSave().isWater_mark());
        }
    }
}
