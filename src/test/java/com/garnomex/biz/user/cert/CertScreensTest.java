/*
 * Runs identity verification against a local server whose handler records the decoded body of each
 * verify request and answers every path with null. The test signs in and reaches BcyCertActivity
 * through the user service's goCert. It clicks confirm once with only a name and again with both a
 * name and an ID number, checking the toasts and the recorded requests after each.
 */
package com.garnomex.biz.user.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Identity verification as the user service opens it for a signed-in user: with only a name the button sends
 * nothing; with a name and a number it sends both to the server on this machine and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CertScreensTest {
    /**
     * Decoded verify bodies; a second entry would mean the name-only click also sent a request.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Test
    public void sendsTheNameAndNumberAndCloses() throws Exception {
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (path.equals("/apiv2/user/doverify")) {
                // Decoded so the contains checks can match the name with its space.
                requests.add(URLDecoder.decode(body, "UTF-8"));
            }
            return null;
        })) {
            LocalServer.signIn(7);
            Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
            CMC.getService(IUserService.class).goCert(mine);
            BcyCertActivity cert = Robolectric.buildActivity(BcyCertActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();

            ((EditText) cert.findViewById(R.id.cert_real_name_et)).setText("Lin Mo");
            // With the number field empty, the click shows the confirm tip instead of sending.
            cert.findViewById(R.id.cert_confirm_button).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(cert.getString(R.string.cert_confirm_tip), ShadowToast.getTextOfLatestToast());

            ((EditText) cert.findViewById(R.id.cert_id_number_et)).setText("110101199001011234");
            cert.findViewById(R.id.cert_confirm_button).performClick();
            // Waits for the screen to finish after the verify request.
            LocalServer.await(cert::isFinishing);
            // One request only: the first click sent nothing.
            assertEquals(1, requests.size());
            assertTrue(requests.get(0), requests.get(0).contains("Lin Mo") && requests.get(0).contains("110101199001011234"));
            // Idles the main looper so any toast queued around finishing is shown before it is
            // read.
            ShadowLooper.idleMainLooper();
            assertEquals(cert.getString(R.string.cert_success), ShadowToast.getTextOfLatestToast());
        }
    }
}
