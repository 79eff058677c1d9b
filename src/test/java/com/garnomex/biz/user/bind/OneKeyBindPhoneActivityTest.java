/*
 * Opens the one-key phone binding screen the way the register flow does for a new user, then walks
 * through its agreement gate. startNewUser records an intent on the application, and the test
 * builds the activity from that intent. After idling the main looper, the test checks the masked
 * number, the hint and the skip button. It then clicks bind once before and once after ticking the
 * agreement box.
 */
package com.garnomex.biz.user.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The one-key phone binding as the register flow starts it for a new user (startNewUser): the new-user hint,
 * the masked number, skip in place of close; binding waits for the agreement, and the one-key sign-in's refusal
 * (not available here) is shown as its message while the screen stays open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class OneKeyBindPhoneActivityTest {

    @Test
    public void newUserSeesTheNumberAndTheRefusal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);

        // Arguments as the register flow passes them; the masked number 139****1111 must appear on
        // screen unchanged.
        OneKeyBindPhoneActivity.startNewUser(app, "mobile", "139****1111", "register", "pk1", true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        OneKeyBindPhoneActivity activity = Robolectric.buildActivity(OneKeyBindPhoneActivity.class, intent).setup().get();
        // Runs queued main-thread work so the screen has filled its views before they are read.
        ShadowLooper.idleMainLooper();

        assertEquals("139****1111", ((TextView) activity.findViewById(R.id.one_key_bind_phone_mask)).getText().toString());
        assertEquals(activity.getString(R.string.bind_phone_num_hint_for_new_user),
                ((TextView) activity.findViewById(R.id.bind_phone_hint)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.skip_one_key_bind).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.close_one_key_bind_phone_btn).getVisibility());

        // The agreement box is not ticked yet, so this click only shows the not-agreed toast.
        activity.findViewById(R.id.one_key_bind_phone_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.not_agree_to_terms_yet), ShadowToast.getTextOfLatestToast());

        // Ticks the agreement box, then clicks bind again.
        activity.findViewById(R.id.cb_agree_protocol).performClick();
        activity.findViewById(R.id.one_key_bind_phone_btn).performClick();
        ShadowLooper.idleMainLooper();
        // With no one-key sign-in available, its refusal text becomes the toast and the screen
        // stays open.
        assertEquals("One-key sign-in is not available", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
