package com.garnomex.commonbiz.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.settings.remote.GlobalSettings;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The remote settings as the app fetches them: each screen the app opens asks for them (at most every 20 s), the
 * answer's "app" block is stored and announced, and the settings interfaces then read the new values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class BcySettingsTest {
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private LocalServer server;

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void anOpenedScreenFetchesTheSettingsThatTheInterfacesRead() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (!path.startsWith("/service/settings/v2")) {
                return null;
            }
            requests.add(path);
            return "{\"data\":{\"app\":{\"bcy_global_settings\":{\"privacy_policy_url_full\":\"http://127.0.0.1/privacy\"}}}}";
        });
        // earlier screens of this process (other tests) may have asked within the last 20 s
        ReflectionHelpers.setStaticField(BcySettings.class, "sLastRequestTime", 0L);
        ReflectionHelpers.setStaticField(BcySettings.class, "sLastUpdateTime", 0L);
        int[] updates = new int[1];
        BcySettings.SettingsUpdateListener listener = () -> updates[0]++;
        BcySettings.addSettingsUpdateListener(listener);
        try {
            Robolectric.buildActivity(Activity.class).setup();
            LocalServer.await(() -> updates[0] > 0);

            assertEquals(1, updates[0]);
            assertEquals("http://127.0.0.1/privacy", BcySettings.get(GlobalSettings.class).getPrivacyPolicyUrlFull());

            // a second screen soon after asks nothing
            Robolectric.buildActivity(Activity.class).setup();
            LocalServer.settle();
            assertEquals(1, requests.size());
        } finally {
            BcySettings.removeSettingsUpdateListener(listener);
        }
    }
}
