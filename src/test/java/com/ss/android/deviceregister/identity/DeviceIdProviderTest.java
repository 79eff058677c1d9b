package com.ss.android.deviceregister.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.bytedance.knot.base.InvocationContext;
import com.bytedance.upc.cache.store.UpcCacheStore;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.cmc.CmcModule;
import com.garnomex.lib.cmc.service.ICMCService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * The privacy proxies the call weaver puts in front of device-identifier reads, called as the woven call sites call
 * them: interfaces stay hidden until the privacy policy is accepted, and a device id read once is served from the
 * privacy kit's cache.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdProviderTest {
    private Application app;
    private int appMode;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        // the identifier cache and the privacy answer outlive a test: start from none
        UpcCacheStore.putString("upc_cache_deviceid", "");
        SPHelper.putString(app, "privacy_permission", "privacy_version", "");
        // the user module registers its IUserService with CMC; this one answers the app mode
        IUserService users = (IUserService) Proxy.newProxyInstance(IUserService.class.getClassLoader(),
                new Class<?>[]{IUserService.class}, (proxy, method, args) -> method.getName().equals("getAppMode") ? appMode : null);
        CMC.registerModule(new CmcModule() {
            @Override
            public String launchStage() {
                return "user";
            }

            @Override
            public Map<Class, ICMCService> trackClick() {
                Map<Class, ICMCService> services = new HashMap<>();
                services.put(IUserService.class, users);
                return services;
            }
        });
    }

    @Test
    public void networkInterfacesStayHiddenUntilPrivacyIsAcceptedAndOutsideAppMode2() throws Exception {
        SPHelper.putString(App.context(), "privacy_permission", "privacy_version", "");
        assertNull(DeviceIdProvider.readNetworkInterfaces());

        SPHelper.putString(App.context(), "privacy_permission", "privacy_version", "v1");
        assertNotNull(DeviceIdProvider.readNetworkInterfaces());

        appMode = 2;
        assertNull(DeviceIdProvider.readNetworkInterfaces());
    }

    @Test
    public void anEmptyDeviceIdIsReadAgainAndTheFirstRealOneIsKept() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        InvocationContext call = InvocationContext.create(tm, null, "HardwareUtils", "getDeviceId", "");
        // the privacy kit's cache lives as long as the process: start without a device id in it
        UpcCacheStore.putString("upc_cache_deviceid", null);

        shadowOf(tm).setDeviceId("");
        assertEquals("", DeviceIdProvider.getCachedDeviceId(call));

        shadowOf(tm).setDeviceId("860000000000001");
        assertEquals("860000000000001", DeviceIdProvider.getCachedDeviceId(call));

        shadowOf(tm).setDeviceId("860000000000002");
        assertEquals("860000000000001", DeviceIdProvider.getCachedDeviceId(call));
    }

    @Test
    public void eachSimSlotGetsItsOwnImei() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        InvocationContext call = InvocationContext.create(tm, null, "HardwareUtils", "getImei", "");
        UpcCacheStore.putString("upc_cache_imei", null);
        UpcCacheStore.putString("upc_cache_imei_1", null);

        shadowOf(tm).setImei(0, "860000000000010");
        shadowOf(tm).setImei(1, "860000000000011");
        assertEquals("860000000000010", DeviceIdProvider.getCachedImei(call, 0));
        assertEquals("860000000000011", DeviceIdProvider.getCachedImei(call, 1));
    }
}
