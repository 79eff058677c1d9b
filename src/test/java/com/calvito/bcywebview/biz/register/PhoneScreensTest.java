/*
 * Each test starts a local server that records the URL-decoded body of every request under its
 * path and answers null, then signs in user 42 before the screen is built. typeAndCheck fills the
 * phone, taps the code button, fills the code and taps the check button, in that order, so one
 * call covers both requests. The tests then read the recorded bodies by path, along with the
 * started intents and the result code. The avatar test instead switches a stored flag between two
 * skips to reach both destinations.
 */
package com.calvito.bcywebview.biz.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.apprecommend.RecommendAcgActivity;
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.stage.main.MainActivity;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The older phone check and its bind screen, and the sign-up avatar step it leads to: the code and the check go to
 * a server on this machine with the signed-in user's token; a checked number hands the bind back to its opener, or
 * moves the sign-up on to the avatar step, whose skip opens the hot-works step once and the main screen after.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PhoneScreensTest {

    /**
     * Opened in setUp and closed in tearDown, so each test gets its own server.
     */
    private LocalServer server;
    /**
     * Keyed by path, so a repeated request to the same path keeps only its latest body. A path
     * never requested reads as null, which the refusal test relies on.
     */
    private final Map<String, String> sent = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            sent.put(path, URLDecoder.decode(body, "UTF-8"));
            return null;
        });
        App.onCreate(RuntimeEnvironment.getApplication());
        // The toast helper is set up so the refusal test can read the toast text through
        // ShadowToast.
        MyToast.init(RuntimeEnvironment.getApplication());
        // Signs in user 42; the check request is later expected to carry token=session from this
        // sign-in.
        LocalServer.signIn(42);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * The code tap comes before the code text is set and the check tap comes last. With a valid
     * phone this yields the code request and then the check request.
     */
    private static void typeAndCheck(Activity activity, String phone, String code) throws Exception {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        activity.findViewById(R.id.view_code).performClick();
        ((EditText) activity.findViewById(R.id.et_auth_code)).setText(code);
        activity.findViewById(R.id.tv_auth).performClick();
    }

    @Test
    public void bindSendsTheCodeAndTheCheckAndHandsTheNumberBack() throws Exception {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        // Started for a result with request code 7, so the bind screen has an opener to return
        // RESULT_OK to.
        opener.startActivityForResult(new Intent(opener, BindPhoneActivity.class), 7);
        // The intent the opener started is reused to build the bind screen, so the screen runs as
        // that result launch.
        Intent start = shadowOf(opener).getNextStartedActivity();
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class, start).setup().get();

        typeAndCheck(activity, "13800138000", "1234");
        // Right after the taps the code button is hidden, as INVISIBLE rather than GONE, and the
        // countdown shows in its place.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_code_countdown).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.view_code).getVisibility());
        // Waits for the screen to finish; only then are both recorded bodies read.
        LocalServer.await(activity::isFinishing);

        assertTrue(sent.get("/api/resend/code"), sent.get("/api/resend/code").contains("mobile=13800138000"));
        String check = sent.get("/api/verify/code");
        assertTrue(check, check.contains("mobile=13800138000") && check.contains("code=1234"));
        assertTrue(check, check.contains("token=session"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aNumberThatIsNotElevenDigitsIsRefusedBeforeAnythingIsSent() throws Exception {
        PhoneValidActivity activity = Robolectric.buildActivity(PhoneValidActivity.class).setup().get();
        // "12345" has five digits, so it fails the eleven-digit rule before any request is made.
        typeAndCheck(activity, "12345", "1234");
        // The sleep gives any wrongly sent request time to reach the server before the null
        // checks. Idling the main looper lets the toast be posted.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.unvalid_phonenum), ShadowToast.getTextOfLatestToast());
        // Neither path was requested, so both lookups in the map return null.
        assertNull(sent.get("/api/resend/code"));
        assertNull(sent.get("/api/verify/code"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aCheckedNumberMovesTheSignUpOnToTheAvatarStep() throws Exception {
        PhoneValidActivity activity = Robolectric.buildActivity(PhoneValidActivity.class).setup().get();
        typeAndCheck(activity, "13800138000", "1234");
        // Waits for a started screen, which appears only after the check answer is handled.
        LocalServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterChooseHeadActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void avatarStepPicksOnePhotoAndSkipsToTheHotWorksStepUntilItWasShown() throws Exception {
        ActivityController<RegisterChooseHeadActivity> controller = Robolectric.buildActivity(RegisterChooseHeadActivity.class);
        RegisterChooseHeadActivity activity = controller.setup().get();
        // Before a photo is picked, the not-finished label shows and the finished label is GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.register_headimage_nofinish_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.register_headimage_finished_tv).getVisibility());

        activity.findViewById(R.id.register_headimage_select_img).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is opened in single mode, so only one photo can be chosen.
        assertTrue(pick.getBooleanExtra(PhotoActivity.KEY_IS_SINGLE_MODE, false));

        // With bcy_showrecommend set to false, the skip opens the hot-works step.
        SPHelper.putBoolean(activity, "bcy_showrecommend", false);
        activity.findViewById(R.id.register_headimage_skip_tv).performClick();
        assertEquals(RecommendAcgActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The flag is set to true by the test itself before the second skip, which then opens the
        // main screen.
        SPHelper.putBoolean(activity, "bcy_showrecommend", true);
        activity.findViewById(R.id.register_headimage_skip_tv).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Neither skip finishes the avatar screen.
        assertFalse(activity.isFinishing());
    }
}
