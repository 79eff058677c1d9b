package com.calvito.bcywebview.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.garnomex.commonbiz.service.web.IWebService;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The URL router opens http(s) links in the web view through the registered web service and
 * turns down other links.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlRouterTest {
    private final List<Object[]> opened = new ArrayList<>();

    @Before
    public void registerWebService() {
        // the web module (part P11) registers its IWebService with CMC; this one records the calls
        IWebService service = (IWebService) Proxy.newProxyInstance(IWebService.class.getClassLoader(),
                new Class<?>[]{IWebService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startWebView")) {
                        opened.add(args);
                    }
                    return null;
                });
        CMC.registerModule(new CmcModule() {
            @Override
            public String launchStage() {
                return "web";
            }

            @Override
            public Map<Class, ICMCService> trackClick() {
                Map<Class, ICMCService> services = new HashMap<>();
                services.put(IWebService.class, service);
                return services;
            }
        });
    }

    @Test
    public void httpLinksOpenInTheWebView() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("title", "Help");

        assertTrue(UrlRouter.openUrlWithBundle(context, "HTTPS://bcy.net/help", extras));
        assertTrue(UrlRouter.openUrl(context, "http://bcy.net/about"));

        assertEquals(2, opened.size());
        assertEquals("HTTPS://bcy.net/help", opened.get(0)[1]);
        assertSame(extras, opened.get(0)[2]);
        assertEquals("http://bcy.net/about", opened.get(1)[1]);
    }

    @Test
    public void otherLinksAreTurnedDown() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(UrlRouter.openUrl(context, "bcyapp://bcy.net/item/detail/1"));
        assertFalse(UrlRouter.openUrl(context, "bcy.net/help"));
        assertFalse(UrlRouter.openUrl(context, ""));
        assertFalse(UrlRouter.openUrl(context, null));
        assertEquals(0, opened.size());

        // openInWebView skips the scheme check
        assertTrue(UrlRouter.openInWebView(context, "bcyapp://bcy.net/web?url=x"));
        assertEquals(1, opened.size());
    }
}
