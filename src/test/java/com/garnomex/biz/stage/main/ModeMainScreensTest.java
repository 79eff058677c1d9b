/*
 * Tests that posting an AppModeRequest on EventBus makes the agreed main screen finish and start
 * the home for that mode, which each test then builds from the started intent. setUp starts a
 * LocalServer that answers only the feed path, and tearDown closes it after each test. modeChange
 * yields the started intent, and assertFeedListed lays out the home's feed list until a card with
 * the given text appears. The server must be running before a home is built, because the feed tab
 * loads from it.
 */
package com.garnomex.biz.stage.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garnomex.app.FirstStart;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.stage.R;
import com.garnomex.biz.user.adolescent.AdolescentCloseActivity;
import com.garnomex.commonbiz.service.user.request.AppModeRequest;
import com.tencent.mmkv.ShadowMMKV;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The parental-control and basic-mode home screens as the main screen hands on to them when the app mode changes:
 * each shows its feed tab in its container, which loads and lists the feed; the parental one's exit opens the
 * passcode screen, the basic one's asks before leaving.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ModeMainScreensTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // Only paths starting with /apiv2/channel/hyperfeed get a body; every other path gets
        // null. The feed has two items: note 101 with "first note", and repost 102 whose origin,
        // note 103 with visible_status 1, carries "reposted note", which the basic-mode test looks
        // for.
        server = LocalServer.start((path, body) -> path.startsWith("/apiv2/channel/hyperfeed")
                ? "{\"status\":1,\"data\":{\"data\":[{\"tl_type\":\"item\",\"item_detail\":"
                + "{\"item_id\":\"101\",\"type\":\"note\",\"plain\":\"first note\"}},{\"tl_type\":\"item\",\"item_detail\":"
                + "{\"item_id\":\"102\",\"type\":\"repost\",\"origin_item_detail\":{\"item_id\":\"103\",\"type\":\"note\","
                + "\"visible_status\":1,\"plain\":\"reposted note\"}}}]}}"
                : null);
    }

    @After
    public void tearDown() {
        // Each test gets its own server from setUp, so this one is closed before the next starts.
        server.close();
    }

    /** The home's feed tab, marked visible by its screen, loads and lists the feed's card that shows the text. */
    private static void assertFeedListed(Fragment feed, String text) throws InterruptedException {
        // The condition finds the list again on each check and lays it out at a fixed 1080 by
        // 1920, so its rows exist as laid-out child views for FirstStart.find to search.
        LocalServer.await(() -> {
            View list = feed.requireView().findViewById(R.id.feed_list);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return FirstStart.find(list, text) != null;
        });
        // Searches the whole fragment view once more, so a card outside the list or a wrong text
        // fails as a plain assertion.
        assertNotNull(FirstStart.find(feed.requireView(), text));
    }

    private static Intent modeChange(int mode) {
        Activity main = FirstStart.agree();
        EventBus.getDefault().post(new AppModeRequest(mode));
        // Runs the work the posted event queued on the main looper, so isFinishing and the started
        // intent are checked after the mode change has been handled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        // The mode's home, as the main screen started it; callers check its class and build the
        // home from this same intent.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theParentalModeHomeShowsItsFeedAndExitsThroughThePasscode() throws Exception {
        // Mode 1 leads to AdolescentMainActivity; modeChange(2) below leads to
        // BaseModeMainActivity.
        Intent intent = modeChange(1);
        assertEquals(AdolescentMainActivity.class.getName(), intent.getComponent().getClassName());
        AdolescentMainActivity home = Robolectric.buildActivity(AdolescentMainActivity.class, intent).setup().get();
        assertFeedListed(home.getSupportFragmentManager().findFragmentById(R.id.adolescent_fragment_container), "first note");

        // The exit button does not leave directly: the next started activity must be the passcode
        // screen, AdolescentCloseActivity.
        home.findViewById(R.id.close_adolescent).performClick();
        assertEquals(AdolescentCloseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Recreated (a rotation, a restored process), the parental home still holds one feed, and it lists the feed. */
    @Test
    public void theRecreatedParentalModeHomeKeepsOneWorkingFeed() throws Exception {
        // setup followed by recreate rebuilds the activity with the same intent, so the home runs
        // its creation a second time over saved state.
        AdolescentMainActivity home = Robolectric.buildActivity(AdolescentMainActivity.class, modeChange(1)).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one child in the container: a second feed fragment added on recreation would
        // make the count 2.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.adolescent_fragment_container)).getChildCount());
        assertFeedListed(home.getSupportFragmentManager().findFragmentById(R.id.adolescent_fragment_container), "first note");
    }

    @Test
    public void theBasicModeHomeShowsItsFeedAndAsksBeforeLeaving() throws Exception {
        Intent intent = modeChange(2);
        assertEquals(BaseModeMainActivity.class.getName(), intent.getComponent().getClassName());
        BaseModeMainActivity home = Robolectric.buildActivity(BaseModeMainActivity.class, intent).setup().get();
        Fragment feed = home.getSupportFragmentManager().findFragmentById(R.id.base_fragment_container);
        // The repost's card must show its origin note's text, and the same fragment must also list
        // the plain note.
        assertFeedListed(feed, "reposted note");
        assertFeedListed(feed, "first note");

        // The basic home's exit shows a dialog; its decor view must contain the
        // stage_open_full_bcy text.
        home.findViewById(R.id.close_base).performClick();
        assertNotNull(FirstStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                home.getString(R.string.stage_open_full_bcy)));
    }
}
