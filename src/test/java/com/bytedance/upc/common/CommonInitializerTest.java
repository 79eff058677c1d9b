/*
 * Calls CommonInitializer.initialize twice, with UpcConfig values that differ in the base URL and
 * one boolean flag. The test checks the monitor instance looked up by MONITOR_APP_ID, the
 * configuration the initializer keeps, and the connectivity receiver registered on the
 * application.
 */
package com.bytedance.upc.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.bytedance.upc.UpcConfig;
import com.bytedance.upc.common.network.UpcNetChangeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The privacy kit's start: it watches connectivity, and starts its monitor only when a base URL is configured. */
@RunWith(RobolectricTestRunner.class)
public class CommonInitializerTest {
    /**
     * Key the monitor instance is looked up by; it reads null until an initialize call with a base
     * URL has run.
     */
    private static final String MONITOR_APP_ID = "YOUR_MONITOR_APP_ID";

    @Test
    public void monitorStartsOnlyWithABaseUrlAndConnectivityIsWatched() {
        Application app = RuntimeEnvironment.getApplication();
        UpcConfig.Environment env = new UpcConfig.Environment("local_test");

        // An empty base URL here, so this first run must leave no monitor for the key.
        new CommonInitializer().initialize(app, new UpcConfig(false, env, "", "1128", false, null));
        assertNull(SDKMonitorUtils.getInstance(MONITOR_APP_ID));

        CommonInitializer initializer = new CommonInitializer();
        UpcConfig config = new UpcConfig(false, env, "http://127.0.0.1:9", "1128", true, null);
        initializer.initialize(app, config);

        assertNotNull(SDKMonitorUtils.getInstance(MONITOR_APP_ID));
        // getConfiguration returns the very UpcConfig object that was passed to initialize.
        assertSame(config, initializer.getConfiguration());
        // UpcNetChangeManager's receiver must be among the receivers that match the
        // connectivity-change broadcast.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("android.net.conn.CONNECTIVITY_CHANGE"))
                .contains(UpcNetChangeManager.getReceiver()));
    }
}
