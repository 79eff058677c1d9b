/*
 * Checks the rights screen with nothing but the post passed in the intent: there is no local
 * server and no sign-in. One test sets the scope and save options by clicks, then reads back the
 * post the screen returns.
 */
package com.calvito.bcywebview.biz.post.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.calvito.bcywebview.R;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.model.PostItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The post rights screen opened with the post under "valueone", as the cos post screens open it:
 * it shows the post's scope, ties the watermark to downloading, and back hands the edited post
 * back as "postitem" with result 1000.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CosRightsActivityTest {

    @Test
    public void editsTheRightsAndHandsThePostBack() {
        PostItem post = new PostItem();
        // Presets the scope to "fans", so the fans check shows and the everyone check is hidden.
        post.getAuthority().setView("fans");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CosRightsActivity.class)
                .putExtra("valueone", post);
        CosRightsActivity activity = Robolectric.buildActivity(CosRightsActivity.class, intent).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.fans_select_iv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.everyone_select_iv).getVisibility());
        // The watermark row is reached as the parent of its check icon. The row starts out
        // visible.
        View watermarkRow = (View) activity.findViewById(R.id.watermark_select_iv).getParent();
        assertEquals(View.VISIBLE, watermarkRow.getVisibility());

        // Taps the login scope and then download. After the download tap the watermark row is
        // hidden, and the returned post reads false for both download and watermark.
        activity.findViewById(R.id.rl_login).performClick();
        activity.findViewById(R.id.download_select_iv).performClick();
        assertEquals(View.GONE, watermarkRow.getVisibility());
        // The repost tap turns no_trans on in the returned post.
        activity.findViewById(R.id.repost_select_iv).performClick();
        activity.findViewById(R.id.base_action_bar_home).performClick();

        assertTrue(activity.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(1000, shadow.getResultCode());
        // The returned post's rights must show scope "login", download and watermark off, and
        // no_trans on.
        PostItem.Authority rights = ((PostItem) shadow.getResultIntent().getSerializableExtra("postitem")).getAuthority();
        assertEquals("login", rights.getView());
        assertFalse(rights.getSave().isDownload());
        assertFalse(rights.getSave().isWater_mark());
        assertTrue(rights.getTransmit().isNo_trans());
    }
}
