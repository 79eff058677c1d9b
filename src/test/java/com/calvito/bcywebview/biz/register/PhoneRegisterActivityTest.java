/*
 * Drives the phone sign-up screen against a local server whose handler records each request under
 * /api/register/ as its path plus the URL-decoded body, in the order they arrive. The test types a
 * phone, taps the code button and checks the first record. Only after that does it fill the rest
 * of the form and tap sign-up, so the second record must be the submit. Only the submit path
 * answers with a user object, and that answer is what moves the screen on to the avatar step.
 */
package com.calvito.bcywebview.biz.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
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

import static org.robolectric.Shadows.shadowOf;

/**
 * The older phone sign-up: the code is asked for the typed phone and the countdown runs; the sign-up sends the
 * phone, nickname, code and password, and the accepted new user goes on to the avatar step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PhoneRegisterActivityTest {
    @Test
    public void asksTheCodeThenSignsUpAndGoesToTheAvatarStep() throws Exception {
        // A copy-on-write list because both the handler and the test thread touch it. Index 0 is
        // the code request and index 1 the submit, so the order of the taps fixes the indexes.
        List<String> sent = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            // Only sign-up paths are recorded and answered; every other request gets null from the
            // handler.
            if (path.startsWith("/api/register/")) {
                sent.add(path + " " + URLDecoder.decode(body, "UTF-8"));
                // The submit gets status 1 with uid 5, name Kiri and token t5. Any other sign-up
                // path, such as the code request, gets status 1 with a plain string.
                return path.endsWith("submit") ? "{\"status\":1,\"data\":{\"uid\":\"5\",\"uname\":\"Kiri\",\"token\":\"t5\"}}"
                        : "{\"status\":1,\"data\":\"sent\"}";
            }
            return null;
        })) {
            App.onCreate(RuntimeEnvironment.getApplication());
            PhoneRegisterActivity activity = Robolectric.buildActivity(PhoneRegisterActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.et_phone)).setText("13800001111");
            activity.findViewById(R.id.view_code).performClick();
            // Waits until exactly one request is recorded before index 0 is read.
            LocalServer.await(() -> sent.size() == 1);
            assertTrue(sent.get(0), sent.get(0).startsWith("/api/register/code") && sent.get(0).contains("mobile=13800001111"));
            // The countdown view must already be visible once the code request is out.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.view_code_countdown).getVisibility());

            ((EditText) activity.findViewById(R.id.register_nickname_et)).setText("Kiri");
            ((EditText) activity.findViewById(R.id.et_auth_code)).setText("1234");
            ((EditText) activity.findViewById(R.id.register_pass_et)).setText("secret");
            activity.findViewById(R.id.tv_register).performClick();
            // Waits for the next screen rather than for a second record. By then the submit answer
            // has been handled, so sent.get(1) exists.
            LocalServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            String submit = sent.get(1);
            assertTrue(submit, submit.startsWith("/api/register/submit") && submit.contains("uname=Kiri")
                    && submit.contains("code=1234") && submit.contains("password=secret"));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(RegisterChooseHeadActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
