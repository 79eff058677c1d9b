/*
 * Builds QuickEmojiCache against a LocalServer that answers every path with LIST, with its status
 * swapped for the test's status field, and logs only emoji-setting paths. setUp stores time 0 and
 * data "{}" in the bcy_emojis preferences, so each new cache starts stale. waitForRequest checks
 * that the cache still serves "{}" at once. It then waits for a logged emoji request and a changed
 * stored time, and runs the main looper. One test checks the stored list and that EmojiManager2
 * reads it; the other checks that a failed answer leaves time and data as they were.
 */
package com.calvito.bcywebview.biz.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.emoji.EmojiManager2;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick emoji bar's list: a stale cache is served as it is and refreshed from the server
 * (on this machine); a failed answer leaves the cache alone.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickEmojiCacheTest {

    /**
     * One group holding one emoji keyed [ok]; the manager test reads that key back.
     */
    private static final String LIST = "{\"status\":1,\"groups\":[{\"emojis\":[{\"key\":\"[ok]\",\"url\":\"http://127.0.0.1/ok.png\"}]}]}";
    private LocalServer server;
    private final List<String> paths = new ArrayList<>();
    /**
     * Read by the handler on each request; a test sets it to 0 before building the cache to make
     * the answer a failure.
     */
    private int status = 1;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // The app's own start-up requests may reach this server too: only the emoji list.
            if (path.startsWith("/apiv2/setting/emoji/")) {
                paths.add(path);
            }
            // With status 1 the replace leaves the text equal to LIST, which the cache assertion
            // compares against; with 0 it becomes "status":0.
            return LIST.replace("\"status\":1", "\"status\":" + status);
        });
        app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
        // Time 0 makes the list stale; "{}" is what the cache must serve before refreshing.
        SPHelper.putLong(app, "bcy_emojis", "quick_emoji_last_update_time", 0);
        SPHelper.putString(app, "bcy_emojis", "quick_emoji_list_data", "{}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void waitForRequest(QuickEmojiCache cache) throws Exception {
        long before = cache.getLastUpdateTime();
        // Checked before waiting, so the stale value is served at once rather than after the
        // fetch.
        assertEquals("{}", cache.getCachedEmojiList());
        // The condition holds only when an emoji request has been logged and the stored time
        // differs from the value read before.
        LocalServer.await(() -> !(paths.isEmpty() || cache.getLastUpdateTime() == before));
        // Runs tasks left on the main looper before the assertions read the cache.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void staleListIsFetchedAndReadByTheQuickBarManager() throws Exception {
        QuickEmojiCache cache = new QuickEmojiCache(app);
        waitForRequest(cache);

        assertEquals("/apiv2/setting/emoji/listquick", paths.get(0));
        assertTrue(cache.getLastUpdateTime() > 0);
        assertEquals(LIST, cache.getCachedEmojiList());
        // The manager is given the refreshed cache and reads the first emoji's key from it.
        EmojiManager2.Companion.getInstance().init(app, cache, new DefaultEmojiImageLoader());
        assertEquals("[ok]", EmojiManager2.Companion.getInstance().getEmojiList().get(0).getKey());
    }

    @Test
    public void failedAnswerKeepsTheCache() throws Exception {
        status = 0;
        QuickEmojiCache cache = new QuickEmojiCache(app);
        waitForRequest(cache);

        // Exactly one emoji request was made, and the failure leaves time 0 and data "{}" in the
        // preferences.
        assertEquals(1, paths.size());
        assertEquals(0, cache.getLastUpdateTime());
        assertEquals("{}", SPHelper.getString(app, "bcy_emojis", "quick_emoji_list_data", null));
    }
}
