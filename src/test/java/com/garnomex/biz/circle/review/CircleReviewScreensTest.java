/*
 * Builds a bare host activity, lets CircleAdminReviewActivity.start fire its intent, then builds
 * the review screen from that recorded intent. A LocalServer answers the apply-page path, and its
 * handler adds each decoded request body to the shared requests list. After the screen fills in,
 * the checks read the circle name, the number of condition rows and the id sent in the first
 * request.
 */
package com.garnomex.biz.circle.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.circle.R;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A circle under review as its admin's circle list opens it: it shows the circle and the conditions the circle API
 * on this machine lists for opening it, with the footer row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CircleReviewScreensTest {
    /**
     * The server handler adds to this list while the test thread reads it, so a copy-on-write list
     * is used.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Test
    public void showsTheCircleAndItsConditions() throws Exception {
        try (LocalServer server = LocalServer.start((path, body) -> {
            // Only the apply-page request is recorded and answered with data; every other path
            // gets null.
            if (!path.equals("/apiv2/circle/applypage")) {
                return null;
            }
            // The body arrives form-encoded, so it is decoded before the check below looks for the
            // JSON fragment "id":"5".
            requests.add(URLDecoder.decode(body, "UTF-8"));
            return "{\"status\":1,\"data\":{\"id\":\"5\",\"name\":\"Cats\",\"intro\":\"About cats\",\"conditions\":["
                    + "{\"title\":\"Ten posts\",\"finished\":true},{\"title\":\"Five members\",\"finished\":false}]}}";
        })) {
            LocalServer.signIn(7);
            Activity circles = Robolectric.buildActivity(Activity.class).setup().get();
            // Robolectric records the intent instead of launching it, so the next line picks it up
            // from the host and builds the screen.
            CircleAdminReviewActivity.start(circles, "5");
            CircleAdminReviewActivity review = Robolectric.buildActivity(CircleAdminReviewActivity.class,
                    shadowOf(circles).getNextStartedActivity()).setup().get();
            RecyclerView conditions = review.findViewById(R.id.circle_condition_rv);
            // Polls until the list has an adapter, which appears only after the reply is applied;
            // asserting earlier would find no rows.
            LocalServer.await(() -> conditions.getAdapter() != null);

            assertEquals("Cats", ((TextView) review.findViewById(R.id.circle_name_tv)).getText().toString());
            // Three rows: the two conditions in the reply plus the footer row.
            assertEquals(3, conditions.getAdapter().getItemCount());
            // The circle id passed to start reaches the first request, and a failing check prints
            // that body.
            assertTrue(requests.get(0), requests.get(0).contains("\"id\":\"5\""));
        }
    }
}
