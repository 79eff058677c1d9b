/*
 * Launches DouyinAuthActivity with an intent that carries no extras, before and after the Douyin
 * platform is registered, and reads the last "AuthTracker" log line to see how each launch ended.
 * Both launches finish the activity straight away; only the logged reason differs.
 */
package com.bytedance.sdk.account.platform.douyin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DouyinAuthActivityTest {

    /**
     * Returns the newest message logged under "AuthTracker", or an empty string if none was
     * logged.
     */
    private String lastAuthReport() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AuthTracker");
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void entryClosesUnsetUpAndHandsDouyinsAnswerOnOnceTheHostRegistersThePlatform() {
        // The intent names only the activity and carries no extras.
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), DouyinAuthActivity.class);

        DouyinAuthActivity before = Robolectric.buildActivity(DouyinAuthActivity.class, answer).setup().get();
        assertTrue(before.isFinishing());
        // Before registration the activity logs a "not init" report; the report itself is the
        // failure message, so a mismatch shows what was logged.
        assertTrue(lastAuthReport(), lastAuthReport().contains("not init"));

        // Registering the platform on the application is what lets the second launch get past the
        // "not init" check.
        new DouyinPlatformFactory("client-key").registerPlatform(RuntimeEnvironment.getApplication());
        DouyinAuthActivity after = Robolectric.buildActivity(DouyinAuthActivity.class, answer).setup().get();
        assertTrue(after.isFinishing());
        // The SDK reads no answer from this intent: the helper is told so, and nothing is left waiting.
        assertTrue(lastAuthReport(), lastAuthReport().contains("no response"));
        // The helper's pending-auth flag is left cleared.
        assertFalse(DouyinAuthHelper.pendingAuth);
    }
}
