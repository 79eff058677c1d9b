/*
 * Checks the rules by which DeviceIdentity saves and loads its three ids, and DeviceInfoCache
 * lookups that return values already stored in SearchPresenter under fixed keys.
 */
package com.bytedance.upc.common.identity;

import static org.junit.Assert.assertEquals;

import com.bytedance.upc.cache.DeviceInfoCache;
import com.bytedance.upc.cache.SearchPresenter;

import kotlin.Triple;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The privacy kit keeps device identifiers: a saved id is not lost to an empty one, and a cached one is served. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdentityTest {

    @Test
    public void emptyIdsKeepTheSavedOnesAndLoadFallsBackToTheStore() {
        DeviceIdentity identity = new DeviceIdentity();
        identity.save("d1", "u1", "i1");
        // The empty first id keeps d1 and the null third id keeps i1, but the null second id
        // replaces u1, which comes back as an empty string.
        identity.save("", null, null);

        assertEquals(new Triple<>("d1", "", "i1"), identity.load());
        // A fresh DeviceIdentity loads the same triple, so save reached storage and not just the
        // instance.
        assertEquals(new Triple<>("d1", "", "i1"), new DeviceIdentity().load());
    }

    @Test
    public void cachedIdentifiersAreServedWithoutAskingThePlatform() {
        SearchPresenter.INSTANCE.putString("upc_cache_deviceid", "cached-device");
        SearchPresenter.INSTANCE.putString("upc_cache_imei", "cached-imei");

        assertEquals("cached-device", DeviceInfoCache.getDeviceId());
        // The fallback lookup with argument 1 returns the same cached device id.
        assertEquals("cached-device", DeviceInfoCache.getDeviceIdFallback(1));
        assertEquals("cached-imei", DeviceInfoCache.getImei(0));
    }
}
