/*
 * Drives the parental-control close screen end to end under Robolectric, against a local server
 * whose handler records the decoded body of each turn-off request and answers every other path
 * with null. The test signs in, stores passcode 1234 and opens the close screen through the user
 * service. It then types a wrong passcode and then the right one, and checks the toasts, the
 * recorded requests and the stored config after each.
 */
package com.garnomex.biz.user.adolescent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.verification.VerificationCodeView;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Leaving parental control as the user service opens it: a wrong passcode is refused; the right one is sent to the
 * server on this machine, and its answer turns the mode off and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AdolescentCloseScreenTest {
    /**
     * Filled by the server handler with each decoded turn-off body; its size shows whether a click
     * actually sent anything.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Test
    public void theRightPasscodeTurnsTheModeOff() throws Exception {
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (!path.equals("/apiv2/user/setting/teenagermode/setstatusoff")) {
                return null;
            }
            // Decoding the form body lets the later contains check match the passcode as it was
            // typed.
            requests.add(URLDecoder.decode(body, "UTF-8"));
            // Status 1 with mode false is the answer that the success toast and the emptied config
            // are checked against.
            return "{\"status\":1,\"data\":{\"mode\":false}}";
        })) {
            LocalServer.signIn(7);
            // Stores 1234 as the passcode the close screen compares input with.
            AdolescentScheduler.getInstance().saveConfig(RuntimeEnvironment.getApplication(), "1234");
            Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
            CMC.getService(IUserService.class).goAdolescentCloseActivity(settings);
            // Built from the intent the service started from settings, so the close screen gets
            // the same extras as in the app.
            AdolescentCloseActivity close = Robolectric.buildActivity(AdolescentCloseActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            VerificationCodeView input = close.findViewById(R.id.verificationCodeInput);

            ((EditText) input.getChildAt(0)).setText("1111");
            // 1111 differs from the stored 1234, so this click must show the error toast and send
            // no request.
            close.findViewById(R.id.button).performClick();
            assertEquals(close.getString(R.string.adoset_setup_error_tip3), ShadowToast.getTextOfLatestToast());
            assertTrue(requests.isEmpty());

            // Empties the code view so the next entry starts from nothing.
            input.clearInputContent();
            ((EditText) input.getChildAt(0)).setText("1234");
            close.findViewById(R.id.button).performClick();
            // Waits for the screen to finish after the server has answered.
            LocalServer.await(close::isFinishing);
            // Exactly one request, and it carries 1234; on failure the message prints the whole
            // list.
            assertTrue(requests.toString(), requests.size() == 1 && requests.get(0).contains("1234"));
            assertEquals(close.getString(R.string.adoset_setup_close_success), ShadowToast.getTextOfLatestToast());
            // Once the mode is off, the stored passcode reads back as an empty string.
            assertEquals("", AdolescentScheduler.getInstance().getConfig(close));
        }
    }
}
