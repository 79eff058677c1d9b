package com.calvito.bcywebview.biz.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.garnomex.commonbiz.service.user.service.IUserService;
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
 * The main module's deep-link routes: a greeting link's path value reaches the user service the
 * user module registers with CMC.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {
    private final List<String> calls = new ArrayList<>();

    @Before
    public void registerUserService() {
        // the user module (part P07) registers its IUserService with CMC; this one records the calls
        IUserService service = (IUserService) Proxy.newProxyInstance(IUserService.class.getClassLoader(),
                new Class<?>[]{IUserService.class}, (proxy, method, args) -> {
                    // The app's own screens may ask the service's yes/no questions too: only the links' calls.
                    if (method.getReturnType() == boolean.class) {
                        return false;
                    }
                    calls.add(method.getName() + (args == null ? "" : Arrays.asList(args).subList(1, args.length)));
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
                services.put(IUserService.class, service);
                return services;
            }
        });
    }

    @Test
    public void greetingLinksReachTheUserService() {
        Context context = RuntimeEnvironment.getApplication();
        DeepLinkRouter router = new DeepLinkRouter();
        assertTrue(router.canHandle(Uri.parse("bcyapp://bcy.net/u/123/ask")));

        Map<String, String> values = new HashMap<>();
        values.put("user_id", "123");
        assertTrue(router.getRoutes().get("/u/{user_id}/ask")
                .handle(context, Uri.parse("bcyapp://bcy.net/u/123/ask"), values));
        assertTrue(router.getRoutes().get("/u/{user_id}/answer")
                .handle(context, Uri.parse("bcyapp://bcy.net/u/123/answer"), Collections.emptyMap()));

        assertEquals(Arrays.asList("goGreeting[123, message_alert]", "goToBeGreetBack[]"), calls);
    }
}
