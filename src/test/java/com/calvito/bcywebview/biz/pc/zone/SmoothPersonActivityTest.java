/*
 * Opens the single-page profile on user 7 while user 42 is signed in. A local server answers the
 * detail, post timeline and follow paths, and records the follow bodies. The test checks the name,
 * fan count and location. It then builds and binds one row of the posts RecyclerView by hand and
 * waits for loading to end. Last, it taps follow and expects the followed state and the request
 * that was sent.
 */
package com.calvito.bcywebview.biz.pc.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.pc.zone.smooth.SmoothPersonActivity;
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
 * The older profile page, opened on another user as the detail screens open it: it shows the user's profile and
 * posts as the server gives them, and its follow button sends the follow and shows the new state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class SmoothPersonActivityTest {
    @Test
    public void showsTheProfileAndItsPostsAndFollows() throws Exception {
        List<String> follows = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            switch (path) {
                case "/apiv2/user/detail":
                    // Unlike the tabbed profile's answer, this one carries a location, which is
                    // shown in tv_address.
                    return "{\"status\":1,\"data\":{\"uid\":\"7\",\"uname\":\"Kiri\",\"follower\":\"320\","
                            + "\"following\":\"15\",\"followstate\":\"unfollow\",\"location\":\"Hangzhou\"}}";
                case "/apiv2/timeline/user/post":
                    return "{\"status\":1,\"data\":[{\"item_detail\":{\"title\":\"First cos\"}},"
                            + "{\"item_detail\":{\"title\":\"Second cos\"}}]}";
                case "/apiv2/user/follow":
                    follows.add(URLDecoder.decode(body, "UTF-8"));
                    return "{\"status\":1,\"data\":\"11\"}";
                default:
                    return null;
            }
        })) {
            App.onCreate(RuntimeEnvironment.getApplication());
            BCYCaller.init(RuntimeEnvironment.getApplication(), text -> text, new BCYNetConfig(), null);
            LocalServer.signIn(42);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmoothPersonActivity.class)
                    .putExtra("valueone", "7");
            SmoothPersonActivity activity = Robolectric.buildActivity(SmoothPersonActivity.class, intent).setup().get();
            TextView name = activity.findViewById(R.id.person_name_tv);
            LocalServer.await(() -> "Kiri".equals(name.getText().toString()));
            assertEquals("320", ((TextView) activity.findViewById(R.id.person_fans_tv)).getText().toString());
            assertEquals("Hangzhou", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());

            RecyclerView posts = activity.findViewById(R.id.person_list);
            // Two posts in the timeline answer give two adapter items.
            LocalServer.await(() -> posts.getAdapter().getItemCount() == 2);
            // The row is created and bound directly with view type 0, so no layout pass is needed;
            // its item view is a TextView holding the title.
            RecyclerView.ViewHolder row = posts.getAdapter().createViewHolder(posts, 0);
            posts.getAdapter().bindViewHolder(row, 1);
            assertEquals("Second cos", ((TextView) row.itemView).getText().toString());
            // Waits for the progress bar to be gone before touching the follow button.
            LocalServer.await(() -> activity.findViewById(R.id.base_progressbar).getVisibility() == View.GONE);

            View follow = activity.findViewById(R.id.iv_attention);
            // With followstate "unfollow" in the answer, the follow button is visible before the
            // tap.
            assertEquals(View.VISIBLE, follow.getVisibility());
            follow.performClick();
            View followed = activity.findViewById(R.id.iv_attentioned);
            LocalServer.await(() -> followed.getVisibility() == View.VISIBLE);
            // The recorded body must name the follow action and the profile's uid 7, not the
            // signed-in 42.
            assertTrue(follows.get(0), follows.get(0).contains("type=dofollow") && follows.get(0).contains("uid=7"));
        }
    }
}
