/*
 * Runs the filter screen against a local server that answers only the filter-list path. The
 * handler records each decoded request body in order and returns whatever the data field holds at
 * that moment. One test counts the valid rows, narrows them with typed text and checks the detail
 * intent that the search key starts, then types text that matches nothing. The other test first
 * answers with a string where a list is expected and waits for the fail state. It then changes
 * data and taps the fail view to load again. start builds the screen with the extras both tests
 * share.
 */
package com.calvito.bcywebview.biz.circles.filtrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.circle.filter.CircleFiltrateDetailActivity;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older circle filter, started with the circle's name, id and type 1 (tags) as its extras say: it asks the
 * server on this machine for the circle's filter list with the signed-in user's session, lists the valid entries
 * (type ids 1 to 3, tags, works) under its title, narrows them by the typed key, and the search key opens the first
 * match's detail; an answer it cannot read shows the fail view, whose tap asks again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CircleFiltrateActivityTest {
    private LocalServer server;
    /**
     * Decoded bodies in request order; the list's size counts how many times the list was
     * requested.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();
    /**
     * The handler reads this on every request, so a test can change the answer before start or
     * between requests. Of the five entries, Note (type id 1), Cos (a tag) and Cosmos (a work) are
     * valid; Odd's id 7 is out of range and the group entry is not listed.
     */
    private String data = "[{\"id\":\"1\",\"name\":\"Note\",\"type\":\"ptype\"},{\"id\":\"7\",\"name\":\"Odd\",\"type\":\"ptype\"},"
            + "{\"id\":\"33\",\"name\":\"Cos\",\"type\":\"tag\"},{\"id\":\"g1\",\"name\":\"Talk\",\"type\":\"group\"},"
            + "{\"id\":\"9\",\"name\":\"Cosmos\",\"type\":\"work\"}]";

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (!path.equals("/apiv2/circle/filterlist")) {
                return null;
            }
            sent.add(URLDecoder.decode(body, "UTF-8"));
            return "{\"status\":1,\"data\":" + data + "}";
        });
        LocalServer.signIn(7);
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
    }

    private CircleFiltrateActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleFiltrateActivity.class)
                .putExtra("circleName", "Cos circle").putExtra("circleId", "501").putExtra("type", CircleFiltrateActivity.TYPE_TAG);
        return Robolectric.buildActivity(CircleFiltrateActivity.class, intent).setup().get();
    }

    @Test
    public void listsValidEntriesAndSearchOpensTheFirstMatch() throws Exception {
        CircleFiltrateActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.rv_circle_filtrate_list);
        // Four rows: the title plus the three valid entries.
        LocalServer.await(() -> list.getAdapter().getItemCount() == 4);
        String body = sent.get(0);
        // TYPE_TAG is sent as circle_type=tag, alongside the circle id and the session key of the
        // signed-in user.
        assertTrue(body, body.contains("circle_type=tag") && body.contains("circle_id=501") && body.contains("session_key=session"));

        EditText search = activity.findViewById(R.id.et_circle_search);
        search.setText("co");
        // co matches Cos and Cosmos but not Note, which leaves the title plus two rows.
        assertEquals(3, list.getAdapter().getItemCount());
        // The search action is called directly; the first match, Cos, opens with its name and its
        // id 33.
        activity.onEditorAction(search, EditorInfo.IME_ACTION_SEARCH, null);
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleFiltrateDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Cos", detail.getStringExtra("tagName"));
        assertEquals("33", detail.getStringExtra("id"));

        // Text that matches no entry shows the nothing-found view with its message.
        search.setText("zzz");
        TextView error = activity.findViewById(R.id.tv_circle_error);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_circle_filtrate_noting).getVisibility());
        assertEquals(activity.getString(R.string.well_find_noting), error.getText().toString());
    }

    @Test
    public void anUnreadableAnswerShowsTheFailViewWhoseTapAsksAgain() throws Exception {
        // A JSON string where a list is expected cannot be read as entries, so loading ends in
        // FAIL.
        data = "\"none\"";
        CircleFiltrateActivity activity = start();
        BcyProgress progress = activity.findViewById(R.id.base_progressbar);
        LocalServer.await(() -> progress.getState() == ProgressState.FAIL);
        assertEquals(ProgressState.FAIL, progress.getState());

        data = "[{\"id\":\"33\",\"name\":\"Cos\",\"type\":\"tag\"}]";
        RecyclerView list = activity.findViewById(R.id.rv_circle_filtrate_list);
        // The fail view comes from a non-public getter, so it is reached by reflection. Its click
        // sends a second request, now answered with one tag, giving the title plus Cos, which is 2
        // rows.
        ReflectionHelpers.<View>callInstanceMethod(progress, "getVFail").performClick();
        LocalServer.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, sent.size());
        assertEquals(ProgressState.DONE, progress.getState());
    }
}
