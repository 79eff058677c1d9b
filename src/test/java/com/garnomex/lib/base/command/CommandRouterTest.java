package com.garnomex.lib.base.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.monitor.cloudmessage.a.j;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Cloud commands as the monitor's cloud-message channel hands them to the provider that the app's monitor set-up
 * registers at start: the ping command is answered with its payload, others find no handler.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandRouterTest {

    private final j provider = CommandRouter.CommandResultProvider.INSTANCE;

    @Test
    public void pingIsAnsweredWithItsPayload() throws Exception {
        assertEquals("PONG!!! payload: {\"n\":1}", provider.a(new JSONObject("{\"cmd\":\"ping\",\"payload\":{\"n\":1}}")));
        assertEquals("PONG!!! payload: null", provider.a(new JSONObject("{\"cmd\":\"ping\"}")));
    }

    @Test
    public void anUnknownCommandOrAFailingHandlerGivesNoAnswer() throws Exception {
        assertNull(provider.a(new JSONObject("{\"cmd\":\"dump_heap\"}")));
        assertNull(provider.a(null));

        CommandRouter.register("clean", json -> {
            throw new IllegalStateException("disk busy");
        });
        try {
            assertNull(provider.a(new JSONObject("{\"cmd\":\"clean\"}")));
        } finally {
            CommandRouter.unregister("clean");
        }
    }
}
