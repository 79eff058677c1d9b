/*
 * Drives the announcement editor the way a circle page opens it. A plain host activity calls
 * createIntent for circle "5" with request code 1, and the editor is built from the Intent the
 * host's shadow recorded. The test first posts with only content and expects the no-title toast.
 * It then adds a title, confirms the dialog and waits for the editor to finish. The server handler
 * keeps the decoded body of each announce-add request, so the checks can demand exactly one post
 * carrying title, content and circle id, and an OK result with the success extra.
 */
package com.garnomex.biz.circle.announce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.circle.R;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A circle announcement as the circle page's admin menu opens its editor: without a title it asks for one; with
 * both, once confirmed, it posts them for the circle to the server on this machine and returns success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PostAnnounceScreensTest {
    /**
     * Decoded bodies of announce-add requests. The server handler appends to it and the test
     * thread reads it, so a CopyOnWriteArrayList lets both touch it without locking.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Test
    public void postsTheAnnouncementOnceConfirmed() throws Exception {
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (path.equals("/apiv2/circle/announce/add")) {
                requests.add(URLDecoder.decode(body, "UTF-8"));
            }
            return null;
        })) {
            LocalServer.signIn(7);
            Activity circle = Robolectric.buildActivity(Activity.class).setup().get();
            circle.startActivityForResult(PostAnnounceActivity.createIntent(circle, "5"), 1);
            Intent intent = shadowOf(circle).getNextStartedActivityForResult().intent;
            PostAnnounceActivity editor = Robolectric.buildActivity(PostAnnounceActivity.class, intent).setup().get();

            ((EditText) editor.findViewById(R.id.circle_announce_input_content)).setText("Meet on Friday");
            editor.findViewById(R.id.circle_announce_post).performClick();
            // Runs the tasks queued on the main looper so the toast is showing before the latest
            // one is read.
            ShadowLooper.idleMainLooper();
            assertEquals(editor.getString(R.string.no_title_tips), ShadowToast.getTextOfLatestToast());

            ((EditText) editor.findViewById(R.id.circle_announce_input_title)).setText("Meetup");
            editor.findViewById(R.id.circle_announce_post).performClick();
            // Posting waits on a confirmation dialog; clicking its action button is what leads to
            // the request counted below.
            ShadowDialog.getLatestDialog().findViewById(com.garnomex.lib.design.R.id.tv_dialog_action).performClick();
            LocalServer.await(editor::isFinishing);

            // Exactly one: the first tap, made without a title, must not have sent anything.
            assertEquals(1, requests.size());
            assertTrue(requests.get(0), requests.get(0).contains("Meetup") && requests.get(0).contains("Meet on Friday")
                    && requests.get(0).contains("5"));
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            assertTrue(shadowOf(editor).getResultIntent().getBooleanExtra(PostAnnounceActivity.POST_SUCCESS_EXTRA, false));
        }
    }
}
