package com.garnomex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnomex.biz.stage.R;
import com.garnomex.biz.stage.main.MainActivity;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.sp.SPHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app's first start as a person goes through it, for the tests of the screens it reaches. */
public final class FirstStart {
    private FirstStart() {
    }

    /** Starts the launcher activity with no consent recorded yet and taps the privacy consent's Agree. */
    public static Activity agree() {
        Application app = RuntimeEnvironment.getApplication();
        SPHelper.remove(app, "privacy_permission", "privacy_version");
        KV.defaultKV().put("privacy_policy_agreed", false);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.policy_btn_dismiss_btn).performClick();
        return activity;
    }

    /** The first view under the given one that shows the text, or null. */
    public static View find(View view, String text) {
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

    /** The view that takes a tap on the given one: itself or the nearest parent with a click listener. */
    public static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
