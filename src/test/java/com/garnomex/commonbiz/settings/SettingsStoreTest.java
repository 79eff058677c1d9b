/*
 * Feeds three payloads to SettingsStore.INSTANCE while the test is registered on the default
 * EventBus, and collects each SettingsChangedEvent posted. The second payload has no libra_result
 * and no publisher_guide_layer_info: the styles from the first payload stay, while the guide info
 * becomes null. The unparsable third payload posts no event, so the count stays at two.
 */
package com.garnomex.commonbiz.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app settings payload: fields are taken over and a change event is posted; a payload without libra_result keeps the styles. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    private final List<SettingsChangedEvent> events = new ArrayList<>();

    @Subscribe
    public void onSettingsChanged(SettingsChangedEvent event) {
        events.add(event);
    }

    @Test
    public void payloadUpdatesSettingsAndPostsChange() {
        // Registration comes before the try, so finally unregisters whenever the test body ran;
        // otherwise the shared default bus would keep this instance and count events from later
        // tests.
        EventBus.getDefault().register(this);
        try {
            SettingsStore.INSTANCE.parseJson("{\"riskarea\":1,\"libra_result\":{\"group_list_style\":\"1\",\"group_detail_style\":\"2\"},"
                    + "\"publisher_guide_layer_info\":{\"text\":\"hi\"}}");
            assertEquals(1, SettingsStore.INSTANCE.getRiskArea());
            assertEquals("1", SettingsStore.INSTANCE.getGroupListStyle());
            assertEquals("hi", SettingsStore.INSTANCE.getPublisherGuideLayerInfo().optString("text"));

            SettingsStore.INSTANCE.parseJson("{\"riskarea\":0}");
            assertEquals(0, SettingsStore.INSTANCE.getRiskArea());
            assertEquals("2", SettingsStore.INSTANCE.getGroupDetailStyle());
            assertNull(SettingsStore.INSTANCE.getPublisherGuideLayerInfo());

            SettingsStore.INSTANCE.parseJson("not json");
            assertEquals(2, events.size());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
