/*
 * Drives the session recyclers with fake PlaySessionV3 objects that log onSave and release into a
 * shared events list, plus a SessionProvider that logs each creation. SingleSessionRecycler and
 * NoCacheRecycler are exercised through obtain, save and clear. TrimCallback.trim is run against
 * ListPool, whose contents the test sets directly.
 */
package com.ss.android.ugc.aweme.player.sdk.psmv3.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ss.android.ugc.aweme.player.sdk.psmv3.arch.SessionProvider;
import com.ss.android.ugc.aweme.player.sdk.psmv3.pool.SessionPool;
import com.ss.android.ugc.aweme.player.sdk.psmv3.session.PlaySessionV3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The player's session recyclers, offered finished sessions and asked for the next one as the session manager does.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionRecyclerTest {
    /**
     * Shared by every fake session and the provider, in call order. JUnit builds a new instance
     * for each test method, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private PlaySessionV3 session(int number, int codecType) {
        return new PlaySessionV3() {
            @Override
            public void onSave() {
                events.add("save " + number);
            }

            @Override
            public void release() {
                events.add("release " + number);
            }

            @Override
            public int codecType() {
                return codecType;
            }
        };
    }

    private final SessionProvider provider = playData -> {
        // The number is read before "create" is added, so the first session a recycler creates is
        // 0 and logs as "save 0" or "release 0".
        int number = events.size();
        events.add("create");
        return session(number, 1);
    };

    /** A pool holding sessions in the order they were put in, as the multi-session recycler's pool does. */
    private static class ListPool implements SessionPool<PlaySessionV3> {
        final List<PlaySessionV3> sessions = new ArrayList<>();

        @Override
        public Iterator<PlaySessionV3> iterator() {
            return sessions.iterator();
        }

        @Override
        public boolean remove(PlaySessionV3 session) {
            return sessions.remove(session);
        }

        @Override
        public int size() {
            return sessions.size();
        }

        @Override
        public PlaySessionV3 take() {
            // Removes from the front, so the oldest session leaves first. An empty pool gives null
            // instead of throwing.
            return sessions.isEmpty() ? null : sessions.remove(0);
        }
    }

    @Test
    public void theSingleRecyclerHandsTheSavedSessionOutAgainUntilCleared() {
        SingleSessionRecycler recycler = new SingleSessionRecycler(provider);
        PlaySessionV3 first = recycler.obtain(null);

        // true means the recycler keeps the session. "save 0" is logged, and obtain then returns
        // that same object without a new "create".
        assertTrue(recycler.save(first));
        assertSame(first, recycler.obtain(null));

        // clear releases the kept session ("release 0"), so the next obtain has to create one.
        recycler.clear();
        assertNotSame(first, recycler.obtain(null));
        assertEquals(List.of("create", "save 0", "release 0", "create"), events);
    }

    @Test
    public void theNoCacheRecyclerReleasesWhatItIsOfferedAndAlwaysCreates() {
        NoCacheRecycler recycler = new NoCacheRecycler(provider);
        PlaySessionV3 first = recycler.obtain(null);

        // NoCacheRecycler turns the session down with false and releases it at once, so no "save"
        // event appears.
        assertFalse(recycler.save(first));
        assertNotSame(first, recycler.obtain(null));
        assertEquals(List.of("create", "release 0", "create"), events);
    }

    @Test
    public void trimmingOnPutDropsADuplicateCodecOrTheLastLoneSession() {
        TrimCallback trim = new TrimCallback();
        ListPool pool = new ListPool();

        // a session of a pooled codec type: nothing is dropped
        pool.sessions.addAll(List.of(session(0, 1), session(1, 2)));
        // Codec type 1 is already in the pool, so nothing is dropped or released.
        trim.trim(pool, session(2, 1));
        assertEquals(2, pool.size());

        // codec types 1, 2, 1 and a put of type 3: the second session of type 1 goes
        pool.sessions.add(session(3, 1));
        // The pool holds types 1, 2 and 1, and a type 3 is put. Session 3, the later type 1, is
        // released, leaving sessions 0 and 1.
        trim.trim(pool, session(4, 3));
        assertEquals(2, pool.size());

        // a single session left in the pool is taken out and released
        pool.sessions.remove(1);
        // remove(1) leaves only session 0. With one session left, trim takes it out and releases
        // it even though type 2 is put.
        trim.trim(pool, session(5, 2));
        assertEquals(0, pool.size());
        assertEquals(List.of("release 3", "release 0"), events);
    }
}
