/*
 * Checks the default tag picks and what the next step sends, against a local server that serves
 * one group of four hot tags and logs each follow body. The server is started, the app is set up
 * and the user is signed in before the activity is built, so the screen's loading can reach the
 * server. The test then waits for the list to fill and reads the first group's tag views. Finally
 * it clicks next, waits for the follow request, and waits for the activity to finish and start the
 * next screen.
 */
package com.calvito.bcywebview.biz.apprecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older onboarding's tag step: with no tag followed, the first three of the first group are picked for the user;
 * the next step sends the picks and goes on to the recommended users.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class RecommendTagActivityTest {

    @Test
    public void picksThreeTagsAndSendsThemOnTheNextStep() throws Exception {
        // The server's handler writes to this list and the test reads it, so it is a copy-on-write
        // list; it stays empty until a follow request arrives.
        List<String> followed = new CopyOnWriteArrayList<>();
        // Try-with-resources closes the server even when an assertion fails.
        try (LocalServer server = LocalServer.start((path, body) -> {
            switch (path) {
                case "/api/tag/hotTags":
                    // A single group of four tags, so the fourth, Delta, is the one left out of a
                    // first-three pick.
                    return "{\"status\":1,\"data\":[{\"name\":\"Games\",\"tags\":[{\"tag_id\":\"1\",\"tag_name\":\"Alpha\"},"
                            + "{\"tag_id\":\"2\",\"tag_name\":\"Beta\"},{\"tag_id\":\"3\",\"tag_name\":\"Gamma\"},"
                            + "{\"tag_id\":\"4\",\"tag_name\":\"Delta\"}]}]}";
                case "/api/tag/followTags":
                    // The body arrives form-encoded and is decoded so the regex below can match
                    // the JSON as plain braces and quotes.
                    followed.add(URLDecoder.decode(body, "UTF-8"));
                    return "{\"status\":1}";
                default:
                    return null;
            }
        })) {
            App.onCreate(RuntimeEnvironment.getApplication());
            LocalServer.signIn(42);
            RecommendTagActivity activity = Robolectric.buildActivity(RecommendTagActivity.class).setup().get();
            ListView list = activity.findViewById(R.id.lv);
            // Loading is asynchronous, so this polls until the adapter exists and holds more than
            // two entries; a HeaderViewListAdapter's count includes its header and footer views.
            LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
            // Unwrapping the header adapter makes position 0 the first group rather than a header
            // view.
            TagListAdapter adapter = (TagListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            ViewGroup tags = adapter.getView(0, null, list).findViewById(R.id.ll_cities);
            // Child 3 holding Delta shows that the tags are laid out in server order.
            assertEquals("Delta", ((TextView) tags.getChildAt(3)).getText().toString());
            // Gamma, the third child, is picked and Delta, the fourth, is not, which matches a
            // pick of exactly the first three.
            assertTrue(tags.getChildAt(2).isSelected());
            assertTrue(!tags.getChildAt(3).isSelected());

            activity.findViewById(R.id.tv_next_step).performClick();
            LocalServer.await(() -> !followed.isEmpty());
            // The regex keeps the first brace-delimited object after "data="; because of [^}]*, it
            // only works while that object has no nested braces.
            String data = followed.get(0).replaceAll(".*data=(\\{[^}]*\\}).*", "$1");
            JSONObject sent = new JSONObject(data);
            // There are three keys, one per picked tag, keyed by tag id, so "3" (Gamma) maps to
            // "follow".
            assertEquals(3, sent.length());
            assertEquals("follow", sent.getString("3"));
            // Each poll advances the main looper by 200 ms, so that posted or delayed work runs
            // before isFinishing is checked.
            LocalServer.await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return activity.isFinishing();
            });
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(RecommendPersonNewActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
