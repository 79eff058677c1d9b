/*
 * Opens the related-circles screen with related tags and circle data built from JSON, while
 * LocalApi, set up with the /apiv2/circle/ prefix, answers null. It checks the header's name and
 * intro and the number of rows. It then checks that clicking the event row starts an activity
 * whose intent carries the event id.
 */
package com.calvito.bcywebview.biz.circles.relatedcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.biz.LocalApi;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.DiscoverData;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.lib.base.utils.BCYGson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The older related-circles screen, opened as the older circle pages open it (the related tags and the circle's
 * data): the circle's name and intro head the list of related tags and events, and an event row opens the event's
 * page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class RelatedCircleActivityTest {

    @Test
    public void listsTheRelatedTagsAndOpensAnEvent() throws Exception {
        try (LocalApi api = new LocalApi("/apiv2/circle/", path -> "null")) {
            // BCYGson with a TypeToken gives an ArrayList of TagDetail, the type put into the
            // relacircle extra: first a tag named cos, then an event e5 named Summer.
            ArrayList<TagDetail> related = BCYGson.get().fromJson("[{\"type\":\"tag\",\"tag_name\":\"cos\"},"
                    + "{\"type\":\"event\",\"event_id\":\"e5\",\"tag_name\":\"Summer\"}]", new TypeToken<ArrayList<TagDetail>>() {
            }.getType());
            DiscoverData circle = BCYGson.get().fromJson("{\"name\":\"Blue Sky\",\"intro\":\"A circle\"}", DiscoverData.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelatedCircleActivity.class)
                    .putExtra("relacircle", related).putExtra("discoverdata", circle);
            RelatedCircleActivity activity = Robolectric.buildActivity(RelatedCircleActivity.class, intent).setup().get();
            assertEquals("Blue Sky", ((TextView) activity.findViewById(R.id.rela_title)).getText().toString());
            assertEquals("A circle", ((TextView) activity.findViewById(R.id.rela_intro)).getText().toString());
            ListView list = activity.findViewById(R.id.listView);
            // The "related" label, then the two rows.
            assertEquals(3, list.getAdapter().getCount());

            // Position 2 is the event row, after the label at 0 and the cos tag at 1.
            list.performItemClick(new View(activity), 2, 2);
            Intent event = shadowOf(activity).getNextStartedActivity();
            // The intent is checked through its URI text, so the event id is found whichever extra
            // or data field holds it.
            assertTrue(String.valueOf(event), event != null && event.toUri(0).contains("e5"));
        }
    }
}
