/*
 * Starts a LocalServer that records every requested path, answers the pop-up banner path with a
 * status 1 reply whose show is false and returns null for all other paths, then opens
 * MainActivity. The test waits for the banner request before looking at fragments. It then clicks
 * the group tab and idles the main looper so the fragment switch has run before visibility is
 * checked.
 */
package com.calvito.bcywebview.biz.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.main.group.GroupFragment;
import com.calvito.bcywebview.biz.main.mainpage.MainPageFragment;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older main screen: it asks for its pop-up banner and opens on the home tab; the group tab puts the group
 * page on screen and hides home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class LegacyMainActivityTest {
    @Test
    public void opensOnHomeAndSwitchesToTheGroupTab() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            asked.add(path);
            return path.startsWith("/api/banner/popBanner") ? "{\"status\":1,\"data\":{\"show\":false}}" : null;
        })) {
            App.onCreate(RuntimeEnvironment.getApplication());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            LocalServer.await(() -> asked.stream().anyMatch(p -> p.startsWith("/api/banner/popBanner")));
            // Fragments are found by the tab tags MainActivity defines; home stays in the manager
            // after the switch, so its visibility, not its presence, is what is checked.
            Fragment home = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_MAINPAGE);
            assertTrue(home instanceof MainPageFragment && home.isVisible());

            activity.findViewById(R.id.main_bottom_group_tv).performClick();
            ShadowLooper.idleMainLooper();
            Fragment group = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_GROUP);
            assertTrue(group instanceof GroupFragment && group.isVisible());
            assertFalse(home.isVisible());
        }
    }
}
