package com.garnomex.lib.videocore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garnomex.lib.videocore.background.BackgroundComponent;
import com.garnomex.lib.videocore.component.IComponent;
import com.garnomex.lib.videocore.component.VideoComponentHost;
import com.garnomex.lib.videocore.event.VideoEvent;
import com.garnomex.lib.videocore.params.VideoParams;
import com.garnomex.lib.videocore.player.PlayerController;
import com.garnomex.lib.videocore.player.listener.PlaybackListener;
import com.garnomex.lib.videocore.player.view.VideoTextureContainer;
import com.garnomex.lib.videocore.registry.ComponentRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The player kit's host as the video factory builds it: the host puts its root view into the
 * item's container, attaches the root (texture player) and audio-focus components before the
 * caller's, and the player drives them through events. The texture player's controller, once
 * reset, plays again on a new engine.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoComponentHostTest {

    @Test
    public void hostAttachesItsComponentsAndThePlayerDrivesThemThroughEvents() {
        // The names the host keys its components by come from the table the video factory registers.
        ComponentRegistry.registerTable(new DefaultComponentRegistry());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        VideoParams params = new VideoParams("v1");
        VideoComponentHost host = new VideoComponentHost(activity, container, params,
                Collections.<IComponent>singletonList(new BackgroundComponent()));
        VideoPlayer player = new PlayerDelegate(host);

        // The host's root view sits in the container and holds the root component's texture player.
        assertEquals(1, container.getChildCount());
        ViewGroup root = (ViewGroup) container.getChildAt(0);
        assertNotNull(findTexturePlayer(root));
        assertNotNull(host.findComponent("RootVideoComponent"));
        assertNotNull(host.findComponent("AudioFocusComponent"));
        assertNotNull(host.findComponent("BackgroundComponent"));

        // "mute" reaches the root component; the player state it publishes says so.
        assertFalse(player.isMuted());
        player.dispatchEvent(VideoEvent.create("mute", true));
        assertTrue(player.isMuted());
        player.dispatchEvent(VideoEvent.create("mute", false));
        assertFalse(player.isMuted());
        // Nothing is playing before a source was given.
        assertFalse(player.isPlaying());

        // Taking components out hands them back, in the order asked, and they stop hearing events.
        List<IComponent> removed = player.removeComponents("BackgroundComponent", "Unknown");
        assertEquals(1, removed.size());
        assertFalse(removed.get(0).isAttached());

        // Releasing takes the player's view out of the container.
        player.release();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aResetPlayerPlaysAgainOnANewEngine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerController controller = new PlayerController(activity);
        List<com.ss.ttvideoengine.utils.Error> errors = new ArrayList<>();
        controller.addListener(new PlaybackListener() {
            @Override
            public void onError(com.ss.ttvideoengine.utils.Error error) {
                errors.add(error);
            }
        });
        Surface surface = new Surface(new SurfaceTexture(0));
        controller.setSurface(surface);
        // A video given by id: the engine here has no play information for it, so each play ends in an error.
        com.garnomex.lib.videocore.player.VideoPlayer.Builder request = new com.garnomex.lib.videocore.player.VideoPlayer.Builder()
                .setVid("v1").setDataSource((params, apiVersion) -> "http://127.0.0.1/play");
        controller.playWith(request);
        assertEquals(1, errors.size());

        // Reset releases the engine; playing again runs on a new one, whose error reaches the listener again.
        controller.reset();
        assertTrue(controller.isReleased());
        controller.playWith(request);
        assertEquals(2, errors.size());
        controller.reset();
        surface.release();
    }

    private static VideoTextureContainer findTexturePlayer(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof VideoTextureContainer) {
                return (VideoTextureContainer) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                VideoTextureContainer found = findTexturePlayer((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
