/*
 * Drives DouYinAssociatedAuthActivity under Robolectric with one fixed set of caller extras, then
 * checks the answer intent it starts back at the caller's entry activity. Both tests build the
 * screen through start(). answerSentBy takes the next started activity and checks its target class
 * and the echoed state before the error code is read. The code is -1 when the screen finishes on
 * its own, and -2 with the user-cancel message when the close button is pressed first.
 */
package com.bytedance.sdk.open.douyin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.open.douyin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DouYinAssociatedAuthActivityTest {
    /**
     * Passed in as caller_local_entry and expected back as the class of the answer's target
     * component.
     */
    private static final String ENTRY = "com.calvito.bcywebview.douyinapi.DouYinEntryActivity";

    private DouYinAssociatedAuthActivity start() {
        Bundle extras = new Bundle();
        extras.putString("client_key", "client-key");
        extras.putString("state", "s1");
        extras.putString("scope", "user_info");
        extras.putString("caller_package", RuntimeEnvironment.getApplication().getPackageName());
        extras.putString("caller_local_entry", ENTRY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DouYinAssociatedAuthActivity.class)
                .putExtras(extras);
        // setup() runs create, start and resume, so the status view already exists when the test
        // checks that it is visible.
        return Robolectric.buildActivity(DouYinAssociatedAuthActivity.class, intent).setup().get();
    }

    private static Intent answerSentBy(Activity activity) {
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ENTRY, answer.getComponent().getClassName());
        assertEquals("s1", answer.getStringExtra("state"));
        return answer;
    }

    @Test
    public void pageLoadsThenHandsTheAccountServicesFailureToTheCallerAndCloses() throws Exception {
        DouYinAssociatedAuthActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.status_view).getVisibility());

        // The finish does not come straight after setup. Each pass sleeps 20 ms and drains the
        // main looper, for at most 5000 ms, before the test asserts that the activity finished.
        long deadline = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(-1, answerSentBy(activity).getIntExtra("error_code", 0));
    }

    @Test
    public void closingBeforeTheAnswerSendsTheUserCancel() {
        DouYinAssociatedAuthActivity activity = start();
        // The close is pressed right after setup, before any looper draining, so it comes ahead of
        // the screen's own answer.
        activity.findViewById(R.id.auth_close_iv).performClick();

        assertTrue(activity.isFinishing());
        Intent answer = answerSentBy(activity);
        assertEquals(-2, answer.getIntExtra("error_code", 0));
        assertEquals(activity.getString(R.string.openplatform_auth_user_cancel), answer.getStringExtra("error_msg"));
    }
}
