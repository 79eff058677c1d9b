/*
 * Checks the visitor screen against a local stub that answers only the hot-subject request, with
 * two entries. The app and network caller are set up first, and the activity is built with the
 * discovery flag. The test waits for the list to fill, binds one row by hand, and clicks the bar's
 * sign-in control to see the pager switch pages.
 */
package com.calvito.bcywebview.biz.visitor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.sina.weibo.sdk.openapi.ShadowWBAPIFactory;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older visitor screen, opened from discovery as the sign-in screen's cancel opens it: it shows the look-around
 * page with the hot subjects the server gives, and its bar turns back to the sign-in page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMMKV.class, ShadowWBAPIFactory.class})
public class VisitorActivityTest {
    @Test
    public void showsTheHotSubjectsAndTurnsToSignIn() throws Exception {
        // Every other path gets null, so the two-entry hot-subject list is the only data the
        // screen can show.
        try (LocalServer server = LocalServer.start((path, body) -> path.equals("/apiv2/user/gethotsubfollow")
                ? "{\"status\":1,\"data\":[{\"id\":\"1\",\"name\":\"Cosplay\"},{\"id\":\"2\",\"name\":\"Illust\"}]}"
                : null)) {
            // Both setups run before the activity is built, so the screen's first request goes
            // through a caller that already exists.
            App.onCreate(RuntimeEnvironment.getApplication());
            BCYCaller.init(RuntimeEnvironment.getApplication(), text -> text, new BCYNetConfig(), null);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitorActivity.class)
                    .putExtra("from_discover", true);
            VisitorActivity activity = Robolectric.buildActivity(VisitorActivity.class, intent).setup().get();
            ViewPager pager = activity.findViewById(R.id.vistor_vistorpage_vp);
            // With from_discover set, the pager starts on page 1, the look-around page, rather
            // than page 0.
            assertEquals(1, pager.getCurrentItem());
            RecyclerView list = activity.findViewById(R.id.visitor_list);
            // The list fills after the server replies, not during setup, so the test waits until
            // the adapter holds both entries before reading a row.
            LocalServer.await(() -> list.getAdapter().getItemCount() == 2);
            // A view holder is made and bound by hand at position 1, the second entry, so its text
            // must be Illust rather than Cosplay.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, 1);
            assertEquals("Illust", ((TextView) row.itemView).getText().toString());

            // The sign-in control moves the pager back to page 0 inside the same activity; no new
            // screen is started.
            activity.findViewById(R.id.visitor_to_login).performClick();
            assertEquals(0, pager.getCurrentItem());
        }
    }
}
