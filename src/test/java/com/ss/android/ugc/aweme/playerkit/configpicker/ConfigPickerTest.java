/*
 * Builds PickerParams from one fixed list of four conditions, a device_score parameter, a priority
 * list and a Condition2 that answers "net" with the given network. The test then asks the
 * factory's picker for one config, or its list picker for every match. A condition may carry
 * client filters, server filters, both or none. The config with the most matching filters wins,
 * and the unfiltered 540p config is the fallback.
 */
package com.ss.android.ugc.aweme.playerkit.configpicker;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The player kit's config picker, reached as the kit reaches it: ConfigPickerFactory.getInstance(). */
@RunWith(RobolectricTestRunner.class)
public class ConfigPickerTest {
    /**
     * Config objects are read as string-to-string maps, so pick can return the "gear" value.
     */
    private static final Type CONFIG = new TypeToken<Map<String, String>>() {}.getType();

    private static final String CONDITIONS = "["
            + "{\"client_filter_requirement\":{\"net\":[\"wifi\"]},"
            + "\"server_filter_requirement\":{\"device_score\":[\"3.5\",\"10\"]},\"config\":{\"gear\":\"1080p\"}},"
            + "{\"client_filter_requirement\":{\"net\":[\"wifi\"]},\"config\":{\"gear\":\"720p\"}},"
            + "{\"server_filter_requirement\":{\"device_score\":[\"1\",\"3\"]},\"config\":{\"gear\":\"360p\"}},"
            + "{\"config\":{\"gear\":\"540p\"}}]";

    /**
     * Only "net" is answered by the Condition2. device_score comes from the params map.
     */
    private static PickerParams params(String net, String deviceScore) {
        return new PickerParams.PriorityBuilder()
                .setGlobalConditions(JsonParser.parseString(CONDITIONS).getAsJsonArray())
                .setParams(Collections.singletonMap("device_score", deviceScore))
                .setPriorityList(JsonParser.parseString("[\"device_score\",\"net\"]").getAsJsonArray())
                .addCondition(new Condition2() {
                    @Override public String getKey() { return "net"; }
                    @Override public String resolve(String scene) { return net; }
                })
                .build();
    }

    private static String pick(String net, String deviceScore) {
        Map<String, String> config = ConfigPickerFactory.getInstance().getPicker().pick(params(net, deviceScore), CONFIG);
        return config.get("gear");
    }

    @Test
    public void picksTheConfigWithTheMostMatchingFilters() {
        // wifi with 7.5 matches both filters of the first condition, since 7.5 lies between 3.5
        // and 10, giving 1080p. With 0.2 only the net filter of 720p matches. With 4g no filtered
        // config matches, so 540p remains.
        assertEquals("1080p", pick("wifi", "7.5"));
        assertEquals("720p", pick("wifi", "0.2"));
        assertEquals("540p", pick("4g", "0.2"));
    }

    @Test
    public void wholeNumberPairIsTwoValuesAndTiesGoByPriority() {
        // ["1","3"] is no range: 2 matches neither value, 3 does. With wifi and 3 (below 3.5), two
        // one-filter configs match: device_score comes first in the priority list and wins.
        assertEquals("540p", pick("4g", "2"));
        assertEquals("360p", pick("4g", "3"));
        assertEquals("360p", pick("wifi", "3"));
        // For wifi and 3 the list holds 720p, 360p and the unfiltered 540p. 1080p drops out
        // because 3 is below 3.5.
        List<Map<String, String>> all = ConfigPickerFactory.getInstance().getListPicker()
                .pickList(params("wifi", "3"), CONFIG);
        assertEquals(3, all.size());
    }
}
