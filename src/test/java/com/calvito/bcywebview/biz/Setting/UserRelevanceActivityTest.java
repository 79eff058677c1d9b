/*
 * Runs the older account-links screen against a local server with MMKV and ShadowWBAPIFactory
 * shadowed. The server answers only the relevance path and records each decoded request body sent
 * there.
 */
package com.calvito.bcywebview.biz.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.sina.weibo.sdk.openapi.ShadowWBAPIFactory;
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
 * The older account-links screen: it shows the bound phone and offers to bind the unbound Weibo account, from the
 * account's links as the server gives them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMMKV.class, ShadowWBAPIFactory.class})
public class UserRelevanceActivityTest {
    @Test
    public void showsTheBoundPhoneAndTheUnboundWeibo() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // Any other path gets null from the handler. The relevance answer holds a bound mobile
        // with a masked name and an unbound weibo with an empty name.
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (!path.equals("/apiv2/token/relevance")) {
                return null;
            }
            asked.add(URLDecoder.decode(body, "UTF-8"));
            return "{\"status\":1,\"data\":{\"mobile\":{\"name\":\"138****1111\",\"bind\":true},"
                    + "\"weibo\":{\"name\":\"\",\"bind\":false}}}";
        })) {
            App.onCreate(RuntimeEnvironment.getApplication());
            // Signing in before the activity is built means the screen's request carries a session
            // token, which the last assertion looks for in the recorded body.
            LocalServer.signIn(42);
            UserRelevanceActivity activity = Robolectric.buildActivity(UserRelevanceActivity.class).setup().get();
            TextView phone = activity.findViewById(R.id.tv_phone_num);
            // The answer arrives asynchronously, so the test waits until the phone row shows the
            // name from the response.
            LocalServer.await(() -> "138****1111".equals(phone.getText().toString()));
            assertEquals(activity.getString(R.string.click_to_bind),
                    ((TextView) activity.findViewById(R.id.tv_weibo_name)).getText().toString());
            assertTrue(asked.get(0), asked.get(0).contains("token=session"));
        }
    }
}
