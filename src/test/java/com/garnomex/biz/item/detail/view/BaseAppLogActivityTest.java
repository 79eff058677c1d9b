/*
 * Checks the base detail page's collect action. The test starts a stub that records decoded
 * favour-add bodies, signs in, and initialises app services. It builds the page from an intent
 * carrying an item id and type, calls initArgs, and then assigns the item parsed from JSON so the
 * sheet has a work to act on. It opens the action sheet, finds the view showing the collect label,
 * climbs to the nearest ancestor with a click listener and clicks it. Finally it waits for the
 * item's favoured flag to become "true". find is the depth-first text search behind that lookup.
 */
package com.garnomex.biz.item.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.google.gson.Gson;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older detail screens' base page, opened with the extras its initArgs reads: its "more" sheet offers the item's
 * actions, and "collect" (behind the sign-in check) asks the server on this machine to add the favour and marks the
 * item collected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class BaseAppLogActivityTest {
    private LocalServer server;

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void collectFromTheMoreSheetAddsTheFavour() throws Exception {
        // Bodies are URL-decoded before storing, so the assertion can search for a plain JSON
        // fragment such as "item_id":"31".
        List<String> favors = new CopyOnWriteArrayList<>();
        server = LocalServer.start((path, body) -> {
            // Only the favour-add path is answered; any other request gets null.
            if (!path.equals("/apiv2/item/favor/add")) {
                return null;
            }
            favors.add(URLDecoder.decode(body, "UTF-8"));
            return "{\"status\":1,\"data\":\"ok\"}";
        });
        // Sign-in happens before the page exists, so the collect action passes its sign-in check
        // when clicked.
        LocalServer.signIn(5);
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);

        Intent intent = new Intent(app, BaseAppLogActivity.class)
                .putExtra(BaseAppLogActivity.KEY_ITEM_ID, "31")
                .putExtra(BaseAppLogActivity.KEY_TYPE, "note");
        BaseAppLogActivity activity = Robolectric.buildActivity(BaseAppLogActivity.class, intent).setup().get();
        // Called directly so the page reads KEY_ITEM_ID and KEY_TYPE from this intent.
        activity.initArgs();
        // user_favored starts as "false", so the later await passes only once the collect flow has
        // turned it into "true".
        activity.item = new Gson().fromJson("{\"item_id\":\"31\",\"type\":\"note\",\"uid\":\"42\",\"user_favored\":\"false\"}", Complex.class);

        activity.showActionSheet();
        // Idling the main looper lets the sheet's dialog appear before getLatestDialog fetches it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The label comes from the app's own string resource, so it matches whatever text the
        // sheet renders.
        View collect = find(sheet.getWindow().getDecorView(), activity.getString(R.string.collect));
        // The matching TextView may sit inside the clickable row, so this walks up parents until
        // one has a click listener.
        while (!collect.hasOnClickListeners()) {
            collect = (View) collect.getParent();
        }
        collect.performClick();

        LocalServer.await(() -> "true".equals(activity.item.getUser_favored()));
        assertEquals("true", activity.item.getUser_favored());
        // The first argument is the failure message, so a failed check prints the whole recorded
        // body.
        assertTrue(favors.get(0), favors.get(0).contains("\"item_id\":\"31\""));
    }

    /**
     * Searches depth-first, children in index order, and returns the first TextView whose text
     * equals the given string, or null if there is none. contentEquals compares character content,
     * so styled or non-String text still matches.
     */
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
