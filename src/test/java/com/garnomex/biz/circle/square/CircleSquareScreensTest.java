/*
 * Opens MyCircleSquareActivity through startMyCircle for a signed-in user, with a LocalServer that
 * returns null for every path, so only the screen's own layout and navigation are checked. The
 * pager must hold two pages, open on the first one and title it with the my_circle string.
 * Clicking the add icon must start an activity whose fragment_class_name extra names
 * CreateCircleGuideFragment.
 */
package com.garnomex.biz.circle.square;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.apply.CreateCircleGuideFragment;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The circles screen of the newer structure as the my-circles link handler opens it: a signed-in user lands on
 * their circles, next to the square, and the add button opens the create-circle guide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CircleSquareScreensTest {

    @Test
    public void mineOpensOnTheUsersCirclesAndAddsOne() throws Exception {
        // Every request gets null back, because the checks below need nothing from the server.
        try (LocalServer server = LocalServer.start((path, body) -> null)) {
            LocalServer.signIn(7);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // Even with "recommend" passed in, the check below expects page 0, the user's circles.
            MyCircleSquareActivity.startMyCircle(host, "recommend");
            Intent intent = shadowOf(host).getNextStartedActivity();
            MyCircleSquareActivity circles = Robolectric.buildActivity(MyCircleSquareActivity.class, intent).setup().get();

            ViewPager pager = circles.findViewById(R.id.my_circle_square_view_pager);
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals(0, pager.getCurrentItem());
            assertEquals(circles.getString(R.string.my_circle), pager.getAdapter().getPageTitle(0).toString());

            circles.findViewById(R.id.iv_my_circle_square_add).performClick();
            // The add click's intent is recorded on the circles screen rather than launched, and
            // its extra names the fragment to show.
            Intent add = shadowOf(circles).getNextStartedActivity();
            assertEquals(CreateCircleGuideFragment.class.getName(), add.getStringExtra("fragment_class_name"));
        }
    }
}
