/*
 * Runs the series info step on a series that has a work name, an intro and one tag, with a
 * signed-in user, a remembered tag list in storage and a local server answering the tag-history
 * request. The test waits for the used-tag row to fill and then picks one used tag. It tries to
 * add the work's own name, removes the original tag and leaves, then reads the returned series
 * from the activity's shadow.
 */
package com.calvito.bcywebview.biz.post.write.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.model.CreateSeriesItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The series info step, opened as the series screens open it (the series under "valueone"): it shows the intro and
 * tags, offers the tags used before (remembered ones first, then the server's), adds a picked or typed tag but not
 * the work's name, and hands the series back with result 1001 when left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class SeriesInfoActivityTest {

    /**
     * Reads the label of one tag row; both the chosen and the used tag areas are read this way, so
     * each of their children must hold a single_tag_cancel TextView.
     */
    private static String text(ViewGroup area, int index) {
        return ((TextView) area.getChildAt(index).findViewById(R.id.single_tag_cancel)).getText().toString();
    }

    @Test
    public void usedTagsAreOfferedAndTheSeriesHandedBack() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        // The remembered-tags key written below ends in the same 3 that is passed to signIn.
        LocalServer.signIn(3);
        // Remembered ["mine"] plus the server's ["art","mine"] are expected to show as mine, art:
        // two rows, so the repeated "mine" appears once and the remembered tags come first.
        SPHelper.putString(RuntimeEnvironment.getApplication(), "memorytag3", "writetag", "[\"mine\"]");
        CreateSeriesItem item = new CreateSeriesItem();
        item.setWork("Lanterns");
        item.setIntro("Old intro");
        item.getTags().add("cos");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeriesInfoActivity.class).putExtra("valueone", item);
        try (LocalServer server = LocalServer.start((path, body) -> path.equals("/api/post/getTagHistory")
                ? "{\"status\":1,\"data\":[\"art\",\"mine\"]}" : null);
             ActivityController<SeriesInfoActivity> controller = Robolectric.buildActivity(SeriesInfoActivity.class, intent).setup()) {
            SeriesInfoActivity activity = controller.get();
            assertEquals("Old intro", ((EditText) activity.findViewById(R.id.et_intro)).getText().toString());
            ViewGroup chosen = activity.findViewById(R.id.tag_area);
            ViewGroup used = activity.findViewById(R.id.re_tags_area);
            // The history answer arrives from the local server, so the test polls until both
            // used-tag rows exist instead of checking right after setup.
            LocalServer.await(() -> used.getChildCount() == 2);
            assertEquals("mine", text(used, 0));
            assertEquals("art", text(used, 1));

            // Tapping "art" adds it after "cos". Typing "Lanterns", which equals the work's name,
            // and pressing add leaves the count at two, so that name is refused.
            used.getChildAt(1).performClick();
            ((EditText) activity.findViewById(R.id.et_tags)).setText("Lanterns");
            activity.findViewById(R.id.tag_group_add).performClick();
            assertEquals(2, chosen.getChildCount());
            assertEquals("art", text(chosen, 1));

            // Removing the row at index 0 ("cos") leaves only "art", which is why the returned
            // tags read "[art]".
            chosen.getChildAt(0).performClick();
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            assertEquals(1001, shadowOf(activity).getResultCode());
            Intent result = shadowOf(activity).getResultIntent();
            // The "change" extra must be true here, because the tags were edited before leaving.
            assertTrue(result.getBooleanExtra("change", false));
            assertEquals("[art]", ((CreateSeriesItem) result.getSerializableExtra("seriesItem")).getTags().toString());
        }
    }
}
