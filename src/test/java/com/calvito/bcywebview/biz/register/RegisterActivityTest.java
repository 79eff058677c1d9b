/*
 * Runs the email sign-up screen against a local server that records the URL-decoded body of the
 * submit request only and answers it with an accepted user. The test fills email, nickname,
 * password and the picture code, then taps sign-up. It waits for the next screen and only then
 * reads the single recorded form and the started intent.
 */
package com.calvito.bcywebview.biz.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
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
 * The older email sign-up: the form goes to the sign-up request with the code picture's key, and the accepted
 * new user goes on to the avatar step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class RegisterActivityTest {
    @Test
    public void signsUpWithTheEmailFormAndGoesToTheAvatarStep() throws Exception {
        // A thread-safe list, since the handler adds to it while the test reads it; one submit
        // gives one entry.
        List<String> sent = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (path.startsWith("/api/register/submit")) {
                sent.add(URLDecoder.decode(body, "UTF-8"));
                // Status 1 with uid 6, name Mio and token t6 is the accepted answer that lets the
                // screen start the avatar step.
                return "{\"status\":1,\"data\":{\"uid\":\"6\",\"uname\":\"Mio\",\"token\":\"t6\"}}";
            }
            // Every other path gets null from the handler and is not recorded.
            return null;
        })) {
            App.onCreate(RuntimeEnvironment.getApplication());
            RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.register_email_et)).setText("mio@example.org");
            ((EditText) activity.findViewById(R.id.register_nickname_et)).setText("Mio");
            ((EditText) activity.findViewById(R.id.register_pass_et)).setText("secret");
            ((EditText) activity.findViewById(R.id.register_check_et)).setText("x7k2");
            activity.findViewById(R.id.tv_register).performClick();
            // Waiting on the started screen rather than on the list makes sent.get(0) safe to
            // read.
            LocalServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            String form = sent.get(0);
            assertTrue(form, form.contains("email=mio@example.org") && form.contains("uname=Mio")
                    && form.contains("password=secret") && form.contains("code=x7k2") && form.contains("univer="));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(RegisterChooseHeadActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
