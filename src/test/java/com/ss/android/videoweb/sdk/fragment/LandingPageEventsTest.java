/*
 * Checks VideoWebManager's event reporting and its settings switches against the shared singleton.
 * An event sent before any listener is set is dropped without failing. Once a listener is set,
 * each event carries the model's ad id and log extra, and the extra JSON holds the label passed in
 * as refer. The switches read integer fields from the JSON that the settings supplier returns.
 * tearDown clears both the listener and the settings, so later tests start with neither.
 */
package com.ss.android.videoweb.sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.ss.android.videoweb.sdk.domain.VideoWebModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The video landing page's ad events as the host's listener gets them, and its settings switches. */
@RunWith(RobolectricTestRunner.class)
public class LandingPageEventsTest {
    /**
     * The singleton instance; its model, listener and settings stay set across tests until they
     * are cleared.
     */
    private final VideoWebManager manager = VideoWebManager.getInstance();

    @After
    public void tearDown() {
        manager.setAdEventListener(null);
        manager.setVideoSettings(null);
    }

    @Test
    public void landingEventsCarryTheModelsAdDataAndGoNowhereWithoutAListener() throws Exception {
        manager.setVideoModel(new VideoWebModel.VideoWebModelBuilder().setAdId(7L).setLogExtra("{\"x\":1}").setVideoType(2).build());
        // No listener is set yet and the extra is null; the test only needs this call not to throw
        // and to leave nothing behind.
        manager.sendLandingPageEvent(RuntimeEnvironment.getApplication(), "click", "button", null);

        List<String> events = new ArrayList<>();
        // Flattens each event into one string so that the whole payload can be compared at once.
        manager.setAdEventListener((context, tag, label, adId, groupId, extra) ->
                events.add(tag + "/" + label + "/" + adId + " " + extra.optString("refer") + " " + extra.optString("log_extra")
                        + " " + extra.optInt("is_ad_event") + " " + extra.optJSONObject("ad_extra_data").optInt("is_immersive")));
        manager.sendLandingPageEvent(RuntimeEnvironment.getApplication(), "click", "button", new JSONObject());

        // From the call and model above: tag detail_landingpage, label click, ad id 7, refer set
        // to the third argument "button", the model's log extra, is_ad_event 1, and is_immersive 1
        // for video type 2.
        assertEquals(List.of("detail_landingpage/click/7 button {\"x\":1} 1 1"), events);
    }

    @Test
    public void textureSwitchesAreOnOnlyWhenTheSettingSaysOne() throws Exception {
        // With no settings supplier the switch reads as off.
        assertTrue(!manager.isTextureViewFixEnabled());
        // Only the value 1 turns a switch on; here the destroy switch is given 2 and must stay
        // off.
        JSONObject settings = new JSONObject().put("textureView_fix_switch", 1).put("destroy_when_romove_textureview_switch", 2);
        manager.setVideoSettings(() -> settings);
        assertTrue(manager.isTextureViewFixEnabled());
        assertTrue(!manager.isDestroyWhenRemoveTextureViewEnabled());
    }
}
