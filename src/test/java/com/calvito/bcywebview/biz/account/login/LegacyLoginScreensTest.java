/*
 * Robolectric tests that drive the two older sign-in screens through their views: they type,
 * click, then idle the main looper so the refusal toast can be read. The send-code and login
 * buttons use the selected state to mean unavailable. A button is selected while input is not
 * valid, while a request is in flight, or while register mode waits for the agreement. It clears
 * once input is valid or the refusal arrives. The password screen is built from the intent the
 * code screen starts.
 */
package com.calvito.bcywebview.biz.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calvito.bcywebview.R;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The older sign-in screens: the code sign-in (opened with the source and action it logs) and the password
 * sign-in it opens. The account service answers every request with a failure (there is no account server),
 * which each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class LegacyLoginScreensTest {
    /**
     * Toast text that every request ends with in these tests.
     */
    private static final String REFUSED = "The account service is not available";

    /**
     * The app base, the key-value store and the toast helper must be set up before any screen is
     * built.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        MyToast.init(app);
    }

    private QuickLoginActivity openQuickLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickLoginActivity.class);
        intent.putExtra("source", "mine");
        intent.putExtra("action", "login_button");
        return Robolectric.buildActivity(QuickLoginActivity.class, intent).setup().get();
    }

    @Test
    public void codeSignInSendsAnElevenDigitNumberAndShowsTheRefusal() {
        QuickLoginActivity activity = openQuickLogin();
        View sendCode = activity.findViewById(R.id.login_authcode);
        EditText phone = activity.findViewById(R.id.login_phone_num);

        // Ten digits keep the button selected; eleven digits wrapped in spaces clear it, so the
        // spaces are not counted.
        phone.setText("1381234567");
        assertTrue(sendCode.isSelected());
        phone.setText(" 13812345678 ");
        assertFalse(sendCode.isSelected());

        // The refusal is posted to the main looper, so the looper must be idled before the toast
        // and the cleared button show.
        sendCode.performClick();
        assertTrue(sendCode.isSelected());
        ShadowLooper.idleMainLooper();
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        assertFalse(sendCode.isSelected());
        // A refused request leaves the user on the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void registerModeWaitsForTheAgreement() {
        QuickLoginActivity activity = openQuickLogin();
        View sendCode = activity.findViewById(R.id.login_authcode);
        ((EditText) activity.findViewById(R.id.login_phone_num)).setText("13812345678");

        // Register mode swaps the agreement areas and holds the button until the box is checked,
        // even with a valid number.
        activity.findViewById(R.id.login_account_register).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.register_user_agreement_area).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.login_user_agreement_area).getVisibility());
        assertTrue(sendCode.isSelected());
        ((CheckBox) activity.findViewById(R.id.agree_check_box)).setChecked(true);
        assertFalse(sendCode.isSelected());
    }

    @Test
    public void registerModeEnteredAgainWithTheAgreementGivenSendsTheCode() {
        QuickLoginActivity activity = openQuickLogin();
        View sendCode = activity.findViewById(R.id.login_authcode);
        View modeSwitch = activity.findViewById(R.id.login_account_register);
        ((EditText) activity.findViewById(R.id.login_phone_num)).setText("13812345678");

        // Checking the box, leaving register mode and entering it again must keep the agreement,
        // so the button ends free and the click sends a code.
        modeSwitch.performClick();
        ((CheckBox) activity.findViewById(R.id.agree_check_box)).setChecked(true);
        modeSwitch.performClick();
        modeSwitch.performClick();

        assertFalse(sendCode.isSelected());
        sendCode.performClick();
        assertTrue(sendCode.isSelected());
        ShadowLooper.idleMainLooper();
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordSignInOpensFromTheCodeSignInAndChecksItsFields() {
        QuickLoginActivity quick = openQuickLogin();
        // The started intent is taken rather than a new one made, so the extras the code screen
        // adds reach the password screen.
        quick.findViewById(R.id.login_pwd_login).performClick();
        Intent intent = Shadows.shadowOf(quick).getNextStartedActivity();
        assertEquals(OldTypeLoginActivity.class.getName(), intent.getComponent().getClassName());

        OldTypeLoginActivity activity = Robolectric.buildActivity(OldTypeLoginActivity.class, intent).setup().get();
        View login = activity.findViewById(R.id.tv_login);
        ((EditText) activity.findViewById(R.id.login_email_edt)).setText("   ");
        login.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.unvalid_phonenum_empty_2), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.login_email_edt)).setText("13812345678");
        ((EditText) activity.findViewById(R.id.login_pass_edt)).setText("secret");
        login.performClick();
        assertTrue(login.isSelected());
        ShadowLooper.idleMainLooper();
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        assertFalse(login.isSelected());
        // A refused sign-in leaves the user on the screen.
        assertFalse(activity.isFinishing());
    }
}
