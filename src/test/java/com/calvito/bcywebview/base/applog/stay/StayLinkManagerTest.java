/*
 * Registers a StayLinkManager for page "home" in StayLinkCenter and feeds it LinkItems through the
 * center. The single event that startOrSend then logs is captured from AppLog as JSON. Its totals
 * and link list follow the merge traced on the inputs below, and a second startOrSend right
 * afterwards sends nothing.
 */
package com.calvito.bcywebview.base.applog.stay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvito.bcywebview.base.applog.logobject.stay.LinkItem;
import com.calvito.bcywebview.base.applog.logobject.stay.StayLinkCenter;
import com.calvito.bcywebview.base.applog.logobject.stay.StayLinkManager;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.a_2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A page's stay links: a run of the same item adds up its stay time, other items are appended,
 * and ending the page sends one "stay_page_link" event with the totals and the list.
 */
@RunWith(RobolectricTestRunner.class)
public class StayLinkManagerTest {

    /** Keeps each event that AppLog logs from now on, as its JSON. */
    public static List<JSONObject> captureEvents() {
        // A CopyOnWriteArrayList, so the test can read the list while the logger adds to it from
        // any thread.
        List<JSONObject> events = new CopyOnWriteArrayList<>();
        AppLog.setLogger(new a_2() {
            @Override public void a(String msg, Throwable t) { }
            @Override public void b(String msg, Throwable t) {
                // Same "event " prefix filter as in the other event capture: the six characters
                // are dropped before parsing.
                if (msg.startsWith("event ")) {
                    try {
                        events.add(new JSONObject(msg.substring(6)));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }
            }
            @Override public void c(String msg, Throwable t) { }
            @Override public void d(String msg, Throwable t) { }
            @Override public void e(String msg, Throwable t) { }
        });
        return events;
    }

    private static LinkItem item(String id, long stay) {
        LinkItem item = new LinkItem();
        item.setItem_id(id);
        item.setItem_type("note");
        item.setStay_time(stay);
        // Each item gets a request id, which the test expects to be left out of the event's link
        // list.
        item.setRequestID("req-" + id);
        return item;
    }

    @Test
    public void runsMergeAndEndSendsOneEvent() throws Exception {
        List<JSONObject> events = captureEvents();
        StayLinkManager manager = new StayLinkManager("home");
        // Registering it makes getManager("home") return this same manager, and startOrSend is
        // later called on it directly.
        StayLinkCenter.addManager("home", manager);

        // A 100 then A 50 is a run of the same item and merges into one A link of 150. B 20 and
        // the later A 10 break the run and are appended, which gives three links.
        StayLinkCenter.getManager("home").addItemId(item("A", 100));
        StayLinkCenter.getManager("home").addItemId(item("A", 50));
        StayLinkCenter.getManager("home").addItemId(item("B", 20));
        StayLinkCenter.getManager("home").addItemId(item("A", 10));
        manager.startOrSend();

        assertEquals(1, events.size());
        assertEquals("stay_page_link", events.get(0).getString("event"));
        JSONObject params = events.get(0).getJSONObject("params");
        // 100 + 50 + 20 + 10 = 180.
        assertEquals(180L, params.getLong("stay_time_all"));
        assertEquals(3, params.getInt("link_cnt"));
        assertEquals("A", params.getString("item_id_first"));
        JSONArray links = new JSONArray(params.getString("link_list"));
        assertEquals(150L, links.getJSONObject(0).getLong("stay_time"));
        // Positions count from 1, so the third link is at position 3.
        assertEquals(3, links.getJSONObject(2).getInt("link_position"));
        assertTrue(!links.getJSONObject(0).has("requestID"));

        // the list was cleared by the upload: nothing more is sent
        manager.startOrSend();
        assertEquals(1, events.size());
    }
}
