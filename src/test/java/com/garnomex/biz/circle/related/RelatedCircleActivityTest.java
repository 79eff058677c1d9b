/*
 * Builds two related circles as TagDetail values and starts the related-circles screen through
 * RelatedCircleActivity.start from a plain activity. The started intent is then built into the
 * screen. The test checks the header title and intro, lays the list out so its rows exist, and
 * reads the visible texts of the rows.
 */
package com.garnomex.biz.circle.related;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garnomex.biz.circle.R;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The related-circles screen, opened as the circle home's header opens it, shows the circle and one card per
 * related circle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class RelatedCircleActivityTest {

    @Test
    public void showsTheCircleAndItsRelatedCircles() {
        Application app = RuntimeEnvironment.getApplication();
        // The app base and the key-value store are set up before the screen is built; no server is
        // used, since all data comes through the start call.
        App.onCreate(app);
        KV.init(app);
        ArrayList<TagDetail> tags = new ArrayList<>();
        // Two related circles with ids 21 and 22; they differ in name and in the third constructor
        // argument.
        tags.add(new TagDetail("21", "Genshin", false, false));
        tags.add(new TagDetail("22", "Honkai", true, false));

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The title, the intro, a null third argument and the related circles reach the screen
        // through the started intent.
        RelatedCircleActivity.start(home, "Star Rail", "trains and stars", null, tags);
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        RelatedCircleActivity activity = Robolectric.buildActivity(RelatedCircleActivity.class, intent).setup().get();

        assertEquals("Star Rail", ((TextView) activity.findViewById(R.id.rela_title)).getText().toString());
        assertEquals("trains and stars", ((TextView) activity.findViewById(R.id.rela_intro)).getText().toString());
        ListView list = activity.findViewById(R.id.listView);
        // An exact 1080×1920 measure and layout makes the ListView create its row views, which
        // collectTexts then reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // the label row, then one card per related circle
        assertEquals(3, list.getAdapter().getCount());
        List<String> texts = new ArrayList<>();
        collectTexts(list, texts);
        assertTrue(texts.toString(), texts.contains("Genshin") && texts.contains("Honkai"));
    }

    /**
     * Depth-first walk adding the text of each visible TextView; a view that isn't VISIBLE is
     * skipped along with its children.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
