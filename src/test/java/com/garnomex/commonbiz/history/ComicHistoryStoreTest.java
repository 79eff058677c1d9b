/*
 * The tests save ComicHistoryRecord entries through the store that
 * HistoryRecorders.getComicRecorder returns, and read them back with queryRelated. Store calls
 * answer asynchronously through callbacks, so each wait loops: it idles the main looper to run
 * posted callbacks, sleeps 10 ms, and checks again. None of the loops has a timeout, so a callback
 * that never comes hangs the test. The callback helper records each result, in arrival order, as
 * ok or as error followed by the store's message, and waitFor checks these by count.
 */
package com.garnomex.commonbiz.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garnomex.commonbiz.history.base.HistoryRecordError;
import com.garnomex.commonbiz.history.base.HistoryStore;
import com.garnomex.commonbiz.history.comic.ComicHistoryRecord;
import com.garnomex.commonbiz.history.comic.ComicReadRecordModel;
import com.garnomex.lib.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The comic read history store (Room): reading a comic again keeps one entry, with the latest chapter.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicHistoryStoreTest {
    @Test
    public void readingAgainUpdatesTheOneEntry() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        HistoryStore<ComicHistoryRecord> store = HistoryRecorders.getComicRecorder();
        List<String> done = new ArrayList<>();

        // The two saves share comic id 1 and differ in chapter and time; the second is sent only
        // after the first has reported back, so their order is fixed.
        store.saveWithCallback(record("1", "Chapter 1", 1000L), callback(done));
        waitFor(done, 1);
        store.saveWithCallback(record("1", "Chapter 2", 2000L), callback(done));
        waitFor(done, 2);

        // A one-slot list carries the query result out of the anonymous callback; onError adds
        // nothing, so a failed query would leave the loop below waiting.
        List<Collection<ComicHistoryRecord>> found = new ArrayList<>();
        // A record holding only the comic id serves as the key for finding that comic's entries.
        store.queryRelated(new ComicHistoryRecord("1"), new HistoryStore.HistoryCallback<Collection<ComicHistoryRecord>>() {
            @Override
            public void onSuccess(Collection<ComicHistoryRecord> value) {
                found.add(value);
            }

            @Override
            public void onError(HistoryRecordError error) {
            }
        });
        while (found.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Collection<ComicHistoryRecord> records = found.get(0);
        // One entry, not two, carrying the later save's chapter and its read time of 2000.
        assertEquals(1, records.size());
        ComicHistoryRecord entry = records.iterator().next();
        assertEquals("Chapter 2", entry.getReadModel().getChapterTitle());
        assertEquals(2000L, entry.getReadTime());
    }

    @Test
    public void entryWithoutComicIdIsRefused() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        HistoryStore<ComicHistoryRecord> store = HistoryRecorders.getComicRecorder();
        List<String> done = new ArrayList<>();

        // An empty comic id is refused through onError, and the message is expected to begin with
        // illegal.
        store.saveWithCallback(record("", "Chapter 1", 1000L), callback(done));
        while (done.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The recorded text doubles as the assertion message, so a wrong result shows what the
        // store answered.
        assertTrue(done.get(0), done.get(0).startsWith("error: illegal"));
    }

    private static ComicHistoryRecord record(String comicId, String chapter, long time) {
        // Only comic id, chapter and time vary; the two image names and the title are the same in
        // every record.
        return new ComicHistoryRecord(comicId, new ComicReadRecordModel("h.jpg", "v.jpg", "Comic", chapter), time);
    }

    private static HistoryStore.HistoryCallback<ComicHistoryRecord> callback(List<String> done) {
        return new HistoryStore.HistoryCallback<ComicHistoryRecord>() {
            @Override
            public void onSuccess(ComicHistoryRecord value) {
                done.add("ok");
            }

            @Override
            public void onError(HistoryRecordError error) {
                done.add("error: " + error.getErrMsg());
            }
        };
    }

    private static void waitFor(List<String> done, int count) throws InterruptedException {
        while (done.size() < count) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Only the latest result is checked for ok, because earlier ones were checked by earlier
        // calls.
        assertEquals("ok", done.get(count - 1));
    }
}
