package com.garnomex.biz.item.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.cmc.UserModuleInitializer;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older item service (nothing registers it): its like, called from a screen, passes the login checkpoint that the
 * user module registers for the signed-in user and sends the item's like to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DetailServiceImplTest {

    @Test
    public void theSignedInUsersLikeSendsTheItemsLike() throws Exception {
        List<String> likes = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (path.startsWith("/apiv2/item/like/")) {
                likes.add(path + " " + URLDecoder.decode(body, "UTF-8"));
                return "{\"status\":1,\"data\":\"\"}";
            }
            return null;
        })) {
            Application app = RuntimeEnvironment.getApplication();
            App.onCreate(app);
            KV.init(app);
            BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
            // the login checkpoint, as the user module's start-up registers it
            new UserModuleInitializer().onCreate(app);
            LocalServer.signIn(5);
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();

            new DetailServiceImpl().likeItem(from, false, "601", "note", null);

            LocalServer.await(() -> !likes.isEmpty());
            assertEquals(1, likes.size());
            assertTrue(likes.get(0), likes.get(0).startsWith("/apiv2/item/like/do ") && likes.get(0).contains("601"));
        }
    }
}
