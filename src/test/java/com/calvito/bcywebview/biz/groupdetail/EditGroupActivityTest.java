/*
 * Tests the group form's tag step against a local server that answers tag suggestions with two
 * tags and records each create request. setUp runs the application's start and signs in as user 7;
 * tearDown signs out before closing the server. The test opens the form with a name, intro and
 * empty list, and waits for the two suggested tags. It adds the tag "Foam" and sends the form. It
 * then checks the single create request's fields and the result code 999.
 */
package com.calvito.bcywebview.biz.groupdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.tag.FlowView;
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

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older group form's last step: the recommended tags are shown, a chosen tag goes with the group's name and
 * intro to the create request, and the form closes with result 999 once the group is made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class EditGroupActivityTest {
    private LocalServer server;
    /**
     * Decoded create forms, added by the server's thread.
     */
    private final List<String> created = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.equals("/api/tag/getTagSuggest")) {
                // Two suggestions, so the recommended FlowView gets two children.
                return "{\"status\":1,\"data\":[\"Props\",\"Wigs\"]}";
            }
            if (path.equals("/api/create/getCreateGroup")) {
                created.add(URLDecoder.decode(body, "UTF-8"));
                return "{\"status\":1,\"data\":{\"gid\":\"77\"}}";
            }
            return null;
        });
        App.onCreate(RuntimeEnvironment.getApplication());
        LocalServer.signIn(7);
    }

    @After
    public void tearDown() {
        // Undoes the signIn from setUp before the server closes.
        LocalServer.signOut();
        server.close();
    }

    @Test
    public void sendsTheGroupWithItsTagAndClosesOnceMade() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditGroupActivity.class)
                .putExtra("name", "Prop makers").putExtra("content", "Foam and glue").putExtra("plist", new ArrayList<>());
        EditGroupActivity activity = Robolectric.buildActivity(EditGroupActivity.class, intent).setup().get();
        FlowView recommended = activity.findViewById(R.id.add_retag_lv);
        // Suggestions load from the server, so the test waits for both chips.
        LocalServer.await(() -> recommended.getChildCount() == 2);

        ((EditText) activity.findViewById(R.id.tag_add_et)).setText("Foam");
        // The add button moves the typed text into the chosen-tag view as a single chip.
        activity.findViewById(R.id.tag_group_add).performClick();
        assertEquals(1, ((FlowView) activity.findViewById(R.id.add_tag_lv)).getChildCount());
        activity.findViewById(R.id.base_action_bar_home_text_item).performClick();

        LocalServer.await(activity::isFinishing);
        assertEquals(1, created.size());
        // The chosen tags travel as a JSON array of names, here ["Foam"].
        assertTrue(created.get(0), created.get(0).contains("name=Prop makers") && created.get(0).contains("intro=Foam and glue")
                && created.get(0).contains("tag_names=[\"Foam\"]") && created.get(0).contains("token=session"));
        // 999 is the result code the form sets as it closes.
        assertEquals(999, shadowOf(activity).getResultCode());
    }
}
