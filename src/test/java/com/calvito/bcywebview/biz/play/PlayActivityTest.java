/*
 * Each test starts a local server whose handler counts requests for the play-list path and answers
 * them with whatever JSON the test stored in answer. Any other path gets null. App setup runs once
 * the server is up. start() builds the activity and checks that exactly one list request was made
 * before the test inspects the screen. tearDown closes the server so the next test can start its
 * own.
 */
package com.calvito.bcywebview.biz.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The older play list: it asks the server on this machine for the list and shows its title and games; an answer
 * without a title leaves the list empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PlayActivityTest {

    private LocalServer server;
    /**
     * Written by the test thread before start() and read by the server's handler thread, hence
     * volatile.
     */
    private volatile String answer;
    /**
     * Counts requests for the play-list path; start() expects it to be exactly 1.
     */
    private final AtomicInteger asked = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (!path.equals("/api/play/getPlayList")) {
                return null;
            }
            asked.incrementAndGet();
            return answer;
        });
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
    }

    private PlayActivity start() throws InterruptedException {
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class).setup().get();
        // Waits for the first request, then lets pending work settle, so a second request would
        // show up in the count check.
        LocalServer.await(() -> asked.get() > 0);
        LocalServer.settle();
        assertEquals(1, asked.get());
        return activity;
    }

    @Test
    public void showsTheTitleAndGamesTheServerGives() throws Exception {
        answer = "{\"status\":1,\"data\":{\"title\":\"Games\",\"content\":["
                + "{\"name\":\"Puzzle\",\"link\":\"bcyapp://bcy.net/puzzle\"},{\"name\":\"Cards\",\"link\":\"bcyapp://bcy.net/cards\"}]}}";
        PlayActivity activity = start();

        assertEquals("Games", ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString());
        ListView list = activity.findViewById(R.id.listView);
        // Two entries in content give two rows.
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second entry, "Cards".
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.game_name);
        assertEquals("Cards", name.getText().toString());
    }

    @Test
    public void anAnswerWithoutATitleLeavesTheListEmpty() throws Exception {
        answer = "{\"status\":1,\"data\":{\"content\":[{\"name\":\"Puzzle\",\"link\":\"bcyapp://bcy.net/puzzle\"}]}}";
        PlayActivity activity = start();

        // With no title in data the list gets no adapter at all, not an empty one, so getAdapter()
        // stays null.
        assertNull(((ListView) activity.findViewById(R.id.listView)).getAdapter());
    }
}
