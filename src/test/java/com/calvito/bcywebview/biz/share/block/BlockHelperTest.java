/*
 * Runs BlockHelper's block and then unblock call against a LocalServer that answers only the block
 * endpoint. Each decoded request body and each callback outcome goes into a list, and the
 * assertions read both lists at the end. The network caller, the key-value store and the login
 * interceptor are set up before either call. Each call waits for its callback before the next one
 * starts, so the order of requests and results follows the order of calls.
 */
package com.calvito.bcywebview.biz.share.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.cmc.login.LoginInterceptor;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.pass.PassManager;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetConfig;
import com.garnomex.lib.net.BCYNetError;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Blocking a user behind the login checkpoint (passed by a signed-in user), then unblocking: both reach the
 * tree's block request with the user's id and the direction, and the caller hears each success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class BlockHelperTest {
    @Test
    public void blocksAndUnblocksASignedInUsersChoice() throws Exception {
        // These are thread-safe lists because the server handler and the callbacks add to them
        // while the test thread polls and reads them.
        List<String> requests = new CopyOnWriteArrayList<>();
        List<String> results = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (path.equals("/apiv2/user/setting/block/action")) {
                // The body is URL-decoded so the assertions below can match the JSON fragments
                // literally.
                requests.add(URLDecoder.decode(body, "UTF-8"));
                return "{\"status\":1,\"data\":\"ok\"}";
            }
            // The handler returns null for every other path, so only the block endpoint gets an
            // answer.
            return null;
        })) {
            Application app = RuntimeEnvironment.getApplication();
            App.onCreate(app);
            KV.init(app);
            // The second argument passes text through unchanged, and the config is the default
            // one.
            BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
            PassManager.register("login", new LoginInterceptor());
            // Signing in before the first call lets the checkpoint registered above pass instead
            // of stopping the block.
            LocalServer.signIn(42);
            BCYDataCallback<String> callback = new BCYDataCallback<String>() {
                @Override
                public void onDataResult(String data) {
                    results.add(data);
                }

                @Override
                public void onDataError(BCYNetError error) {
                    // A failure still adds one entry, so the waits below still end. The failure
                    // then shows up as a mismatch in the final list comparison rather than as a
                    // hang.
                    results.add("error");
                }
            };

            BlockHelper.doBlock("7", callback);
            // Waiting for the first result before unblocking keeps requests.get(0) as the block
            // and requests.get(1) as the unblock.
            LocalServer.await(() -> results.size() == 1);
            BlockHelper.unblockUser("7", callback);
            LocalServer.await(() -> results.size() == 2);

            assertEquals(List.of("ok", "ok"), results);
            // The block request carries the target id as the string "7" under bid and action_type
            // 1. The unblock request is checked only for action_type 2.
            assertTrue(requests.get(0), requests.get(0).contains("\"bid\":\"7\"") && requests.get(0).contains("\"action_type\":1"));
            assertTrue(requests.get(1), requests.get(1).contains("\"action_type\":2"));
        }
    }
}
