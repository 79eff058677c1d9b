package com.garnomex.commonbiz.video;

import static org.junit.Assert.assertEquals;

import com.garnomex.lib.videocore.component.ComponentHost;
import com.garnomex.lib.videocore.event.VideoEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The player asks its components before playing: play goes out unless one of them answers the
 * network check with false.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckPlayerTest {
    private final List<String> seen = new ArrayList<>();

    @Test
    public void playGoesOutUnlessTheNetworkCheckSaysNo() {
        new NetworkCheckPlayer(host(null)).play();
        assertEquals("[onCreate, onStart, onResume2, check_network_before_play, play]", seen.toString());

        seen.clear();
        new NetworkCheckPlayer(host(false)).play();
        assertEquals("[onCreate, onStart, onResume2, check_network_before_play]", seen.toString());
    }

    /** A host whose components answer the network check with the given value (null: no answer). */
    private ComponentHost host(Boolean answer) {
        return (ComponentHost) Proxy.newProxyInstance(ComponentHost.class.getClassLoader(),
                new Class<?>[]{ComponentHost.class}, (proxy, method, args) -> {
                    if (method.getName().equals("dispatchEvent")) {
                        VideoEvent event = (VideoEvent) args[0];
                        seen.add(event.getName());
                        if (event.isNamed("check_network_before_play") && answer != null) {
                            event.setExtra(answer);
                        }
                    } else {
                        seen.add(method.getName());
                    }
                    return null;
                });
    }
}
