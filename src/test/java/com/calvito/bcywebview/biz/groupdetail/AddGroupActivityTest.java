/*
 * Tests the new-question form against a local server that answers addGroup and records each
 * decoded form. setUp also runs the application's start and signs in as user 7 before either test
 * builds the form. The first test sends a 24-character title and waits for the form to close. The
 * second types a 32-character title and checks the counter. It then checks that tapping send made
 * no request and left the form open.
 */
package com.calvito.bcywebview.biz.groupdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older new-question form: a signed-in user's title of 1 to 30 characters goes to group/addGroup with the
 * user's token, and the form closes once the group is made; a longer title shows its excess and is not sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AddGroupActivityTest {
    private LocalServer server;
    /**
     * Filled by the server's thread and read by the test, hence a copy-on-write list.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.equals("/api/group/addGroup")) {
                sent.add(URLDecoder.decode(body, "UTF-8"));
                // A gid in the reply marks the group as made, after which the form is expected to
                // close.
                return "{\"status\":1,\"data\":{\"gid\":\"77\"}}";
            }
            return null;
        });
        App.onCreate(RuntimeEnvironment.getApplication());
        LocalServer.signIn(7);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void sendsTheTitleAndClosesOnceTheGroupIsMade() throws Exception {
        AddGroupActivity activity = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.group_add_title)).setText("Which brush for lineart?");
        activity.findViewById(R.id.base_action_bar_home_text_item).performClick();

        // Closing happens only after the server's reply, so the test waits rather than checking at
        // once.
        LocalServer.await(activity::isFinishing);
        assertEquals(1, sent.size());
        // The form must carry the title as name and token=session after the signIn in setUp.
        assertTrue(sent.get(0), sent.get(0).contains("name=Which brush for lineart?") && sent.get(0).contains("token=session"));
    }

    @Test
    public void aTitleOverThirtyCharactersShowsItsExcessAndIsNotSent() throws Exception {
        AddGroupActivity activity = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.group_add_title)).setText("A title that runs past thirty ch");
        TextView count = activity.findViewById(R.id.group_add_text);
        assertEquals(View.VISIBLE, count.getVisibility());
        // 32 - 30 = 2 is the excess that the counter shows.
        assertEquals("2", count.getText().toString());

        activity.findViewById(R.id.base_action_bar_home_text_item).performClick();
        // A missing request cannot be awaited, so the test gives any call half a second and then
        // runs all pending main-thread work before checking.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent.isEmpty());
        assertFalse(activity.isFinishing());
    }
}
