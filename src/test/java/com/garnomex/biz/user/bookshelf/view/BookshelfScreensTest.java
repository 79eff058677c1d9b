/*
 * Exercises the comic bookshelf screen against a local server that answers the followed-comics
 * request with two comics and every other path with null. findList walks the view tree to reach
 * the comics tab's RecyclerView inside the view pager. The tests wait for the adapter to fill,
 * then measure and lay out the window at 1080 by 1920 so that sizes and isShown give real answers.
 * Edit mode is switched on from the action bar's right icon. The second test recreates the
 * activity first, to check that editing still reaches the restored comics tab.
 */
package com.garnomex.biz.user.bookshelf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The comic bookshelf as the user service opens it for a signed-in user: its comics tab lists the comics the user
 * follows on the server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class BookshelfScreensTest {

    /**
     * Depth-first search that returns the first RecyclerView it meets, counting the view itself;
     * returns null when the subtree has none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsTheFollowedComics() throws Exception {
        // Two followed comics whose cover URLs point back at the local server through the
        // ttnet.server property.
        try (LocalServer server = LocalServer.start((path, body) -> path.equals("/app/comic-follow/user-comic")
                ? "{\"status\":1,\"data\":[{\"item_id\":\"21\",\"title\":\"Night Train\",\"vertical_cover\":{\"url\":\"" + System.getProperty("ttnet.server") + "/21.png\"},\"follow_time_nano\":\"2\"},"
                + "{\"item_id\":\"22\",\"title\":\"Sea Glass\",\"vertical_cover\":{\"url\":\"" + System.getProperty("ttnet.server") + "/22.png\"},\"follow_time_nano\":\"1\"}]}"
                : null)) {
            LocalServer.signIn(7);
            Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
            CMC.getService(IUserService.class).goBookshelf(mine);
            // Built from the intent that goBookshelf started, so the shelf gets the same extras as
            // in the app.
            MyBookshelfActivity shelf = Robolectric.buildActivity(MyBookshelfActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
            assertEquals(shelf.getString(R.string.my_bookshelf),
                    ((TextView) shelf.findViewById(R.id.base_action_bar_title)).getText().toString());
            RecyclerView list = findList(shelf.findViewById(R.id.my_bookshelf_viewpager));
            assertNotNull(list);
            // At least two items means the server's answer has reached the adapter.
            LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);

            // the two comics and the tile that adds one
            assertEquals(3, list.getAdapter().getItemCount());
            // laid out on the screen, with no edit bar while not editing
            View screen = shelf.getWindow().getDecorView();
            // An explicit exact 1080 by 1920 pass gives every child a real size before the layout
            // checks.
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            // The two comics and the add tile all fit on screen, so all three are bound as
            // children.
            assertEquals(3, list.getChildCount());
            assertTrue(list.getChildAt(1).getHeight() > 0);
            assertFalse(shelf.findViewById(R.id.book_delete).isShown());

            // editing: the edit bar shows, and Cancel takes the edit icon's place at the bar's right end
            shelf.findViewById(R.id.base_action_bar_right_icon).performClick();
            // Measured and laid out again because entering edit mode changes which bars show.
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            assertTrue(shelf.findViewById(R.id.book_delete).isShown());
            // 1080 is the screen's right edge, so a right of 1080 puts the Cancel text flush at
            // the bar's end.
            assertEquals(1080, shelf.findViewById(R.id.base_action_bar_right_text).getRight());
        }
    }

    @Test
    public void editingReachesTheRestoredComicsTabAfterRecreation() throws Exception {
        // Every request is answered with null; this test needs only the tab, not its data.
        try (LocalServer server = LocalServer.start((path, body) -> null)) {
            LocalServer.signIn(7);
            // recreate() destroys and rebuilds the activity, so the comics tab here is the one
            // restored from saved state.
            MyBookshelfActivity shelf = Robolectric.buildActivity(MyBookshelfActivity.class).setup().recreate().get();
            shelf.findViewById(R.id.base_action_bar_right_icon).performClick();
            View screen = shelf.getWindow().getDecorView();
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            assertTrue(shelf.findViewById(R.id.book_delete).isShown());
        }
    }
}
