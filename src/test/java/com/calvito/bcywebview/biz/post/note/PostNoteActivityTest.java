/*
 * Posts one answer through the note editor against a local server that answers four paths and
 * records every body. The test first waits for the publish token to land on the post. It then
 * feeds a picked photo and waits until that photo's path appears among the uploads. Finally it
 * sets the answer text, taps Post and waits for the screen to close. The recorded answer body is
 * checked last for the text, question id, token and uploaded uri.
 */
package com.calvito.bcywebview.biz.post.note;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older note editor in answer mode, opened as the group question pages open it
 * (newQuestionPostIntent): its publish token comes from the local server, a picked photo goes up
 * through the app's uploader, and "Post" sends the answer with its text, question and photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PostNoteActivityTest {

    @Test
    public void answerIsPostedWithItsUploadedPhoto() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        Map<String, String> bodies = new ConcurrentHashMap<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            bodies.put(path, body);
            switch (path) {
                case "/api/publish/getPublish":
                    // The answered paths cover the publish token, the uploader token, the upload
                    // result and the answer result. Every other path gets null.
                    return "{\"status\":1,\"data\":{\"post_token\":\"pt-1\"}}";
                case "/apiv2/item/getcovertosuploader":
                    return "{\"status\":1,\"data\":{\"cloud_upToken\":\"up-1\"}}";
                case "/upload":
                    return "{\"uri\":\"tos-img/answer\",\"meta\":{\"width\":4,\"height\":3,\"format\":\"png\"}}";
                case "/apiv2/item/answer/add":
                    return "{\"status\":1,\"data\":{\"item_id\":\"9\",\"type\":\"ganswer\"}}";
                default:
                    return null;
            }
        })) {
            LocalServer.signIn(7);
            // A running plain Activity serves as the host from which the question intent is built.
            // The question id is "42" and its title is "Which lens?".
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            PostNoteActivity activity = Robolectric.buildActivity(PostNoteActivity.class,
                    PostNoteActivity.newQuestionPostIntent(host, "42", "Which lens?")).setup().get();
            // The photo is fed in only after "pt-1" from getPublish is on postItem, so the token
            // is in place before the upload and the post.
            LocalServer.await(() -> "pt-1".equals(activity.postItem.getPost_token()));

            File photo = File.createTempFile("answer", ".png");
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            ArrayList<PhotoModel> photos = new ArrayList<>();
            photos.add(new PhotoModel(photo.getPath()));
            // Hands the screen a picker result: request code 1, RESULT_OK and the "photos" list.
            activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
            // uploadedMultiMap is keyed by local file path. The upload is treated as done once the
            // temp file's path is a key.
            LocalServer.await(() -> activity.uploadedMultiMap.containsKey(photo.getPath()));
            assertTrue(bodies.containsKey("/upload"));

            // The answer text is set directly on the header holder's content field.
            activity.headerHolder.contentEditText.setText("A 50mm one");
            activity.findViewById(R.id.base_action_bar_right_text).performClick();
            LocalServer.await(activity::isFinishing);

            String sent = URLDecoder.decode(bodies.get("/apiv2/item/answer/add"), "UTF-8");
            // After URL-decoding, the body is matched as JSON fragments. The content and the gid
            // "42" must appear quoted, and the token and uploaded uri must appear anywhere.
            assertTrue(sent, sent.contains("\"content\":\"A 50mm one\"") && sent.contains("\"gid\":\"42\"")
                    && sent.contains("pt-1") && sent.contains("tos-img/answer"));
        } finally {
            LocalServer.signOut();
        }
    }
}
