/*
 * Feeds JSON bridge messages to an ImpressionManager and checks what packAndClearImpressions
 * returns. message builds a group header of type 1 keyed "feed" around an impressions_in or
 * impressions_out list. The main looper clock is advanced between the in and out messages, and
 * packGroup returns the group key with its impressions array so they can be read back.
 */
package com.bytedance.article.common.impression;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.List;

/**
 * Impressions a web page reports through the bridge: items come in and go out of view, and a pack
 * gives one entry per valid item with the time it was seen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebImpressionTest {

    /**
     * The overridden packGroup wraps the group key and impressions array in a JSONObject so
     * assertions can read both.
     */
    private final ImpressionManager<JSONObject> manager = new ImpressionManager<JSONObject>(20) {
        @Override
        public JSONObject packGroup(ImpressionGroup group, JSONArray impressions) {
            try {
                return new JSONObject().put("key", group.getKeyName()).put("impressions", impressions);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    };

    private static JSONObject message(String list, String items) throws Exception {
        return new JSONObject("{\"imp_group_list_type\":1,\"imp_group_key_name\":\"feed\",\"" + list + "\":" + items + "}");
    }

    @Test
    public void itemSeenForAWhileIsPackedWithItsDuration() throws Exception {
        // Of the three items only a1 is valid. The item with type -1 and the one with an empty id
        // are expected to be left out.
        manager.onWebImpression(message("impressions_in",
                "[{\"imp_item_type\":2,\"imp_item_id\":\"a1\"},{\"imp_item_type\":-1,\"imp_item_id\":\"bad\"},{\"imp_item_type\":2,\"imp_item_id\":\"\"}]"));
        // Advancing the looper clock by 1500 ms makes the time between in and out exactly 1500,
        // which the packed duration then shows.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        manager.onWebImpression(message("impressions_out", "[{\"imp_item_type\":2,\"imp_item_id\":\"a1\"}]"));

        List<JSONObject> packed = manager.packAndClearImpressions();

        assertEquals(1, packed.size());
        assertEquals("feed", packed.get(0).getString("key"));
        JSONArray impressions = packed.get(0).getJSONArray("impressions");
        assertEquals(1, impressions.length());
        assertEquals("a1", impressions.getJSONObject(0).getString("id"));
        assertEquals(2, impressions.getJSONObject(0).getInt("type"));
        assertEquals(1500, impressions.getJSONObject(0).getLong("duration"));
        // A clearing pack forgets what it reported.
        assertEquals(0, manager.packAndClearImpressions().size());
    }
}
