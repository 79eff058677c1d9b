/*
 * Checks the mention picker and its search screen under Robolectric, with no server handler. The
 * first test fills AtUserCache with bob, alice and amy and opens AtPersonActivity. It expects two
 * letter groups, a search header that starts SearchPersonActivity with all three names, and a pick
 * that finishes with RESULT_OK and the name plus a trailing space under personname. The other two
 * open SearchPersonActivity directly with the names extra and type into its search box, waiting
 * for the list's adapter before clicking a row.
 */
package com.calvito.bcywebview.biz.detail.atperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ExpandableListView;

import com.calvito.bcywebview.biz.detail.SearchPersonActivity;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.AtUser;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The mention picker, opened as the publish and comment screens open it (no extras): the cached users are grouped
 * by first letter, the search header opens the search screen with the names, and picking a user hands the name back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AtPersonActivityTest {

    /**
     * Builds an AtUser with only its name set, which is all these tests need.
     */
    private static AtUser user(String name) {
        AtUser user = new AtUser();
        user.setUname(name);
        return user;
    }

    @Test
    public void pickingAUserHandsBackTheName() {
        App.onCreate(RuntimeEnvironment.getApplication());
        List<AtUser> users = new ArrayList<>();
        users.add(user("bob"));
        users.add(user("alice"));
        users.add(user("amy"));
        // Filled before the screen is created, since the groups are checked right after setup.
        AtUserCache.getInstance().setUsers(users);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtPersonActivity.class);
        // try-with-resources closes the controller when the test ends.
        try (ActivityController<AtPersonActivity> controller = Robolectric.buildActivity(AtPersonActivity.class, intent).setup()) {
            AtPersonActivity activity = controller.get();
            ExpandableListView list = activity.findViewById(R.id.elist);
            // alice and amy share a and bob is under b, giving two groups.
            assertEquals(2, list.getExpandableListAdapter().getGroupCount());

            // Measured and laid out by hand at 1080 by 1920 so the list has child views to click.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // Child 0 of the laid-out list is the search header.
            list.getChildAt(0).performClick();
            Intent search = shadowOf(activity).getNextStartedActivity();
            assertEquals(SearchPersonActivity.class.getName(), search.getComponent().getClassName());
            assertEquals(3, ((List<?>) search.getSerializableExtra("names")).size());

            // The expected name is read from the adapter's first child of the first group.
            String first = (String) list.getExpandableListAdapter().getChild(0, 0);
            // Flat position 2 is expected to be child 0 of group 0, whose name is handed back.
            list.performItemClick(null, 2, 0);
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            // The name comes back with one trailing space.
            assertEquals(first + " ", shadowOf(activity).getResultIntent().getStringExtra("personname"));
        }
    }

    @Test
    public void searchMatchesTypedTextAndHandsBackThePick() throws InterruptedException {
        App.onCreate(RuntimeEnvironment.getApplication());
        ArrayList<AtUser> users = new ArrayList<>();
        users.add(user("alice"));
        users.add(user("bob"));
        users.add(user("amy"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchPersonActivity.class)
                .putExtra("names", users);
        try (ActivityController<SearchPersonActivity> controller = Robolectric.buildActivity(SearchPersonActivity.class, intent).setup()) {
            SearchPersonActivity activity = controller.get();
            ListView list = activity.findViewById(R.id.lv_search_person);
            ((EditText) activity.findViewById(R.id.et_search)).setText("a");
            // The matching runs in a background task and hands its result to the main thread.
            LocalServer.await(() -> list.getAdapter() != null);
            // The first row of the header-wrapped adapter shows the query prefixed with @.
            assertEquals("@a", ((TextView) ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list)).getText().toString());

            // Position 2 selects alice, the first name matching a.
            list.performItemClick(null, 2, 0);
            assertTrue(activity.isFinishing());
            assertEquals("alice ", shadowOf(activity).getResultIntent().getStringExtra("personname"));
        }
    }

    @Test
    public void aNewQueryFindsNamesTheLastQueryDidNotMatch() throws InterruptedException {
        App.onCreate(RuntimeEnvironment.getApplication());
        ArrayList<AtUser> users = new ArrayList<>();
        users.add(user("alice"));
        users.add(user("bob"));
        users.add(user("amy"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchPersonActivity.class)
                .putExtra("names", users);
        try (ActivityController<SearchPersonActivity> controller = Robolectric.buildActivity(SearchPersonActivity.class, intent).setup()) {
            SearchPersonActivity activity = controller.get();
            ListView list = activity.findViewById(R.id.lv_search_person);
            EditText input = activity.findViewById(R.id.et_search);
            input.setText("a");
            LocalServer.await(() -> list.getAdapter() != null);
            // Kept so the adapter built for the next query can be told apart from this one.
            Object first = list.getAdapter();
            // a longer query that does not start with the last one
            input.setText("bo");
            // A new adapter means bo was matched against all names, not only those that a matched.
            LocalServer.await(() -> list.getAdapter() != first);
            LocalServer.settle();

            // Position 2 is bob, whom the earlier query a did not match.
            list.performItemClick(null, 2, 0);
            assertTrue(activity.isFinishing());
            assertEquals("bob ", shadowOf(activity).getResultIntent().getStringExtra("personname"));
        }
    }
}
