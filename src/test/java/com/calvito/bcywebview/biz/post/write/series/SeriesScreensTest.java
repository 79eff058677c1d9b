/*
 * Opens the series picker, the series form and the series edit screen as their callers would, each
 * against a local server. The server's handler appends every request's path and then its body to a
 * shared list. field() reads form values back out of that list, and the form's "data" value is
 * decoded with Gson into a CreateSeriesItem. The first test follows the picker into a chapter
 * intent and into the create form. The second loads an existing series into the edit form and
 * saves it unchanged.
 */
package com.calvito.bcywebview.biz.post.write.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.post.write.WriteArticleActivity;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.google.gson.Gson;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.model.CreateSeriesItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The older series screens, each opened as its callers open it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class SeriesScreensTest {
    /**
     * Two covers, so both forms wait for exactly two cover views; the second's "2" is the cover
     * the created series must carry after its view is tapped.
     */
    private static final String COVERS = "{\"status\":1,\"data\":[{\"cover\":\"1\",\"path\":\"\"},{\"cover\":\"2\",\"path\":\"\"}]}";

    /**
     * Relies on the list alternating path then body: indexOf finds the first request to the path
     * and +1 is its body. Only the first request to a path is read. Example: body
     * "wns_id=9&data=..." with name "wns_id" splits into pairs, matches "wns_id=" and URL-decodes
     * "9". It returns null when no pair has the name.
     */
    private static String field(List<String> sent, String path, String name) throws Exception {
        String body = sent.get(sent.indexOf(path) + 1);
        for (String pair : body.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8.name());
            }
        }
        return null;
    }

    /**
     * The series picker, opened as an event page opens it (the event's tag under "tags"): it lists the user's
     * series, a picked one opens its next chapter, and the new-series row opens the series form, which refuses a
     * series without title and sends one with its title, work and cover, remembering its tags.
     */
    @Test
    public void seriesArePickedOrCreated() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        // User 8 is signed in; the remembered-tags key checked at the end is "memorytag8".
        LocalServer.signIn(8);
        List<String> sent = new ArrayList<>();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SelectSeriesActivity.class).putExtra("tags", "Summer");
        try (LocalServer server = LocalServer.start((path, body) -> {
            sent.add(path);
            sent.add(body);
            if (path.equals("/api/series/mySeries")) {
                // Only a request whose body contains "p=1" gets the one series; any other page
                // gets an empty list.
                return body.contains("p=1") ? "{\"status\":1,\"data\":[{\"wns_id\":\"9\",\"title\":\"Moon\","
                        + "\"count\":2,\"type\":\"fanfic\",\"work\":\"Tides\",\"tags\":[\"sea\"]}]}" : "{\"status\":1,\"data\":[]}";
            }
            return path.equals("/api/series/seriesCovers") ? COVERS : null;
        });
             ActivityController<SelectSeriesActivity> picker = Robolectric.buildActivity(SelectSeriesActivity.class, open).setup()) {
            SelectSeriesActivity select = picker.get();
            ListView list = select.findViewById(R.id.listView);
            // The series list is filled from the server's answer, so the test polls the activity's
            // series field rather than the ListView.
            LocalServer.await(() -> !select.series.isEmpty());
            assertEquals("Moon", select.series.get(0).getTitle());
            // Position 1 is the position that leads to series 9, the only series returned.
            list.performItemClick(null, 1, 1);
            Intent chapter = shadowOf(select).getNextStartedActivity();
            assertEquals(WriteArticleActivity.class.getName(), chapter.getComponent().getClassName());
            // The chapter intent carries the series id under "valuefive", its count under
            // "valuetwo" as the string "2", and the event tag passed through unchanged.
            assertEquals("9", chapter.getStringExtra("valuefive"));
            assertEquals("2", chapter.getStringExtra("valuetwo"));
            assertEquals("Summer", chapter.getStringExtra("tags"));

            select.findViewById(R.id.rl_create_series).performClick();
            Intent create = shadowOf(select).getNextStartedActivity();
            assertEquals(CreateSeriesActivity.class.getName(), create.getComponent().getClassName());
            try (ActivityController<CreateSeriesActivity> form = Robolectric.buildActivity(CreateSeriesActivity.class, create).setup()) {
                CreateSeriesActivity series = form.get();
                ViewGroup covers = series.findViewById(R.id.ll_write_covers);
                LocalServer.await(() -> covers.getChildCount() == 2);
                // Tags are put straight into the form's seriesItem; the save is expected to
                // remember them under the signed-in user's key.
                series.seriesItem.getTags().add("sea");
                // This first save has no title. idleMainLooper runs the posted toast, and no
                // createSeries request may have been sent.
                series.findViewById(R.id.base_action_bar_right_text).performClick();
                ShadowLooper.idleMainLooper();
                assertEquals(series.getString(R.string.title_cant_benull), ShadowToast.getTextOfLatestToast());
                assertFalse(sent.contains("/api/series/createSeries"));

                series.titleInput.setText("Moon");
                series.workInput.setText("Tides");
                // Tapping the second cover view selects cover "2".
                covers.getChildAt(1).findViewById(R.id.iv_write_cover).performClick();
                series.findViewById(R.id.base_action_bar_right_text).performClick();
                // The create request goes through the local server, so the form is awaited to
                // finish before its result and request are read.
                LocalServer.await(series::isFinishing);
                assertEquals(Activity.RESULT_OK, shadowOf(series).getResultCode());
                CreateSeriesItem item = new Gson().fromJson(field(sent, "/api/series/createSeries", "data"), CreateSeriesItem.class);
                assertEquals("Moon", item.getTitle());
                assertEquals("Tides", item.getWork());
                assertEquals("2", item.getCover());
                // The series' tags ["sea"] are stored as a JSON array under memorytag8 with the
                // "writetag" name.
                assertEquals("[\"sea\"]", SPHelper.getString(series, "memorytag8", "writetag", "[]"));
            }
        }
    }

    /**
     * A series opened for editing by its id: the form shows the server's series and sends the edit for that id.
     */
    @Test
    public void seriesEditIsLoadedAndSentForItsId() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        LocalServer.signIn(8);
        List<String> sent = new ArrayList<>();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SeriesEditActivity.class).putExtra("wns_id", "9");
        try (LocalServer server = LocalServer.start((path, body) -> {
            sent.add(path);
            sent.add(body);
            if (path.equals("/api/post/getSeriesInfo")) {
                // The loaded type "fiction" and set_status "end" are expected to check the
                // radio_untongren and radio_done buttons.
                return "{\"status\":1,\"data\":{\"title\":\"Moon\",\"type\":\"fiction\",\"set_status\":\"end\",\"tags\":[]}}";
            }
            return path.equals("/api/series/seriesCovers") ? COVERS : null;
        });
             ActivityController<SeriesEditActivity> form = Robolectric.buildActivity(SeriesEditActivity.class, open).setup()) {
            SeriesEditActivity series = form.get();
            ViewGroup covers = series.findViewById(R.id.ll_write_covers);
            // Covers and series info come from two separate requests, so the test waits for both
            // the two covers and the loaded title.
            LocalServer.await(() -> covers.getChildCount() == 2 && "Moon".equals(series.titleInput.getText().toString()));
            assertTrue(((RadioButton) series.findViewById(R.id.radio_untongren)).isChecked());
            assertTrue(((RadioButton) series.findViewById(R.id.radio_done)).isChecked());
            // Saving with nothing changed must send editSeries with the intent's wns_id "9" and
            // data that keeps the loaded title and status.
            series.findViewById(R.id.base_action_bar_right_text).performClick();
            LocalServer.await(series::isFinishing);
            assertEquals("9", field(sent, "/api/post/editSeries", "wns_id"));
            CreateSeriesItem item = new Gson().fromJson(field(sent, "/api/post/editSeries", "data"), CreateSeriesItem.class);
            assertEquals("end", item.getSet_status());
            assertEquals("Moon", item.getTitle());
        }
    }
}
