/*
 * Registers the login handler and signs user 42 in, then calls the list's startForResult from a
 * plain activity and builds the list from the started intent. Every message call gets an empty box
 * list from a LocalApi. The test checks the two mailbox tabs, the settings button and the result
 * set on back. Sign-out runs after each test.
 */
package com.calvito.bcywebview.biz.privatemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.calvito.bcywebview.biz.LocalApi;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.biz.user.cmc.login.LoginInterceptor;
import com.garnomex.lib.base.pass.PassManager;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The older private-message list, started through its login-checked start for a result (the app's "login" handler,
 * a signed-in user): it opens with the received and sent mailboxes as two tabs, its settings button opens the
 * message setting, and leaving tells the caller whether all received messages were read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PrivateMessageListActivityTest {

    /**
     * Undoes signIn(42), so the signed-in state does not carry into later tests.
     */
    @After
    public void signOut() throws Exception {
        LocalServer.signOut();
    }

    @Test
    public void opensBothMailboxesForASignedInUser() throws Exception {
        // Every message path answers with an empty box list, so both mailboxes open empty.
        try (LocalApi api = new LocalApi("/apiv2/message/", path -> "{\"box_message_list\":[]}")) {
            // The start is login-checked, so the "login" handler is registered and the user signed
            // in before calling it; with both in place the activity is started.
            PassManager.register("login", new LoginInterceptor());
            LocalServer.signIn(42);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            PrivateMessageListActivity.startForResult(host, 21);
            ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
            // The request code 21 passed to startForResult reaches the started activity unchanged.
            assertEquals(21, started.requestCode);
            PrivateMessageListActivity activity = Robolectric.buildActivity(PrivateMessageListActivity.class, started.intent).setup().get();

            ViewPager pager = activity.findViewById(R.id.pager);
            // Exactly two pages, received first and sent second, titled from the app's string
            // resources.
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals(activity.getString(R.string.receive_mail), pager.getAdapter().getPageTitle(0));
            assertEquals(activity.getString(R.string.send_mail), pager.getAdapter().getPageTitle(1));

            activity.findViewById(R.id.base_action_bar_right_text).performClick();
            assertEquals(PrivateMessageSettingActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            // Leaving sets RESULT_OK with an "allclear" extra; only its presence is checked, not
            // its value.
            activity.onBackPressed();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(shadowOf(activity).getResultIntent().hasExtra("allclear"));
        }
    }
}
