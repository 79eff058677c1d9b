/*
 * Modules are registered with CMC and their services are looked up again by interface class;
 * registrations live in CMC, not in the test. Each module here is an anonymous CmcModule:
 * launchStage gives its name and trackClick gives its map from interface class to service. A later
 * module that maps the same interface wins the lookup. An interface that no module maps still
 * yields an object with default answers. A module with an empty name is refused.
 */
package com.garnomex.lib.cmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.garnomex.lib.cmc.service.ICMCService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Modules registered with CMC as the app's start registers them, and their services found again. */
@RunWith(RobolectricTestRunner.class)
public class CMCTest {

    public interface Greeter extends ICMCService {
        String greet(String name);
    }

    public interface Counter extends ICMCService {
        int count();

        boolean ready();
    }

    /**
     * The map is returned as given and may be null, as the refused-module test passes it.
     */
    private static CmcModule module(String stage, Map<Class, ICMCService> services) {
        return new CmcModule() {
            @Override
            public String launchStage() {
                return stage;
            }

            @Override
            public Map<Class, ICMCService> trackClick() {
                return services;
            }
        };
    }

    @Test
    public void registeredServiceIsFoundAndALaterModuleReplacesIt() {
        Map<Class, ICMCService> first = new HashMap<>();
        Greeter hello = name -> "hello " + name;
        first.put(Greeter.class, hello);
        CMC.registerModule(module("first", first));

        assertSame(hello, CMC.getService(Greeter.class));
        assertEquals("hello a", CMC.getService(Greeter.class).greet("a"));

        Map<Class, ICMCService> second = new HashMap<>();
        // The cast gives the lambda its Greeter type, and it is keyed by the same class as the
        // first module's service.
        second.put(Greeter.class, (Greeter) name -> "hi " + name);
        CMC.registerModule(module("second", second));
        assertEquals("hi b", CMC.getService(Greeter.class).greet("b"));
    }

    @Test
    public void serviceNoModuleGivesAnswersDefaultsAndStaysTheSame() {
        // No module here maps Counter, yet CMC returns an object: its int method answers -1, its
        // boolean false, and the same object comes back on the next lookup.
        Counter counter = CMC.getService(Counter.class);

        assertEquals(-1, counter.count());
        assertFalse(counter.ready());
        assertSame(counter, CMC.getService(Counter.class));
    }

    @Test(expected = IllegalArgumentException.class)
    public void moduleWithoutNameIsRefused() {
        // The empty launch stage makes registration throw IllegalArgumentException; the test fails
        // if nothing is thrown.
        CMC.registerModule(module("", null));
    }
}
