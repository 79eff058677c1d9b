package com.garnomex.biz.push.cmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garnomex.commonbiz.service.push.IPushService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.cmc.CmcModule;
import com.garnomex.lib.cmc.service.ICMCService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A push code handled the way the splash screen and the push click hand it on: through the push service that
 * PushComponent registers with CMC. "4#0#7" opens user 7's page through the user service.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private final List<String> calls = new ArrayList<>();
    private int appMode;

    @Before
    public void registerModules() {
        // the user module registers its IUserService with CMC; this one records the pages it is asked
        // to open and answers the app mode
        IUserService users = (IUserService) Proxy.newProxyInstance(IUserService.class.getClassLoader(),
                new Class<?>[]{IUserService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getAppMode")) {
                        return appMode;
                    }
                    // the pages it opens (the app's started network client also asks it for the user's settings)
                    if (method.getName().startsWith("go")) {
                        calls.add(method.getName() + (args == null ? "" : Arrays.asList(args).subList(1, args.length)));
                    }
                    return null;
                });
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
        // as BaseApplication registers the push module
        CMC.registerModule(new PushComponent());
    }

    @Test
    public void userPushOpensTheUserPage() {
        Context context = RuntimeEnvironment.getApplication();
        CMC.getService(IPushService.class).handlePush(context, "4#0#7", "splash_screen");
        assertEquals(Collections.singletonList("goPerson[7]"), calls);
    }

    @Test
    public void codesAreCheckedAndTheirIdsReported() {
        IPushService push = CMC.getService(IPushService.class);
        assertTrue(push.checkCode("0#1#456"));
        assertFalse(push.checkCode("x#1#456"));
        assertEquals("456", push.parseReportData("0#1#456", Event.create("push_click")).getParams().getString("item_id"));
        assertEquals("42", push.parseReportData("5#42#x", Event.create("push_click")).getParams().getString("animation_id"));

        // in adolescent mode (1) no push code leads anywhere
        appMode = 1;
        assertFalse(push.checkCode("0#1#456"));
    }
}
