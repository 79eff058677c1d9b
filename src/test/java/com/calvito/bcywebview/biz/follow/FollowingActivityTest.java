/*
 * Opens one's own follower list against a local server that answers only the follow-list path. The
 * first follow-list call returns two users and every later call returns an empty list. Before
 * opening the page, the test runs the application's start, the key-value store, the image pipeline
 * and the network caller, and signs in as user 1002. It then opens the page for user 1002 with the
 * list kind "follower" and the title "Fans". It checks the request, a bound row and the title, and
 * taps the bar button to turn remove mode on.
 */
package com.calvito.bcywebview.biz.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.follow.FollowAdapter;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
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
 * The older following/follower page: one's own followers are listed from the follow-list request, and the bar's
 * button turns the rows' remove mode on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class FollowingActivityTest {

    @Test
    public void listsMyFollowersAndTurnsRemoveModeOn() throws Exception {
        // Decoded bodies of follow-list calls only; other paths return null before anything is
        // recorded.
        List<String> asked = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (!path.equals("/apiv2/user/followlist")) {
                return null;
            }
            asked.add(URLDecoder.decode(body, "UTF-8"));
            // A size over 1 means a second or later call, which gets an empty page.
            return asked.size() > 1 ? "{\"status\":1,\"data\":[]}"
                    : "{\"status\":1,\"data\":[{\"uid\":\"11\",\"uname\":\"Kiri\"},{\"uid\":\"12\",\"uname\":\"Mao\"}]}";
        })) {
            Application app = RuntimeEnvironment.getApplication();
            App.onCreate(app);
            KV.init(app);
            app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
            Fresco.initialize(app);
            // The text function passes text back unchanged.
            BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
            // Signs in with the same id as "valueone", so the list shown is the user's own.
            LocalServer.signIn(1002);
            // "valueone" is the user id, "valuetwo" the list kind and "valuethree" the title shown
            // in the bar.
            Intent intent = new Intent(app, FollowingActivity.class).putExtra("valueone", "1002")
                    .putExtra("valuetwo", "follower").putExtra("valuethree", "Fans");
            FollowingActivity activity = Robolectric.buildActivity(FollowingActivity.class, intent).setup().get();
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            // Two users give three items, and Mao sits at position 2, so position 0 is not a user
            // row.
            LocalServer.await(() -> list.getAdapter().getItemCount() == 3);
            assertTrue(asked.get(0), asked.get(0).contains("follower") && asked.get(0).contains("1002"));
            RecyclerView.Adapter adapter = list.getAdapter();
            // The row is created and bound directly, so no layout pass is needed to read it.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(2));
            adapter.bindViewHolder(row, 2);
            assertEquals("Mao", ((TextView) row.itemView.findViewById(R.id.user_name_tv)).getText().toString());
            assertEquals("Fans", ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString());

            TextView action = activity.findViewById(R.id.base_action_bar_home_text_item);
            // The button starts as remove_fans and turns into cancel_clear once tapped.
            assertEquals(activity.getString(R.string.remove_fans), action.getText().toString());
            action.performClick();
            assertEquals(activity.getString(R.string.cancel_clear), action.getText().toString());
            assertTrue(((FollowAdapter) adapter).getFanMode());
        }
    }
}
