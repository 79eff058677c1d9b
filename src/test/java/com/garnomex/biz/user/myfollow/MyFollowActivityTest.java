/*
 * Opens MyFollowActivity with a LocalServer answering the followed-works list and, for user 42
 * only, the follow list. It checks that the pager has four tabs and titles its third one. It then
 * waits for text to appear on the current page and checks getCurrentPageInfo's branch for the
 * works tab and the users tab. shows and collectTexts lay out the pager and gather every
 * TextView's text for those waits.
 */
package com.garnomex.biz.user.myfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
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
 * The older follow page, started as its screen (nothing in the tree starts it): four tabs (works, tags, questions,
 * users) of the signed-in user's follows; the tab in front names the page's branch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MyFollowActivityTest {
    @Test
    public void showsTheFollowedWorksAndUsersAndNamesTheTabInFront() throws Exception {
        // The follow list is answered only when its body contains 42, which is the id signed in
        // below.
        try (LocalServer server = LocalServer.start((path, body) -> path.equals("/apiv2/circle/work/following")
                ? "{\"status\":1,\"data\":[{\"id\":\"3\",\"name\":\"Night Parade\",\"type\":\"work\"}]}"
                : path.equals("/apiv2/user/followlist") && body.contains("42")
                ? "{\"status\":1,\"data\":[{\"uid\":\"8\",\"uname\":\"Kiri\"}]}" : null)) {
            App.onCreate(RuntimeEnvironment.getApplication());
            BCYCaller.init(RuntimeEnvironment.getApplication(), text -> text, new BCYNetConfig(), null);
            LocalServer.signIn(42);
            MyFollowActivity activity = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
            ViewPager pager = activity.findViewById(R.id.mymark_viewpager);
            // Four pages, and index 2 has the title "Questions".
            assertEquals(4, pager.getAdapter().getCount());
            assertEquals("Questions", pager.getAdapter().getPageTitle(2).toString());
            List<String> texts = new ArrayList<>();
            // The same list is refilled on each poll, so after the wait it holds the last layout's
            // texts.
            LocalServer.await(() -> shows(pager, texts, "Night Parade"));
            assertEquals("work", activity.getCurrentPageInfo().getBranchPage());

            // Index 3 is the users tab. Its list is loaded after the switch, and the front tab is
            // then expected to name branch "user".
            pager.setCurrentItem(3);
            LocalServer.await(() -> shows(pager, texts, "Kiri"));
            assertTrue(texts.toString(), texts.contains("Kiri"));
            assertEquals("user", activity.getCurrentPageInfo().getBranchPage());
        }
    }

    /**
     * Measures and lays out the tree at an exact 1080 by 1920 on every poll, so the ViewPager
     * creates and places the pages for its current item before their texts are gathered. The list
     * is cleared first.
     */
    private static boolean shows(View view, List<String> texts, String text) {
        texts.clear();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        collectTexts(view, texts);
        return texts.contains(text);
    }

    /**
     * Depth-first: a TextView's own text is added before its children's texts. Non-group views end
     * the recursion.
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
