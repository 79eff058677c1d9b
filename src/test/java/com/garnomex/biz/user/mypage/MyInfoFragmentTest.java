package com.garnomex.biz.user.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnomex.biz.stage.main.MainActivity;
import com.garnomex.biz.user.R;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.sp.SPHelper;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The Mine tab as a signed-out person reaches it from the app's start: after the privacy consent, a tap on the tab
 * shows the signed-out page (its login button) inside the tab's container.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MyInfoFragmentTest {

    @Test
    public void mineTabShowsTheSignedOutPage() {
        Application app = RuntimeEnvironment.getApplication();
        // a first start: no consent recorded yet
        SPHelper.remove(app, "privacy_permission", "privacy_version");
        KV.defaultKV().put("privacy_policy_agreed", false);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.policy_btn_dismiss_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View tab = find(activity.findViewById(R.id.main_bottom_lly), "Mine");
        assertNotNull("the bottom bar shows the Mine tab", tab);
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View login = activity.findViewById(R.id.login_btn);
        assertNotNull("the signed-out page is in the tab", login);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertNotNull(find(login, "Log in"));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
