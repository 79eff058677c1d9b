/*
 * Drives HotTagActivity through one failed load and one successful load of the hot-tag endpoint. A
 * flag read by the server handler switches between them. The test then taps a tag and presses the
 * action bar's right text to send the save request, whose decoded body it captures.
 */
package com.calvito.bcywebview.biz.tagwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The older tag manager: after a failed load the retry lists the hot tags; a tapped tag turns followed and the bar's
 * save sends that change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class HotTagActivityTest {

    @Test
    public void retriesThenSavesATappedTag() throws Exception {
        // Starts true so the first load gets status 0 and the progress view ends in FAIL.
        AtomicBoolean fail = new AtomicBoolean(true);
        List<String> saved = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            switch (path) {
                case "/api/hot/getHotTag":
                    // Success carries one group holding a single tag with id "8" and name "Eta".
                    return fail.get() ? "{\"status\":0,\"message\":\"busy\"}"
                            : "{\"status\":1,\"data\":[{\"name\":\"Games\",\"tags\":[{\"tag_id\":\"8\",\"tag_name\":\"Eta\"}]}]}";
                case "/api/save/getSaveTag":
                    // Decoding lets the final check match the form field data={...} literally.
                    saved.add(URLDecoder.decode(body, "UTF-8"));
                    return "{\"status\":1}";
                default:
                    return null;
            }
        })) {
            App.onCreate(RuntimeEnvironment.getApplication());
            LocalServer.signIn(42);
            HotTagActivity activity = Robolectric.buildActivity(HotTagActivity.class).setup().get();
            BcyProgress progress = activity.findViewById(R.id.base_progressbar);
            // The failure must be reached before the flag flips. Otherwise the first load could
            // already get the success answer and the retry would not be tested.
            LocalServer.await(() -> progress.getState() == ProgressState.FAIL);
            fail.set(false);
            // Calls retry directly on a new ProgressCallback over the activity, with argument 0,
            // instead of tapping the progress view.
            new ProgressCallback(activity).onRetry(0);
            ListView list = activity.findViewById(R.id.lv);
            // This waits for a count above two rather than just an adapter, because the count of a
            // HeaderViewListAdapter includes its header and footer views.
            LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
            assertEquals(ProgressState.DONE, progress.getState());
            // Unwraps the header adapter to reach the tag rows themselves.
            TagListAdapter adapter = (TagListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            // Row 0 is the one group. The first child of its ll_cities container is the view for
            // its only tag.
            TextView tag = (TextView) ((ViewGroup) adapter.getView(0, null, list).findViewById(R.id.ll_cities)).getChildAt(0);
            assertEquals("Eta", tag.getText().toString());
            // The tap marks tag "8" as followed, and the save below sends that change.
            tag.performClick();

            // The action bar's right text is the save button.
            activity.findViewById(R.id.base_action_bar_right_text).performClick();
            LocalServer.await(() -> !saved.isEmpty());
            // After decoding, the save body maps tag id "8" to "follow".
            assertTrue(saved.get(0), saved.get(0).contains("data={\"8\":\"follow\"}"));
        }
    }
}
