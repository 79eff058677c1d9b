/*
 * Runs AuditInitializer.init against stub services registered with CMC and checks what it writes
 * to the default KV store under privacy_policy_agreed. setUp prepares App and KV as the
 * application's attachBaseContext and start-up would. Each test then registers a module whose
 * proxies report whether collection is allowed and which app mode is active, and calls init once.
 */
package com.garnomex.biz.audit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garnomex.commonbiz.service.stage.service.IStageService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.cmc.CmcModule;
import com.garnomex.lib.cmc.service.ICMCService;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * The audit start-up as BaseApplication runs it first in onCreate: a consent to collect given in normal mode is
 * recorded as the privacy policy agreed; in guest mode it is not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AuditInitializerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // as BaseApplication's attachBaseContext sets them before onCreate
        App.onCreate(app);
        App.setBDVersionName("5.7.2");
        App.setBDVersionCode(572);
        App.setBDUpdateVersionCode(57203);
        KV.init(app);
        // Starting from false means a true after init can only have been written by the
        // initializer.
        KV.defaultKV().put("privacy_policy_agreed", false);
    }

    /**
     * Registers a fresh module whose trackClick hands CMC the two stub services.
     * AppTestEnvironment clears CMC's registries before each test, so a module from one test is
     * not seen by another.
     */
    private static void registerServices(boolean collectAllowed, int appMode) {
        CMC.registerModule(new CmcModule() {
            @Override
            public String launchStage() {
                return "audit-test";
            }

            @Override
            public Map<Class, ICMCService> trackClick() {
                Map<Class, ICMCService> services = new HashMap<>();
                // The stage-service proxy answers every method returning boolean with
                // collectAllowed, and every other method with null.
                services.put(IStageService.class, (ICMCService) Proxy.newProxyInstance(IStageService.class.getClassLoader(),
                        new Class<?>[]{IStageService.class},
                        (proxy, method, args) -> method.getReturnType() == boolean.class ? collectAllowed : null));
                // The user-service proxy answers getAppMode with appMode, boxed to Integer, and
                // every other method with null.
                services.put(IUserService.class, (ICMCService) Proxy.newProxyInstance(IUserService.class.getClassLoader(),
                        new Class<?>[]{IUserService.class},
                        (proxy, method, args) -> method.getName().equals("getAppMode") ? appMode : null));
                return services;
            }
        });
    }

    @Test
    public void consentInNormalModeIsRecorded() {
        // Collection allowed in mode 0, normal mode, is expected to leave the consent stored as
        // true.
        registerServices(true, 0);
        AuditInitializer.INSTANCE.init(app);
        assertTrue(KV.defaultKV().getBool("privacy_policy_agreed"));
    }

    @Test
    public void guestModeRecordsNoConsent() {
        // The same allowed collection, but with appMode 2, the value these tests use for guest
        // mode, is expected to leave the flag at false.
        registerServices(true, 2);
        AuditInitializer.INSTANCE.init(app);
        assertFalse(KV.defaultKV().getBool("privacy_policy_agreed"));
    }
}
