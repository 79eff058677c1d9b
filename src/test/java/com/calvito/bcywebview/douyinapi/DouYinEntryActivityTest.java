package com.calvito.bcywebview.douyinapi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Douyin's callback screen: an intent the open SDK cannot read ends the sign-in with no result and
 * the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DouYinEntryActivityTest {

    @Test
    public void unreadableIntentClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DouYinEntryActivity.class)
                .putExtra("_bytedance_params_type", 2);
        DouYinEntryActivity entry = Robolectric.buildActivity(DouYinEntryActivity.class, intent).create().get();
        assertTrue(entry.isFinishing());
    }
}
