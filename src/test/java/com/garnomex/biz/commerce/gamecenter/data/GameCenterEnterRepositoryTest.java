/*
 * Drives the game-center entry repository against a local server whose answer is built from the
 * redDotId field, and collects each observer update in a blocking queue. The first refresh must
 * give a first-show bean. That bean is then saved with updateBean, redDotId is raised, and the
 * second refresh must clear first show and set the red dot. tearDown removes the observer and
 * closes the server, so the singleton repository keeps no listener from this test.
 */
package com.garnomex.biz.commerce.gamecenter.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.model.GameCenterEnterBean;
import com.garnomex.commonbiz.service.commerce.ICommerceService;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The game-center entry as the explore page asks for it: fetched from the local server that ttnet.server names,
 * merged with the saved entry (first show when nothing is saved; red dot when the server's red-dot id changes).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class GameCenterEnterRepositoryTest {
    private LocalServer server;
    /**
     * Volatile because the server's handler reads it on its own thread while the test thread
     * changes it from 7 to 8.
     */
    private volatile int redDotId = 7;
    private final BlockingQueue<GameCenterEnterBean> updates = new LinkedBlockingQueue<>();
    /**
     * Kept in a field so that tearDown hands the same listener object back to removeObserver.
     */
    private final ICommerceService.GameCenterEnterListener listener = updates::add;

    @After
    public void tearDown() {
        GameCenterEnterRepository.INSTANCE.removeObserver(listener);
        // The server is null when start never returned.
        if (server != null) server.close();
    }

    @Test
    public void firstShowThenRedDotWhenServerIdChanges() throws Exception {
        server = LocalServer.start((path, body) -> {
            return "{\"error_code\":0,\"message\":\"success\",\"data\":{\"icon\":\"icon.png\","
                    + "\"jump_url\":\"sslocal://game\",\"show_game_center\":1,\"red_dot_data\":{\"red_dot_id\":"
                    + redDotId + "}}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        GameCenterEnterRepository.INSTANCE.addObserver(listener);

        GameCenterEnterRepository.INSTANCE.refresh(1);
        GameCenterEnterBean first = nextUpdate();
        assertNotNull(first);
        assertTrue(first.getShowGameCenter());
        assertEquals("sslocal://game", first.getGameCenterSchema());
        assertTrue(first.isFirstShow());

        // Saving the first bean leaves a saved entry with red-dot id 7. The next answer carries 8,
        // so the merge sees a changed id on an entry that is no longer new.
        GameCenterEnterRepository.INSTANCE.updateBean(first);
        // Drops anything left from the first refresh, so nextUpdate returns an update from the
        // second one.
        updates.clear();
        redDotId = 8;
        GameCenterEnterRepository.INSTANCE.refresh(1);
        GameCenterEnterBean second = nextUpdate();
        assertNotNull(second);
        assertFalse(second.isFirstShow());
        assertTrue(second.isShowRedDot());
    }

    private GameCenterEnterBean nextUpdate() throws InterruptedException {
        // Only the test thread takes from the queue, so once it is non-empty the poll below
        // returns a bean, not null.
        LocalServer.await(() -> !updates.isEmpty());
        return updates.poll();
    }
}
