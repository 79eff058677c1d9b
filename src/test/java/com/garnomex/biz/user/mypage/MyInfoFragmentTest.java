package com.garnomex.biz.user.mypage;

import static com.garnomex.app.FirstStart.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.garnomex.app.FirstStart;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The Mine tab as a signed-out person reaches it from the app's start: after the privacy consent, a tap on the tab
 * shows the signed-out page (its login button) inside the tab's container.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MyInfoFragmentTest {

    @Test
    public void mineTabShowsTheSignedOutPage() {
        // a first start: no consent recorded yet; Agree on the consent
        Activity activity = FirstStart.agree();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View tab = find(activity.findViewById(R.id.main_bottom_lly), "Mine");
        assertNotNull("the bottom bar shows the Mine tab", tab);
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View login = activity.findViewById(R.id.login_btn);
        assertNotNull("the signed-out page is in the tab", login);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertNotNull(find(login, "Log in"));
    }

    /** The server's grid of the signed-out page may hold an item without badge info: the page shows it. */
    @Test
    public void signedOutPageShowsAGridItemWithoutBadge() throws Exception {
        try (LocalServer server = LocalServer.start((path, body) -> path.equals("/apiv2/user/gethomeuiconfig")
                ? "{\"status\":1,\"data\":[{\"title\":\"Tools\",\"grid_list\":[{\"title\":\"Drafts\"}]}]}"
                : null)) {
            Activity activity = FirstStart.agree();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            FirstStart.clickable(find(activity.findViewById(R.id.main_bottom_lly), "Mine")).performClick();

            View content = activity.findViewById(android.R.id.content);
            LocalServer.await(() -> find(content, "Drafts") != null);
            assertNotNull("the grid shows the item", find(content, "Drafts"));
        }
    }
}
