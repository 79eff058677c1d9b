/*
 * Runs NewNoteDetailActivity against LocalServer. Its handler answers the item detail request with
 * like, reply and favor counts of 9, 4 and 2. It records each like request's path with its
 * URL-decoded body, and returns an empty list for any other path. The page is opened through
 * Companion.start from a host activity and built from the captured intent. The test waits for the
 * counts, taps the praise container, and polls until the like count reads 10. It then checks that
 * exactly one like request naming item 601 went out.
 */
package com.garnomex.commonbiz.widget.utilbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.detail.note.view.NewNoteDetailActivity;
import com.garnomex.commbizwidget.R;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bottom bar of a note's page (the new note page, as the navigator opens it): it shows the note's like, comment
 * and collect counts from the server, and its like button likes the note for the signed-in user, the bar then
 * showing one like more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CommentBarTest {
    /**
     * Filled by the server handler, one entry per like request, holding the path, a space and the
     * decoded body.
     */
    private final List<String> likes = new CopyOnWriteArrayList<>();

    @Test
    public void theBarShowsTheCountsAndItsLikeLikesTheNote() throws Exception {
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (path.startsWith("/apiv2/item/detail")) {
                return "{\"status\":1,\"data\":{\"item_id\":\"601\",\"type\":\"note\",\"status\":1,\"visible_status\":1,"
                        + "\"ctime\":\"1700000000\",\"plain\":\"Sketches from the harbour\",\"multi\":[],\"like_count\":9,"
                        + "\"reply_count\":4,\"favor_num\":2,\"profile\":{\"uid\":\"9\",\"uname\":\"Mira\",\"avatar\":\"\"}}}";
            }
            if (path.startsWith("/apiv2/item/like/")) {
                // The body is URL-decoded so the check below can find the item id as plain text.
                likes.add(path + " " + URLDecoder.decode(body, "UTF-8"));
                return "{\"status\":1,\"data\":\"\"}";
            }
            // Every other request gets an empty list as its data.
            return "{\"status\":1,\"data\":[]}";
        })) {
            // The like goes out for the signed-in user, so sign-in happens before the page opens.
            LocalServer.signIn(5);
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            NewNoteDetailActivity.Companion.start(from, "note", "601", "feed", null, false);
            Intent intent = shadowOf(from).getNextStartedActivity();
            NewNoteDetailActivity note = Robolectric.buildActivity(NewNoteDetailActivity.class, intent).setup().get();

            // Waits until the detail response reaches the bar; 9 is the like_count served above.
            LocalServer.await(() -> "9".equals(text(note, R.id.tv_praise)));
            assertEquals("9", text(note, R.id.tv_praise));
            assertEquals("4", text(note, R.id.tv_comment));
            assertEquals("2", text(note, R.id.tv_collect));

            note.findViewById(R.id.praise_click_container).performClick();
            // the count shows once the like's animation has played
            for (int i = 0; i < 200 && !"10".equals(text(note, R.id.tv_praise)); i++) {
                // Polls up to 200 times, each pass sleeping 20 ms of real time and moving the
                // looper 50 ms, until the like count reads 10.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertEquals(1, likes.size());
            // The one like request must go to the like/do path and carry item id 601.
            assertTrue(likes.get(0), likes.get(0).startsWith("/apiv2/item/like/do ") && likes.get(0).contains("601"));
            assertEquals("10", text(note, R.id.tv_praise));
        }
    }

    /**
     * Returns null when the id is missing or is not a TextView, so the equals checks in the waits
     * simply stay false.
     */
    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }
}
