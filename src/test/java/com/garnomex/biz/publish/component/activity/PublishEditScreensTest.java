/*
 * Opens the answer editor and the answer and note edit screens through the publish plugin service,
 * builds each started activity from its captured intent, and checks its arguments and the item
 * requests it sends. setUp starts a local server that records each /apiv2/item/ request as its
 * path, a space and the decoded body, then signs in as user 7; tearDown closes the server.
 */
package com.garnomex.biz.publish.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garnomex.app.LocalServer;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The answer editor as a group question's answer button opens it through the publish service, and the answer and
 * note edit screens as a detail page's menu opens them: each asks the server on this machine for what it needs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PublishEditScreensTest {
    private LocalServer server;
    /**
     * Entries are the path, one space and the decoded body, so asked can match on the path alone.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // Other paths return null and are not recorded.
            if (!path.startsWith("/apiv2/item/")) {
                return null;
            }
            requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            // postuploadparam gets a post token; any other item path gets the same edit info with
            // item 7001.
            return path.equals("/apiv2/item/postuploadparam")
                    ? "{\"status\":1,\"data\":{\"post_token\":\"token-1\"}}"
                    : "{\"status\":1,\"data\":{\"item_id\":\"7001\",\"plain\":\"Old pier\",\"content\":\"Old pier\"}}";
        });
        LocalServer.signIn(7);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Matches the path followed by a space, so a prefix of a longer path does not count:
     * "/apiv2/item/post" would not match a "/apiv2/item/postuploadparam ..." entry.
     */
    private boolean asked(String path) {
        return requests.stream().anyMatch(r -> r.startsWith(path + " "));
    }

    @Test
    public void theAnswerEditorOpensForTheGroupQuestion() throws Exception {
        Activity group = Robolectric.buildActivity(Activity.class).setup().get();
        // The title and id 6001 go in, and the test expects them back as the editor's title and
        // gid.
        CMC.getPluginService(PublishServiceApi.class).publishAnswer(group, "Which brush for line art?", "6001");
        Intent intent = shadowOf(group).getNextStartedActivity();
        assertEquals(PublishAnswerActivity.class.getName(), intent.getComponent().getClassName());
        PublishAnswerActivity editor = Robolectric.buildActivity(PublishAnswerActivity.class, intent).setup().get();
        // Waits for the editor's asynchronous post-token request before checking.
        LocalServer.await(() -> asked("/apiv2/item/postuploadparam"));

        assertEquals("6001", editor.arguments.getGid());
        assertEquals("Which brush for line art?", editor.arguments.getTitle());
        assertTrue(requests.toString(), asked("/apiv2/item/postuploadparam"));
    }

    @Test
    public void theAnswerAndNoteEditScreensOpenFromTheDetailMenu() throws Exception {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        // Item 7001 is the answer being edited; its edit screen is expected in the "edit" scene.
        CMC.getPluginService(PublishServiceApi.class).publishAnswerEditForResult(detail, "6001", "7001", "Which brush?", "c9", "Sketches", -1);
        ShadowActivity.IntentForResult answer = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(PublishAnswerEditActivity.class.getName(), answer.intent.getComponent().getClassName());
        PublishAnswerEditActivity answerEdit = Robolectric.buildActivity(PublishAnswerEditActivity.class, answer.intent).setup().get();
        assertEquals("edit", answerEdit.arguments.getScenes());
        assertEquals("7001", answerEdit.arguments.getItemId());

        // A second request from the same detail page, so the next started intent is the note edit
        // screen's.
        CMC.getPluginService(PublishServiceApi.class).publishNoteEditForResult(detail, "7002", "c9", "Sketches", -1);
        ShadowActivity.IntentForResult note = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(PublishNoteEditActivity.class.getName(), note.intent.getComponent().getClassName());
        Robolectric.buildActivity(PublishNoteEditActivity.class, note.intent).setup();
        // Waits for any request carrying 7002 in its path or body; the assert then requires that
        // request to be getnoteeditinfo.
        LocalServer.await(() -> requests.stream().anyMatch(r -> r.contains("7002")));
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/apiv2/item/note/getnoteeditinfo ") && r.contains("7002")));
    }
}
