/*
 * Checks the profile editor against a local server that answers only the user detail path, with a
 * fixed profile for uid 42. The server sits in try-with-resources, so it closes even when an
 * assertion fails. App, BCYCaller and the sign-in are set up before the activity is built, since
 * the screen asks for the profile as it starts. After the fields are checked, the test clicks the
 * gender row, picks the first item of the dialog that opens and expects the male label.
 */
package com.calvito.bcywebview.biz.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older profile editor: it shows the signed-in user's profile as the server gives it (a sex of 0 is female,
 * the identity tags joined), and picking male in the gender picker shows male.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class EditInfoActivityTest {
    @Test
    public void showsTheProfileAndPicksTheGender() throws Exception {
        // Local to this test; the handler adds each decoded detail request body to it.
        List<String> sent = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (!path.equals("/apiv2/user/detail")) {
                return null;
            }
            sent.add(URLDecoder.decode(body, "UTF-8"));
            return "{\"status\":1,\"data\":{\"uid\":\"42\",\"uname\":\"Mika\",\"sex\":0,\"location\":\"Hangzhou\","
                    + "\"self_intro\":\"Hi there\",\"utags\":[{\"ut_name\":\"Cos\"},{\"ut_name\":\"Art\"}]}}";
        })) {
            App.onCreate(RuntimeEnvironment.getApplication());
            // The second argument is an identity lambda: each text it receives is returned
            // unchanged.
            BCYCaller.init(RuntimeEnvironment.getApplication(), text -> text, new BCYNetConfig(), null);
            LocalServer.signIn(42);
            EditInfoActivity activity = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
            TextView nick = activity.findViewById(R.id.tv_nick);
            // Waits on the nickname, which changes once the detail answer is applied, before
            // reading the other fields.
            LocalServer.await(() -> "Mika".equals(nick.getText().toString()));
            assertTrue(sent.get(0), sent.get(0).contains("uid=42"));
            TextView gender = activity.findViewById(R.id.tv_gender);
            // A sex of 0 in the answer is shown as the female string.
            assertEquals(activity.getString(R.string.female), gender.getText().toString());
            assertEquals("Hangzhou", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
            assertEquals("Hi there", ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString());
            // Each tag is followed by one space, so Cos and Art give "Cos Art " with a trailing
            // space.
            assertEquals("Cos Art ", ((TextView) activity.findViewById(R.id.tv_identify)).getText().toString());

            activity.findViewById(R.id.rl_gender).performClick();
            AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
            // Item 0 of the picker is the male choice; the view passed is null and only the
            // position matters.
            picker.getListView().performItemClick(null, 0, 0);
            // Runs the queued main-thread work so the new label is shown before the assertion.
            ShadowLooper.idleMainLooper();
            assertEquals(activity.getString(R.string.male), gender.getText().toString());
        }
    }
}
