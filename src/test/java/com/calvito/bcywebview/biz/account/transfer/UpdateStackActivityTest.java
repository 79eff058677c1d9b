package com.calvito.bcywebview.biz.account.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.stage.main.MainActivity;
import com.garnomex.commonbiz.model.LoginUser;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.sp.SPHelper;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.dao.UserDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The older account-update screen as the older start screen opens it (no extras) for a signed-in user of an older
 * version whose stored user has not been moved yet: while it runs it shows its waiting line; the user that version
 * stored moves into the app's store, the update is marked done and the main screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class UpdateStackActivityTest {

    @Test
    public void movesTheStoredUserAndOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        LoginUser user = new LoginUser();
        user.setUid("1086");
        user.setUname("Mika");
        user.setToken("t-1086");
        new UserDao(app).addUser(user);
        KV.defaultKV().put("login_user_transported", false);

        try (LocalServer server = LocalServer.start((path, body) -> null)) {
            UpdateStackActivity activity = Robolectric.buildActivity(UpdateStackActivity.class,
                    new Intent(app, UpdateStackActivity.class)).setup().get();
            assertEquals(activity.getString(R.string.update_stack_warn, "...."),
                    ((TextView) activity.findViewById(R.id.update_stack_warn)).getText().toString());

            LocalServer.await(activity::isFinishing);
            assertTrue(activity.isFinishing());
            assertEquals("t-1086", KV.withID("login_user").getString("token"));
            assertEquals("Mika", KV.withID("login_user").getString("uname"));
            assertTrue(SPHelper.getBoolean(app, "bcy_updateaccount", false));
            assertEquals(MainActivity.class.getName(),
                    Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
