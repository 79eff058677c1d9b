/*
 * Attaches a GestureTipsComponent to a proxy host that supplies a ContextDelegate and collects
 * every added Layer, then feeds it orientation events. The first landscape event adds one layer
 * whose view is visible; portrait hides it and landscape shows it again. After the view is tapped
 * it stays gone on later landscape events, and no second layer is added.
 */
package com.garnomex.commonbiz.video.components.gesture;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.garnomex.lib.videocore.component.ComponentHost;
import com.garnomex.lib.videocore.context.ContextDelegate;
import com.garnomex.lib.videocore.event.VideoEvent;
import com.garnomex.lib.videocore.layer.Layer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The gesture hint: shown on turning to landscape, hidden on portrait, and gone for good once tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureTipsComponentTest {
    private final List<Layer> layers = new ArrayList<>();

    @Test
    public void hintFollowsOrientationUntilTapped() {
        GestureTipsComponent tips = new GestureTipsComponent();
        tips.attachHost(host());

        tips.onEvent(VideoEvent.create("orientation_changed_to_landscape"));
        // One layer after the first landscape event; the last check shows that later events reuse
        // it rather than adding another.
        assertEquals(1, layers.size());
        View hint = layers.get(0).getView();
        assertEquals(View.VISIBLE, hint.getVisibility());

        tips.onEvent(VideoEvent.create("orientation_changed_to_portrait"));
        assertEquals(View.GONE, hint.getVisibility());
        tips.onEvent(VideoEvent.create("orientation_changed_to_landscape"));
        assertEquals(View.VISIBLE, hint.getVisibility());

        // After the tap, orientation changes are expected never to bring the hint back.
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());
        tips.onEvent(VideoEvent.create("orientation_changed_to_landscape"));
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(1, layers.size());
    }

    /** A host that gives the component its context and takes the layers it adds. */
    private ComponentHost host() {
        ContextDelegate context = new ContextDelegate(RuntimeEnvironment.getApplication());
        return (ComponentHost) Proxy.newProxyInstance(ComponentHost.class.getClassLoader(),
                new Class<?>[]{ComponentHost.class}, (proxy, method, args) -> {
                    // Only the two host methods the component is expected to call are answered;
                    // any other call throws, so the test fails if the component uses more of the
                    // host.
                    switch (method.getName()) {
                        case "getLayerHolder":
                            return context;
                        case "addLayer":
                            layers.add((Layer) args[0]);
                            return null;
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }
}
