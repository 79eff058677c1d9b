/*
 * Runs the identity tag editor against a LocalServer that answers the tag groups, the user's own
 * tags and the save. It logs the decoded body of each user-tag request in order. The activity is
 * built from a plain intent, and the test waits until the one tag the user owns appears. It then
 * picks more tags until it hits the limit of three, presses the action-bar right text to save, and
 * reads the activity's result. MyToast is initialised first so the limit message reaches
 * ShadowToast.
 */
package com.calvito.bcywebview.biz.setting.identify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The identity tag editor, opened as the profile editor opens it (a plain intent for a result): it
 * lists the local server's tag groups with the user's own tags selected, takes at most three, and
 * saves the chosen tags in their order, handing their names back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class IdentifyEditorActivityTest {
    private LocalServer server;
    /**
     * Copy-on-write, because the server thread appends while the test reads; the last entry is the
     * latest save.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheGroupsTakesAtMostThreeAndSavesThem() throws Exception {
        server = LocalServer.start((path, body) -> {
            String answer = "{\"status\":1,\"data\":null}";
            if (path.equals("/apiv2/user/getusertaglist")) {
                // One group, "Roles", of four tags with ids 1 to 4.
                answer = "{\"status\":1,\"data\":[{\"utt_name\":\"Roles\",\"tags\":[{\"ut_id\":\"1\",\"ut_name\":\"Coser\"},"
                        + "{\"ut_id\":\"2\",\"ut_name\":\"Painter\"},{\"ut_id\":\"3\",\"ut_name\":\"Writer\"},"
                        + "{\"ut_id\":\"4\",\"ut_name\":\"Photographer\"}]}]}";
            } else if (path.equals("/apiv2/user/getusertag")) {
                // The user already owns tag 2, Painter.
                answer = "{\"status\":1,\"data\":[{\"ut_id\":\"2\",\"ut_name\":\"Painter\"}]}";
            } else if (path.equals("/apiv2/user/setusertag")) {
                // The save reply lists ids 2, 1 and 3.
                answer = "{\"status\":1,\"data\":[2,1,3]}";
            }
            // Matches all three tag paths above, so every tag request is logged.
            if (path.startsWith("/apiv2/user/") && path.contains("usertag")) {
                requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            }
            return answer;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);

        Intent intent = new Intent(app, IdentifyEditorActivity.class);
        IdentifyEditorActivity activity = Robolectric.buildActivity(IdentifyEditorActivity.class, intent).setup().get();
        ViewGroup mine = activity.findViewById(R.id.my_identify_container);
        TextView count = activity.findViewById(R.id.my_identify_num);
        // The owned tag appearing in the user's row means both the group and own-tag replies have
        // been applied.
        LocalServer.await(() -> mine.getChildCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.base_progressbar).getVisibility());
        ViewGroup group = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.identify_container)).getChildAt(0);
        assertEquals("Roles", ((TextView) group.findViewById(R.id.identify_type_name)).getText().toString());
        ViewGroup tags = group.findViewById(R.id.identify_item_container);
        assertEquals(4, tags.getChildCount());
        assertEquals("Painter", ((TextView) mine.getChildAt(0)).getText().toString());
        // Painter, the second child at index 1, starts selected.
        assertTrue(tags.getChildAt(1).isSelected());
        // The count label reads "My identify N", where N is the number of chosen tags.
        assertEquals("My identify 1", count.getText().toString());

        // Picking Coser, then Writer, adds them after Painter and brings the count to 3.
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        assertEquals("My identify 3", count.getText().toString());
        // A fourth pick (Photographer) is refused, and the chosen row stays at three.
        tags.getChildAt(3).performClick();
        // Runs queued main-thread work so the limit toast is shown before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Most three identify", ShadowToast.getTextOfLatestToast());
        assertEquals(3, mine.getChildCount());

        activity.findViewById(R.id.base_action_bar_right_text).performClick();
        // The save is sent asynchronously, and the editor finishes on its reply.
        LocalServer.await(activity::isFinishing);
        String save = requests.get(requests.size() - 1);
        // The save body holds the ids as a JSON array of strings in pick order, 2, 1, 3, with its
        // quotes escaped by a backslash.
        assertTrue(save, save.startsWith("/apiv2/user/setusertag ") && save.contains("[\\\"2\\\",\\\"1\\\",\\\"3\\\"]"));
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The names come back in that same order under TAG_NAMES_KEY, with RESULT_OK.
        assertEquals(Arrays.asList("Painter", "Coser", "Writer"),
                shadow.getResultIntent().getStringArrayListExtra(IdentifyEditorActivity.TAG_NAMES_KEY));
    }
}
