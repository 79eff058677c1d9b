package com.garnomex.lib.permission.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.bytedance.upc.cache.store.UpcCacheStore;
import com.garnomex.lib.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device id read through the hook the app weaves over TelephonyManager.getDeviceId. */
@RunWith(RobolectricTestRunner.class)
public class TelephonyIdHookTest {

    @Test
    public void onlyANonEmptyIdIsKeptAndAnUnlistedChannelReadsAgain() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        // the identifier cache outlives a test: start from none
        UpcCacheStore.putString("upc_cache_deviceid", "");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(tm).setDeviceId(null);
        assertNull(TelephonyIdHook.hookGetDeviceId(tm));

        // No channel list is set and this channel is not one of the two allowed by default, so the
        // frequency cache ("" from the first call) is not served and the id is read again.
        shadowOf(tm).setDeviceId("860000000000001");
        assertEquals("860000000000001", TelephonyIdHook.hookGetDeviceId(tm));

        // Once a non-empty id was read, the privacy cache keeps serving it.
        shadowOf(tm).setDeviceId("860000000000002");
        assertEquals("860000000000001", TelephonyIdHook.hookGetDeviceId(tm));
    }
}
