/*
 * Drives three list screens and reads what they show. The first test uses a local API and reads
 * the series fragment's first row. The second seeds stored circle history and lays out the
 * recycler until the entries appear. The third uses a path-matching local server and moves a view
 * pager between tabs. The last two share collectTexts, a depth-first walk that gathers every
 * TextView's text after a forced measure and layout, because child views only exist once a layout
 * pass has run.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.biz.LocalApi;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.lib.base.sp.SPHelper;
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
 * The older "my series" screen lists the item sets the signed-in user created; the older local-circles screen lists
 * the circles the user entered on this device, each once; the older followed-circles screen shows another user's
 * followed works, then their followed tags.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MarkActivityTest {
    @Test
    public void listsTheUsersSeries() throws Exception {
        // Every path returns the same one-set array, so only the path check ties the list to the
        // myItemSet endpoint.
        try (LocalApi api = new LocalApi("/api/", path -> "[{\"wns_id\":\"1\",\"title\":\"Summer shoot\",\"uname\":\"Me\"}]")) {
            LocalServer.signIn(42);
            MarkActivity activity = Robolectric.buildActivity(MarkActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MarkActivity.class)).setup().get();
            api.waitFor(1);
            assertTrue(api.paths.toString(), api.paths.contains("/api/itemset/myItemSet"));
            assertEquals(activity.getString(R.string.my_serise),
                    ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString());
            // The series list is found through its fragment tag, and that fragment's root view is
            // the ListView itself.
            ListView list = (ListView) activity.getSupportFragmentManager().findFragmentByTag("myWorkSeriesFragment").getView();
            TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_set_title);
            assertEquals("Summer shoot", title.getText().toString());
        }
    }

    @Test
    public void listsTheCirclesEnteredHere() throws Exception {
        // Signs in before seeding storage because the history key below ends with the user id, 42.
        LocalServer.signIn(42);
        try {
            // Stores three entries where Sword Art (id 11) appears twice, at enterTime 1 and 3,
            // and Star Rail once. The screen must show two rows, so the repeated id collapses to
            // one.
            SPHelper.putString(RuntimeEnvironment.getApplication(), "circle_statistics", "statistics42",
                    "[{\"name\":\"Sword Art\",\"id\":\"11\",\"enterTime\":1,\"type\":\"tag\"},"
                    + "{\"name\":\"Star Rail\",\"id\":\"12\",\"enterTime\":2,\"type\":\"tag\"},"
                    + "{\"name\":\"Sword Art\",\"id\":\"11\",\"enterTime\":3,\"type\":\"tag\"}]");
            CurrentCircleSettingActivity activity = Robolectric.buildActivity(CurrentCircleSettingActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CurrentCircleSettingActivity.class)).setup().get();
            View list = activity.findViewById(R.id.recleview);
            List<String> texts = new ArrayList<>();
            // Loading is asynchronous, so each poll clears the texts, measures and lays out at
            // 1080 by 1920 so the recycler binds its rows, and collects again until Star Rail is
            // shown.
            LocalServer.await(() -> {
                texts.clear();
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                collectTexts(list, texts);
                return texts.contains("Star Rail");
            });
            assertEquals(activity.getString(R.string.local_like_circle),
                    ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString());
            // Two items remain from three stored entries: Sword Art once and Star Rail once.
            assertEquals(texts.toString(), 2, ((androidx.recyclerview.widget.RecyclerView) list).getAdapter().getItemCount());
            assertTrue(texts.toString(), texts.contains("Sword Art") && texts.contains("Star Rail"));
        } finally {
            // Signs out in finally so the user id set here does not carry over into other tests,
            // even when an assertion fails.
            LocalServer.signOut();
        }
    }

    @Test
    public void showsTheFollowedWorksThenTheFollowedTags() throws Exception {
        // The handler answers only the two circle following paths. Any other path gets null from
        // the handler.
        try (LocalServer server = LocalServer.start((path, body) -> path.equals("/apiv2/circle/work/following")
                ? "{\"status\":1,\"data\":[{\"id\":\"3\",\"name\":\"Night Parade\",\"type\":\"work\"}]}"
                : path.equals("/apiv2/circle/following")
                ? "{\"status\":1,\"data\":[{\"id\":\"4\",\"name\":\"Lolita\",\"type\":\"tag\"}]}" : null)) {
            // Initialises the app and the network caller with an identity text function and a
            // default config before the activity sends its first request.
            com.garnomex.lib.base.App.onCreate(RuntimeEnvironment.getApplication());
            com.garnomex.lib.net.BCYCaller.init(RuntimeEnvironment.getApplication(), text -> text, new com.garnomex.lib.net.BCYNetConfig(), null);
            // valueone 0 and valuetwo 7 are the extras the screen is opened with. Sending the
            // followed works first is what the pager's first page is checked for.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarkCircleActivity.class)
                    .putExtra("valueone", 0).putExtra("valuetwo", "7");
            MarkCircleActivity activity = Robolectric.buildActivity(MarkCircleActivity.class, intent).setup().get();
            assertEquals(activity.getString(R.string.it_focus_circle),
                    ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString());
            View pager = activity.findViewById(R.id.pager);
            List<String> texts = new ArrayList<>();
            LocalServer.await(() -> shows(pager, texts, "Night Parade"));
            assertTrue(texts.toString(), texts.contains("Night Parade"));
            ((androidx.viewpager.widget.ViewPager) pager).setCurrentItem(1);
            LocalServer.await(() -> shows(pager, texts, "Lolita"));
            assertTrue(texts.toString(), texts.contains("Lolita"));
        }
    }

    /**
     * Polling step for the pager: it clears texts, forces a full-size measure and layout, gathers
     * all visible text and reports whether the wanted text is present.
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
     * Depth-first and pre-order: a view's own text is added before its children's. The list is not
     * cleared here, so callers must clear it first.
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
