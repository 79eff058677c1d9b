/*
 * Covers SwitchBindPhoneActivity, SwitchPhoneOriginalActivity and SwitchPhoneNewActivity, each
 * started from a plain host and built from the intent the host records. Each screen nests its
 * phone field inside an editor view; phoneInput finds the field within one editor, and
 * sendCodeAndSeeRefusal clicks send and checks the button and the toast. No server runs here, so
 * every code request fails with the REFUSED toast. The send button is selected while the numbers
 * are invalid or a request is out, and cleared when they are valid and after a request fails.
 */
package com.garnomex.biz.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnomex.biz.user.R;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The older phone-switch screens as their start methods open them: the code button waits for valid numbers, blocks
 * repeat taps while a request is out, and shows the account service's refusal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PhoneSwitchScreensTest {
    /**
     * The toast text each failed code request must show; shared by all three tests.
     */
    private static final String REFUSED = "The account service is not available";
    private Activity host;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        MyToast.init(app);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static EditText phoneInput(Activity activity, int editorId) {
        // Looking the field up within the given editor picks the right one when a screen has two,
        // as the bind screen has with its old and new numbers.
        return activity.findViewById(editorId).findViewById(R.id.login_phone_num);
    }

    private static void sendCodeAndSeeRefusal(TextView sendCode) {
        sendCode.performClick();
        // Selected right after the click, while the request is out; idling the looper lets the
        // failure clear it and show the toast.
        assertTrue(sendCode.isSelected());
        ShadowLooper.idleMainLooper();
        assertFalse(sendCode.isSelected());
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchBindPhoneNeedsBothNumbersBeforeItAsksForACode() {
        // Request code 1093.
        SwitchBindPhoneActivity.start(host, 1093);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        SwitchBindPhoneActivity activity = Robolectric.buildActivity(SwitchBindPhoneActivity.class, intent).setup().get();
        TextView sendCode = activity.findViewById(R.id.login_authcode);

        phoneInput(activity, R.id.old_phone_num).setText("13812345678");
        // A valid old number alone leaves the button selected.
        assertTrue(sendCode.isSelected());
        sendCode.performClick();
        ShadowLooper.idleMainLooper();
        // No toast after the click and an idle: with the button selected, the tap sends nothing.
        assertEquals(0, ShadowToast.shownToastCount());

        phoneInput(activity, R.id.new_phone_num).setText("13987654321");
        // A valid new number as well clears the button, so the next tap sends the request.
        assertFalse(sendCode.isSelected());
        sendCodeAndSeeRefusal(sendCode);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void switchOriginalPhoneAsksForACodeForAValidNumber() {
        SwitchPhoneOriginalActivity.start(host, 1094);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        SwitchPhoneOriginalActivity activity = Robolectric.buildActivity(SwitchPhoneOriginalActivity.class, intent).setup().get();
        TextView sendCode = activity.findViewById(R.id.login_authcode);
        // The original-number screen offers the feedback link.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.go_feedback).getVisibility());

        phoneInput(activity, R.id.input_phone_hint).setText("1381234567");
        // Ten digits keep the button selected; eleven clear it.
        assertTrue(sendCode.isSelected());
        phoneInput(activity, R.id.input_phone_hint).setText("13812345678");
        assertFalse(sendCode.isSelected());
        sendCodeAndSeeRefusal(sendCode);
    }

    @Test
    public void switchNewPhoneAsksForTheNewNumber() {
        // The start method takes no request code; the one it uses must equal
        // SwitchPhoneNewActivity.REQUEST_CODE.
        SwitchPhoneNewActivity.start(host, "ticket-1");
        ShadowActivity.IntentForResult started = Shadows.shadowOf(host).getNextStartedActivityForResult();
        assertEquals(SwitchPhoneNewActivity.REQUEST_CODE, started.requestCode);
        Intent intent = started.intent;
        SwitchPhoneNewActivity activity = Robolectric.buildActivity(SwitchPhoneNewActivity.class, intent).setup().get();

        // The screen asks for the new number and hides both the feedback link and the
        // forgotten-original text that the original-number screen shows.
        assertEquals(activity.getString(R.string.type_in_new_phone_num),
                ((TextView) activity.findViewById(R.id.input_phone_desc)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.go_feedback).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.forget_original_desc).getVisibility());

        // One valid number is enough here before the request is sent.
        phoneInput(activity, R.id.input_phone_hint).setText("13987654321");
        sendCodeAndSeeRefusal((TextView) activity.findViewById(R.id.login_authcode));
    }
}
