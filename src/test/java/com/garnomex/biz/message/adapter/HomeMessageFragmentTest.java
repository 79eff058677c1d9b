/*
 * Adds the message tab's fragment to a bare activity and checks the rows built from the notify
 * home page reply: row 0 holds the interaction counts and row 1 the official notices card. The
 * local server records every path. It answers the notify path with counts and one notice entry,
 * and any other path with an empty user_infos list. The row helpers lay the list out on each call
 * and return null while a row is not yet there, so the wait can poll them without throwing.
 */
package com.garnomex.biz.message.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.k;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.message.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The message tab's page, as the message service hands it to the main screen: it shows the interaction counts and the
 * official notices card that the notify API on this machine answers (a kind with no new ones shows no count).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class HomeMessageFragmentTest {
    private LocalServer server;
    /**
     * Every requested path, in order; the server handler writes it and the test reads it.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        for (Conversation conversation : k.a().e()) {
            k.a().b(conversation.getConversationId());
        }
        k.a().b();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheInteractionCountsAndTheOfficialNotices() throws Exception {
        server = LocalServer.start((path, sent) -> {
            requests.add(path);
            // like_count 5 becomes row 0's like count, and about_me_count 0 hides the at-me count.
            // The single official entry becomes row 1, titled "Notices" with text "Welcome".
            String body = path.endsWith("mynotifyhomepage")
                    ? "{\"status\":1,\"data\":{\"fans_increase_count\":2,\"like_count\":5,\"about_me_count\":0,\"comment_count\":1,"
                    + "\"message_type_list\":[{\"list_type\":\"official\",\"list_title\":\"Notices\",\"list_content\":\"Welcome\","
                    + "\"update_time\":1700000000,\"message_count\":3}]}}"
                    : "{\"status\":1,\"data\":{\"user_infos\":[]}}";
            return body;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // SoLoader reads the app's native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);

        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeMessageFragment fragment = new HomeMessageFragment();
        // commitNow adds the fragment at once, so its view exists on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.rv_conversation_list);

        // Polls until row 1's title reads "Notices", that is, until the notify reply has been
        // bound; text() returns null meanwhile.
        LocalServer.await(() -> !(!"Notices".equals(text(list, 1, R.id.conversation_title_tv))));
        assertTrue(requests.toString(), requests.contains("/apiv2/user/mynotifyhomepage"));
        assertEquals("5", text(list, 0, R.id.tv_new_like_count));
        // A count of 0 leaves the view gone rather than showing "0".
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_new_at_me_count).getVisibility());
        assertEquals("Notices", text(list, 1, R.id.conversation_title_tv));
        assertEquals("Welcome", text(list, 1, R.id.conversation_message_tv));
    }

    /**
     * Measures and lays the list out at 1080 by 1920 on every call, so rows for the adapter's
     * current data are bound. Returns null for a position that has no holder yet.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        View row = row(list, position);
        View view = row == null ? null : row.findViewById(id);
        // Null when the row is missing or the id is not a TextView, so callers compare with
        // "Notices".equals rather than calling methods on the result.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }
}
