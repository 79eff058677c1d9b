/*
 * Builds BcyReactActivity from different launch extras and checks what each leaves behind: whether
 * the activity is finishing, whether root_view got a child view, how the base_title bar is shown,
 * and that tapping the share button leaves a dialog showing. setUp initialises the app base before
 * each test, and each test then builds a new activity from its own Intent through the open helper.
 */
package com.calvito.bcywebview.base.reactnative.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The React Native host screen, opened with the extras its onCreate reads: a page link shows the page's view under
 * the title bar, whose share button opens the share panel; without a link the screen closes; "hide_bar" keeps the
 * bar hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class BcyReactActivityTest {
    /**
     * A deep link whose url query parameter is a percent-encoded https address; the tests only
     * need it to be a non-empty bcy_rn_url extra.
     */
    private static final String LINK = "sslocal://bcy/activity-rn_benminghuajuan?url=https%3A%2F%2Fpromo.example%2F";

    @Before
    public void setUp() {
        // Runs before every activity is built, so the app-wide setup the application would have
        // done at start already exists when onCreate reads its extras.
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    /**
     * Targets the intent at BcyReactActivity and runs setup(), which takes it through create,
     * start, post-create, resume and visible, so a finish() called during onCreate already shows
     * in isFinishing() when the activity comes back.
     */
    private static BcyReactActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), BcyReactActivity.class);
        return Robolectric.buildActivity(BcyReactActivity.class, intent).setup().get();
    }

    @Test
    public void pageLinkShowsThePageUnderTheBarAndShareOpensThePanel() {
        BcyReactActivity activity = open(new Intent().putExtra("bcy_rn_url", LINK));
        assertFalse(activity.isFinishing());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.root_view)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.base_title).getVisibility());

        View share = activity.findViewById(R.id.base_action_bar_itemone);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // performClick runs the listener at once; idling the main looper also runs anything it
        // posted, so the panel exists before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns null if no dialog was created, so a share button that opened
        // nothing fails here with a NullPointerException, not at the assertion.
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
    }

    @Test
    public void emptyLinkClosesThePage() {
        BcyReactActivity activity = open(new Intent().putExtra("bcy_rn_url", ""));
        assertTrue(activity.isFinishing());
        // With an empty link, root_view is still empty: no page view is attached before the screen
        // finishes.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.root_view)).getChildCount());
    }

    @Test
    public void hideBarKeepsTheBarHidden() {
        BcyReactActivity activity = open(new Intent().putExtra("bcy_rn_url", LINK).putExtra("hide_bar", true));
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.base_title).getVisibility());
    }
}
