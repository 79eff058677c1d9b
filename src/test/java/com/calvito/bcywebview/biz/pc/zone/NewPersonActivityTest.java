/*
 * Opens the tabbed profile on user 7 while user 42 is signed in. A local server answers three
 * paths: the user detail, the user's post timeline and the follow call, whose decoded bodies it
 * records. The test waits for the name, then checks the fan count and the pager's starting tab. It
 * finds the posts fragment by its "origin" filter argument and waits for that fragment's two rows.
 * Last, it taps the follow button, waits for the followed view to show and checks the follow
 * request's type and uid.
 */
package com.calvito.bcywebview.biz.pc.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older profile with tabs, opened on another user as the detail screens open it: it shows the user and, on
 * its posts tab, the user's posts as the server gives them; its follow button sends the follow and shows the new
 * state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class NewPersonActivityTest {
    @Test
    public void showsTheUserAndPostsAndFollows() throws Exception {
        // Decoded follow request bodies; only the follow path adds to this list.
        List<String> follows = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            switch (path) {
                case "/apiv2/user/detail":
                    // The user starts unfollowed, so the test can tap follow and expect the
                    // followed view; roles is an empty array.
                    return "{\"status\":1,\"data\":{\"uid\":\"7\",\"uname\":\"Kiri\",\"follower\":\"320\",\"following\":\"15\","
                            + "\"followstate\":\"unfollow\",\"avatar\":\"/Public/Image/user_pic_big.png\",\"roles\":[]}}";
                case "/apiv2/timeline/user/post":
                    return "{\"status\":1,\"data\":[{\"item_detail\":{\"title\":\"First cos\"}},"
                            + "{\"item_detail\":{\"title\":\"Second cos\"}}]}";
                case "/apiv2/user/follow":
                    follows.add(URLDecoder.decode(body, "UTF-8"));
                    // The follow answer's data is a string; the test asserts nothing on it.
                    return "{\"status\":1,\"data\":\"12\"}";
                default:
                    return null;
            }
        })) {
            App.onCreate(RuntimeEnvironment.getApplication());
            BCYCaller.init(RuntimeEnvironment.getApplication(), text -> text, new BCYNetConfig(), null);
            LocalServer.signIn(42);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPersonActivity.class)
                    .putExtra("valueone", "7");
            NewPersonActivity activity = Robolectric.buildActivity(NewPersonActivity.class, intent).setup().get();
            TextView name = activity.findViewById(R.id.person_name_tv);
            LocalServer.await(() -> "Kiri".equals(name.getText().toString()));
            assertEquals("320", ((TextView) activity.findViewById(R.id.person_fans_tv)).getText().toString());

            ViewPager pager = activity.findViewById(R.id.person_viewpager);
            // The pager opens on index 1, not 0.
            assertEquals(1, pager.getCurrentItem());
            // Waits for the base progress bar to be gone before looking up the posts list.
            LocalServer.await(() -> activity.findViewById(R.id.base_progressbar).getVisibility() == View.GONE);
            // Several PersonListFragment pages may be attached, and the one whose "filter"
            // argument is "origin" holds the user's posts. findFirst().get() throws if no such
            // fragment is attached.
            ListView posts = (ListView) ((PersonListFragment) activity.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof PersonListFragment && "origin".equals(f.getArguments().getString("filter")))
                    .findFirst().get()).getListView();
            // the first progress bar found may be another tab's: wait for this tab's posts themselves
            LocalServer.await(() -> posts.getAdapter().getCount() == 2);
            assertEquals(2, posts.getAdapter().getCount());
            // The adapter's items are the post titles, so item 1 is "Second cos".
            assertEquals("Second cos", posts.getAdapter().getItem(1));

            activity.findViewById(R.id.iv_attention).performClick();
            View followed = activity.findViewById(R.id.iv_attentioned);
            // The followed view turning visible shows the follow answer was applied; only then is
            // the recorded body checked.
            LocalServer.await(() -> followed.getVisibility() == View.VISIBLE);
            assertTrue(follows.get(0), follows.get(0).contains("type=dofollow") && follows.get(0).contains("uid=7"));
        }
    }
}
