/*
 * Drives the app from its first start into the Discover tab against a local server whose answers
 * each test sets up, then reads what the cards show. The first test finds cards by their names and
 * checks each card's follow label. It then taps one card and builds the started circle screen from
 * the captured intent. The second test checks that an empty catalog leaves the circle list with a
 * single Space row. A field holds the server so tearDown closes whichever one a test started.
 */
package com.garnomex.biz.circle.main.adapter;

import static com.garnomex.app.FirstStart.find;
import static com.garnomex.app.FirstStart.clickable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.FirstStart;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.home.view.CircleHomeNewActivity;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Discover tab as a person reaches it from the app's start: its circle cards carry a follow button that says
 * whether the circle is followed, and a tap on a card opens the circle's page through the card's link, where the
 * follow button says Follow and the bar's back button shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CircleCardAdapterTest {
    private LocalServer server;

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void discoverCardsSayFollowAndOpenTheCircle() throws Exception {
        server = LocalServer.start((path, body) -> {
            // Paths with no special answer get an empty object as data, wrapped in status 1 like
            // the rest.
            String data = "{}";
            if (path.equals("/apiv2/catalog/list")) {
                // Lantern Town has no follow_status and carries a circle link, so it is the card
                // that should say Follow and open a screen; Harbour has follow_status true and
                // should say Followed.
                data = "{\"catalog_list\":[{\"catalog_id\":1,\"name\":\"Games\",\"selected\":true}],\"content_list\":["
                        + "{\"card_type\":\"circle\",\"circle\":{\"id\":\"301\",\"name\":\"Lantern Town\",\"follow_count\":12,"
                        + "\"schema\":\"bcyapp://circle/index/301\"}},"
                        + "{\"card_type\":\"circle\",\"circle\":{\"id\":\"302\",\"name\":\"Harbour\",\"follow_status\":true}}]}";
            } else if (path.equals("/apiv2/circle/status")) {
                // The circle status answer names Lantern Town with one hot tab; the opened circle
                // screen's title is checked against this name.
                data = "{\"id\":\"301\",\"name\":\"Lantern Town\",\"tabs\":[{\"tab_id\":1,\"name\":\"Hot\",\"tab_type\":\"hot\"}]}";
            }
            return "{\"status\":1,\"data\":" + data + "}";
        });
        // a first start: no consent recorded yet; Agree on the consent
        Activity activity = FirstStart.agree();
        // Runs the main-looper tasks queued by the consent step before the tab bar is clicked.
        ShadowLooper.idleMainLooper();
        // The Discover entry is found by its label inside the bottom bar, and the click goes to
        // the view clickable returns for that label.
        clickable(find(activity.findViewById(R.id.main_bottom_lly), "Discover")).performClick();

        // A one-element array lets the lambda below store the card it finds, since a lambda can't
        // assign a local variable.
        View[] card = new View[1];
        // Polls until a view showing Lantern Town is in the window, which needs the catalog answer
        // to have been bound.
        LocalServer.await(() -> (card[0] = find(activity.getWindow().getDecorView(), "Lantern Town")) != null);
        assertNotNull("the Discover tab shows the server's circles", card[0]);
        View followed = find(activity.getWindow().getDecorView(), "Harbour");
        // The follow label is looked up by tv_button_text under the view clickable returns for
        // each card's name.
        assertEquals("Follow", ((TextView) clickable(card[0]).findViewById(R.id.tv_button_text)).getText().toString());
        assertEquals("Followed", ((TextView) clickable(followed).findViewById(R.id.tv_button_text)).getText().toString());

        clickable(card[0]).performClick();
        ShadowLooper.idleMainLooper();
        // Robolectric records a started activity instead of launching it, so the tap's intent is
        // read back here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the tap opens a screen", next);
        assertEquals(CircleHomeNewActivity.class.getName(), next.getComponent().getClassName());
        // The recorded intent builds the circle screen, so it gets exactly the extras the card's
        // tap put in it.
        Activity circle = Robolectric.buildActivity(CircleHomeNewActivity.class, next).setup().get();
        // Waits for the circle status answer to set the header title before the screen is checked.
        LocalServer.await(() -> "Lantern Town".contentEquals(((TextView) circle.findViewById(R.id.tv_head_title)).getText()));
        assertEquals("Lantern Town", ((TextView) circle.findViewById(R.id.tv_head_title)).getText().toString());
        assertEquals("Follow", ((TextView) circle.findViewById(R.id.circle_focus).findViewById(R.id.button_text)).getText().toString());
        assertNotNull("the back button shows", ((ImageView) circle.findViewById(R.id.base_action_bar_home)).getDrawable());
    }

    @Test
    public void aCatalogWithNoCirclesShowsAnEmptyList() throws Exception {
        // One selected catalog with an empty content_list; every other path gets an empty data
        // object.
        server = LocalServer.start((path, body) -> path.equals("/apiv2/catalog/list")
                ? "{\"status\":1,\"data\":{\"catalog_list\":[{\"catalog_id\":1,\"name\":\"Games\",\"selected\":true}],"
                        + "\"content_list\":[]}}"
                : "{\"status\":1,\"data\":{}}");
        Activity activity = FirstStart.agree();
        ShadowLooper.idleMainLooper();
        clickable(find(activity.findViewById(R.id.main_bottom_lly), "Discover")).performClick();

        RecyclerView[] cards = new RecyclerView[1];
        // Waits until the circle list is in the window and has at least one row; the count below
        // is taken after LocalServer.settle.
        LocalServer.await(() -> (cards[0] = activity.findViewById(R.id.rv_explore_circle)) != null
                && cards[0].getChildCount() > 0);
        LocalServer.settle();
        assertNotNull("the Discover tab shows the catalog", find(activity.getWindow().getDecorView(), "Games"));
        // With no circles the list holds exactly one child, and it must be a Space.
        assertEquals(1, cards[0].getChildCount());
        assertTrue("only the footer space", cards[0].getChildAt(0) instanceof Space);
    }
}
