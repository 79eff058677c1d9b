/*
 * Registers AoAnimationServiceImpl in BdpManager and reads it back. loadFromStream and
 * loadFromAsset return an AnimationInfo whose bounds come from the JSON, and getAnimationPlayer
 * plays it. buildFromStream returns a task whose success listener receives the composition once
 * the main looper has run. Unparseable JSON gives null.
 */
package com.bytedance.awemeopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.bytedance.awemeopen.infra.plugs.lotties.AoAnimationServiceImpl;
import com.bytedance.awemeopen.servicesapi.ui.AnimationInfo;
import com.bytedance.awemeopen.servicesapi.ui.AnimationPlayer;
import com.bytedance.awemeopen.servicesapi.ui.AoAnimationService;
import com.bytedance.awemeopen.servicesapi.ui.ValueCallback2;
import com.bytedance.bdp.bdpbase.manager.BdpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** The SDK's animation plug (Lottie 2.8.0) as the host hands it in: a Lottie JSON becomes an animation its player runs. */
@RunWith(RobolectricTestRunner.class)
public class AoAnimationServiceTest {

    /**
     * Minimal composition: w and h set the 120x80 bounds, and op 30 at fr 30 is one second. The
     * layers list is empty.
     */
    private static final String JSON = "{\"v\":\"5.1.0\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":120,\"h\":80,\"layers\":[]}";

    @Test
    public void jsonIsLoadedAndPlayedThroughThePlayer() {
        BdpManager.getInstance().registerService(AoAnimationService.class, new AoAnimationServiceImpl());
        AoAnimationService service = BdpManager.getInstance().getService(AoAnimationService.class);

        AnimationInfo info = service.loadFromStream(new ByteArrayInputStream(JSON.getBytes(StandardCharsets.UTF_8)), "heart");
        assertEquals(120, info.getBounds().width());
        assertEquals(80, info.getBounds().height());

        AnimationPlayer player = service.getAnimationPlayer();
        player.setAnimationInfo(info);
        // Infinite repeat keeps the player running when isRunning is checked right after
        // playAnimation.
        player.setRepeatCount(AnimationPlayer.Companion.getINFINITE());
        player.playAnimation();
        assertTrue(player.isRunning());
        player.cancelAnimation();
        assertFalse(player.isRunning());
    }

    @Test
    public void bundledAssetIsLoaded() {
        AnimationInfo info = new AoAnimationServiceImpl().loadFromAsset(RuntimeEnvironment.getApplication(), "aos_anim_collect.json");

        assertEquals(48, info.getBounds().width());
    }

    @Test
    public void successListenerOfATaskGetsTheAnimation() throws Exception {
        AtomicReference<LottieComposition> loaded = new AtomicReference<>();
        ValueCallback2<AnimationInfo> listener = new ValueCallback2<AnimationInfo>() {
            @Override
            public void onResult(AnimationInfo value) {
            }
        };
        // The empty onResult means the result is read only through the LottieListener set with
        // setValue, which fills loaded.
        listener.setValue((LottieListener<LottieComposition>) loaded::set);

        new AoAnimationServiceImpl().buildFromStream(new ByteArrayInputStream(JSON.getBytes(StandardCharsets.UTF_8)), "task")
                .addSuccessListener(listener);
        // Polls up to 100 times 20 ms, idling the main looper each time so a posted result gets
        // delivered. If nothing arrives, the get below throws.
        for (int i = 0; i < 100 && loaded.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(120, loaded.get().getBounds().width());
    }

    @Test
    public void brokenJsonGivesNoAnimation() {
        AoAnimationService service = new AoAnimationServiceImpl();

        // A lone "{" cannot be parsed, so no AnimationInfo is returned.
        assertNull(service.loadFromStream(new ByteArrayInputStream("{".getBytes(StandardCharsets.UTF_8)), "broken"));
    }
}
