package com.calvito.bcywebview.biz.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.tag.TagView;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The older search screen, started with no filter ("all"): the hot events the server answers are shown as its
 * event tags.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class SearchActivityTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> path.equals("/api/event/getHotEvents")
                ? "{\"status\":1,\"data\":[{\"event_id\":\"11\",\"tag_name\":\"Summer fest\"},"
                + "{\"event_id\":\"12\",\"tag_name\":\"Winter fest\"}]}"
                : null);
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheHotEvents() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View events = activity.findViewById(R.id.event_ll);
        TagView tags = activity.findViewById(R.id.event_tag);

        // the events row is visible in the layout before any answer: wait for the tags it is given
        LocalServer.await(() -> ((List<?>) ReflectionHelpers.getField(tags, "tlist")).size() == 2);
        assertEquals(View.VISIBLE, events.getVisibility());
        List<TagDetail> shown = ReflectionHelpers.getField(tags, "tlist");
        assertEquals(2, shown.size());
        assertEquals("Winter fest", shown.get(1).getTag_name());
        assertEquals("12", shown.get(1).getEvent_id());
    }

    /** An empty search takes the keyword its hint shows: the hot tag in the "all" mode, the tag in the group mode. */
    @Test
    public void anEmptySearchTakesTheHintedKeyword() {
        for (String filter : new String[]{"all", "group"}) {
            ArrayList<TagDetail> tags = new ArrayList<>();
            TagDetail tag = new TagDetail();
            tag.setTag_name("Lanterns");
            tags.add(tag);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                    .putExtra("valueone", filter).putExtra("valuetwo", tags);
            SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
            EditText box = activity.findViewById(R.id.search_edit);

            activity.onEditorAction(box, EditorInfo.IME_ACTION_SEARCH, null);
            assertEquals(filter, "Lanterns", box.getText().toString());
        }
    }
}
