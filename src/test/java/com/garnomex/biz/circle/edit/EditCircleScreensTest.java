/*
 * Opens the circle editor through the edit deep link, dispatched by CMC from a signed-in host, and
 * builds the editor from the Intent that was started. The handler logs every circle API request as
 * "path decodedBody" and answers each with the same circle record: id 5, a name, an intro and the
 * nickname "cat". The test waits for the form to fill, changes the introduction and confirms.
 * After the editor is finishing, it finds the team/update request in the log and checks the result
 * Intent.
 */
package com.garnomex.biz.circle.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.circle.R;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Editing a circle as the edit link opens it for a signed-in admin: the form fills from the circle API on this
 * machine, and confirming sends the new introduction and member name for that circle and returns them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class EditCircleScreensTest {
    /**
     * Log of "path decodedBody" strings, written by the handler and searched by the final
     * assertions.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Test
    public void theEditLinkFillsTheFormAndSavesIt() throws Exception {
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (!path.startsWith("/apiv2/circle/")) {
                return null;
            }
            requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            // One answer for every circle path, the update included, so any read the editor makes
            // sees the same id, name, intro and nickname.
            return "{\"status\":1,\"data\":{\"id\":\"5\",\"name\":\"Cats and kittens club\",\"intro\":\"About cats\",\"nickname\":\"cat\"}}";
        })) {
            LocalServer.signIn(7);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            assertTrue(CMC.dispatchDeepLink(host, Uri.parse("bcyapp://bcy.net/circle/edit?id=5")));
            // Lets work posted to the main looper during the dispatch run before the next started
            // activity is read.
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertEquals(EditCircleActivity.class.getName(), intent.getComponent().getClassName());
            EditCircleActivity editor = Robolectric.buildActivity(EditCircleActivity.class, intent).setup().get();
            EditText title = editor.findViewById(R.id.title);
            // The form fills only once the server's answer reaches it, so the title is checked
            // after it becomes non-empty.
            LocalServer.await(() -> title.getText().length() > 0);
            assertEquals("Cats and kittens club", title.getText().toString());
            assertEquals("About cats", ((EditText) editor.findViewById(R.id.description)).getText().toString());

            ((EditText) editor.findViewById(R.id.description)).setText("All about cats");
            editor.findViewById(R.id.confirm).performClick();
            LocalServer.await(editor::isFinishing);
            // Picks the update call by exact path prefix; orElse("") turns a missing call into a
            // failed contains check.
            String update = requests.stream().filter(r -> r.startsWith("/apiv2/circle/team/update ")).findFirst().orElse("");
            assertTrue(requests.toString(), update.contains("All about cats") && update.contains("cat") && update.contains("5"));
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            // The new introduction comes back to the caller under EXTRA_DESC.
            assertEquals("All about cats", shadowOf(editor).getResultIntent().getStringExtra(EditCircleActivity.EXTRA_DESC));
        }
    }
}
