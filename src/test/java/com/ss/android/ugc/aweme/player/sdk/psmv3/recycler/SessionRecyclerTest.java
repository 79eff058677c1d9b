package com.ss.android.ugc.aweme.player.sdk.psmv3.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ss.android.ugc.aweme.player.sdk.psmv3.arch.SessionProvider;
import com.ss.android.ugc.aweme.player.sdk.psmv3.session.PlaySessionV3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's session recyclers, offered finished sessions and asked for the next one as the session manager does.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionRecyclerTest {
    private final List<String> events = new ArrayList<>();

    private final SessionProvider provider = playData -> {
        int number = events.size();
        events.add("create");
        return new PlaySessionV3() {
            @Override
            public void onSave() {
                events.add("save " + number);
            }

            @Override
            public void release() {
                events.add("release " + number);
            }
        };
    };

    @Test
    public void theSingleRecyclerHandsTheSavedSessionOutAgainUntilCleared() {
        SingleSessionRecycler recycler = new SingleSessionRecycler(provider);
        PlaySessionV3 first = recycler.obtain(null);

        assertTrue(recycler.save(first));
        assertSame(first, recycler.obtain(null));

        recycler.clear();
        assertNotSame(first, recycler.obtain(null));
        assertEquals(List.of("create", "save 0", "release 0", "create"), events);
    }

    @Test
    public void theNoCacheRecyclerReleasesWhatItIsOfferedAndAlwaysCreates() {
        NoCacheRecycler recycler = new NoCacheRecycler(provider);
        PlaySessionV3 first = recycler.obtain(null);

        assertFalse(recycler.save(first));
        assertNotSame(first, recycler.obtain(null));
        assertEquals(List.of("create", "release 0", "create"), events);
    }
}
