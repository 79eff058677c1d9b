/*
 * Robolectric test of the older "my marks" screen against a LocalServer that answers two paths:
 * the followed works, and the follow list only when the request body contains the signed-in uid
 * 42. After it sets up the app, the network caller and the session, it checks that the pager has
 * five pages with "Users" as the last title. It then waits for the first page to show "Night
 * Parade" and, after moving to the last page, for "Kiri". The helpers shows and collectTexts lay
 * the pager out at a fixed size and gather every TextView's text, so each wait can poll on what is
 * on screen.
 */
package com.calvito.bcywebview.biz.main.mineinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The older "my marks" screen: five tabs (works, tags, series, questions, users); the first lists the works the
 * signed-in user follows, the last the users they follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MyMarkActivityTest {
    @Test
    public void showsTheFollowedWorksAndUsers() throws Exception {
        // Any other path, or a follow-list request whose body lacks 42, gets null from this
        // handler. So Kiri can only appear if the screen sends the signed-in uid.
        try (LocalServer server = LocalServer.start((path, body) -> path.equals("/apiv2/circle/work/following")
                ? "{\"status\":1,\"data\":[{\"id\":\"3\",\"name\":\"Night Parade\",\"type\":\"work\"}]}"
                : path.equals("/apiv2/user/followlist") && body.contains("42")
                ? "{\"status\":1,\"data\":[{\"uid\":\"8\",\"uname\":\"Kiri\"}]}" : null)) {
            // App and the caller are set up before signIn and before the activity is built. The
            // text -> text argument hands each string back unchanged.
            App.onCreate(RuntimeEnvironment.getApplication());
            BCYCaller.init(RuntimeEnvironment.getApplication(), text -> text, new BCYNetConfig(), null);
            LocalServer.signIn(42);
            MyMarkActivity activity = Robolectric.buildActivity(MyMarkActivity.class).setup().get();
            ViewPager pager = activity.findViewById(R.id.mymark_viewpager);
            // The five pages are works, tags, series, questions and users, so index 4 is the users
            // page.
            assertEquals(5, pager.getAdapter().getCount());
            assertEquals("Users", pager.getAdapter().getPageTitle(4).toString());
            List<String> texts = new ArrayList<>();
            // shows clears texts on every poll, so after the wait texts holds only what the
            // successful check found.
            LocalServer.await(() -> shows(pager, texts, "Night Parade"));
            // Moving to the last page is what should bring the follow-list names into view, so the
            // second wait polls for Kiri.
            pager.setCurrentItem(4);
            LocalServer.await(() -> shows(pager, texts, "Kiri"));
            // The message is the full text list, so a failure shows every text found on the last
            // poll.
            assertTrue(texts.toString(), texts.contains("Kiri"));
        }
    }

    /**
     * Returns whether any TextView under view shows exactly this text. texts is cleared first, so
     * it reflects this pass only.
     */
    private static boolean shows(View view, List<String> texts, String text) {
        texts.clear();
        // Views added since the last pass have no bounds until they are measured and laid out. An
        // exact 1080 by 1920 gives the current page a phone-sized frame.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        collectTexts(view, texts);
        return texts.contains(text);
    }

    /**
     * Depth-first walk that adds a view's own text before its children's text. A TextView that is
     * also a ViewGroup is added and then descended into.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
