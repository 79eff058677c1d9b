package com.garnomex.biz.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.garnomex.biz.user.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The one-key login as the login entry starts it once the carrier has named the masked number: the screen shows
 * the number and the carrier's line; one-key login waits for the agreement, and the one-key sign-in (not
 * available here) closes the wait and leaves the screen open for another way in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class OneKeyLoginActivityTest {

    @Test
    public void showsTheNumberAndStaysOpenWhenSignInIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);

        OneKeyLoginActivity.start(app, "mine", "138****0000", "unicom");
        Intent intent = shadowOf(app).getNextStartedActivity();
        OneKeyLoginActivity activity = Robolectric.buildActivity(OneKeyLoginActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("138****0000", ((TextView) activity.findViewById(R.id.phone_num)).getText().toString());
        assertEquals(activity.getString(R.string.one_key_cu_ad), ((TextView) activity.findViewById(R.id.carrier_ad)).getText().toString());

        activity.findViewById(R.id.one_key_login_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.not_agree_to_terms_yet), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.agree_check_box).performClick();
        activity.findViewById(R.id.one_key_login_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
