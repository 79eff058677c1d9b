/*
 * Both tests go through start(). It installs a handler that records only the tag and follow paths
 * and answers every request with view style 1, one work tag and two interest tags, one of them
 * unnamed. It then initialises App, KV and the network caller, opens the picker through its start
 * method and waits for the first list's adapter. The first test checks the titles, the list
 * contents and that closing adds no request. The second ticks the interest tag, enters the main
 * page and reads the saved selection. names() lays a list out at a fixed size so its rows exist as
 * children.
 */
package com.garnomex.biz.user.selecttag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older interest picker as its start method opens it: the server's recommended tags fill the two lists under
 * the titles its view style orders; closing leaves without a follow request, and without a device id the chosen
 * tags are kept for the first request that has one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class SelectTagActivityTest {
    /**
     * Assigned inside start(), so each test has to call start() before tearDown closes the server.
     */
    private LocalServer server;
    /**
     * Only the two tag paths are recorded, so a list equal to one getrecommendtags entry shows
     * followhotsub was never called.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheServersTagsUnderTheTitlesOfItsViewStyle() throws Exception {
        SelectTagActivity activity = start();

        assertEquals(List.of("/apiv2/user/getrecommendtags"), paths);
        assertEquals(activity.getString(R.string.acg), ((TextView) activity.findViewById(R.id.circle_title_1)).getText().toString());
        assertEquals(activity.getString(R.string.my_favorite_circle),
                ((TextView) activity.findViewById(R.id.circle_title_2)).getText().toString());
        // View style 1 puts the work tag first, so list 1 holds Space Opera and list 2 the
        // interest tags.
        assertEquals(List.of("Space Opera"), names(activity.findViewById(R.id.circle_list_1)));
        // Cosplay stands alone because the interest tag with an empty name is dropped.
        assertEquals(List.of("Cosplay"), names(activity.findViewById(R.id.circle_list_2)));

        // The paths are checked again after the close, to show it sends no follow request.
        activity.findViewById(R.id.close_select_tags).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(List.of("/apiv2/user/getrecommendtags"), paths);
    }

    @Test
    public void withoutADeviceIdTheChosenTagsAreKeptForLater() throws Exception {
        SelectTagActivity activity = start();
        RecyclerView interests = activity.findViewById(R.id.circle_list_2);
        // Called only to lay the list out, so that getChildAt(0) below returns a row.
        names(interests);
        // Child 0 is Cosplay, whose id is 12.
        interests.getChildAt(0).findViewById(R.id.circle_option).performClick();

        activity.findViewById(R.id.enter_main_page).performClick();
        assertTrue(activity.isFinishing());
        // The saved JSON carries the id as the string "12" with type tag, though the server sent
        // it as a number.
        assertEquals("[{\"type\":\"tag\",\"id\":\"12\"}]",
                SPHelper.getString(activity, "selected_tags", "selected_tags_for_new_user", ""));
        // Still only the tag call, so entering the main page sent no follow request.
        assertEquals(List.of("/apiv2/user/getrecommendtags"), paths);
    }

    private SelectTagActivity start() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.equals("/apiv2/user/getrecommendtags") || path.equals("/apiv2/user/followhotsub")) {
                paths.add(path);
            }
            // View style 1: works first. The unnamed interest tag is left out.
            String data = "{\"viewStyle\":1,"
                    + "\"workTags\":[{\"id\":7,\"name\":\"Space Opera\",\"type\":\"work\"}],"
                    + "\"interestTags\":[{\"id\":12,\"name\":\"Cosplay\",\"type\":\"tag\"},{\"id\":13,\"name\":\"\",\"type\":\"tag\"}]}";
            return "{\"status\":1,\"data\":" + data + "}";
        });
        Application app = RuntimeEnvironment.getApplication();
        // App, KV and the network caller are set up by hand before any activity is built; the
        // identity lambda passes request text through unchanged.
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelectTagActivity.start(host);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        SelectTagActivity activity = Robolectric.buildActivity(SelectTagActivity.class, intent).setup().get();
        waitForTags(activity);
        return activity;
    }

    private static List<String> names(RecyclerView list) {
        // The rows as the list lays them out (its adapter reads each row's adapter position).
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.circle_option)).getText().toString());
        }
        return names;
    }

    private void waitForTags(SelectTagActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.circle_list_1);
        LocalServer.await(() -> list.getAdapter() != null);
        // The condition is asserted again so that a wait ending without an adapter fails and lists
        // the recorded paths.
        assertTrue("requests: " + paths, list.getAdapter() != null);
    }
}
