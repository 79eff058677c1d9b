package com.garnomex.commonbiz.video.components.like;

import static org.junit.Assert.assertEquals;

import com.garnomex.lib.videocore.component.ComponentHost;
import com.garnomex.lib.videocore.event.VideoEvent;
import com.garnomex.lib.videocore.params.VideoParams;
import com.garnomex.lib.videocore.state.KeyValueStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/**
 * The player's like component: a like or unlike of the item moves the count and the flag that the
 * player's controllers read from the player state.
 */
@RunWith(RobolectricTestRunner.class)
public class LikeComponentTest {

    @Test
    public void likeAndUnlikeUpdateThePlayerState() {
        VideoParams params = new VideoParams("v1");
        params.addChildParam(new LikeState(10, false));
        KeyValueStore state = new KeyValueStore();
        LikeComponent like = new LikeComponent();
        like.attachHost(host(params, state));

        like.onEvent(VideoEvent.create("item_like_success", true));
        assertEquals(11L, (long) state.getOrDefault("video_like_count", 0L));
        assertEquals(true, state.getOrDefault("video_is_liked", false));

        like.onEvent(VideoEvent.create("item_like_success", false));
        assertEquals(10L, (long) state.getOrDefault("video_like_count", 0L));
        assertEquals(false, state.getOrDefault("video_is_liked", true));
    }

    /** A host that hands out the video's params and the player state, as the player's host does. */
    private static ComponentHost host(VideoParams params, KeyValueStore state) {
        return (ComponentHost) Proxy.newProxyInstance(ComponentHost.class.getClassLoader(),
                new Class<?>[]{ComponentHost.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getStateHolder":
                            return params;
                        case "getPlayerState":
                            return state;
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }
}
