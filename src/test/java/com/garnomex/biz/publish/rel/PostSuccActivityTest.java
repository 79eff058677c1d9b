/*
 * Checks the success page after publishing. Each test starts its own LocalServer inside its body,
 * and tearDown closes it. All three tests initialise App, KV and Fresco, and two also initialise
 * BCYCaller. A "gask" type with a null image-edit extra gets the success title and a finish button
 * that closes the page. An intent with no extras still builds and shows the title. A "ganswer"
 * type shows one avatar for each user the share call returns. With the invite box checked, finish
 * sends those uids in an inviteUser request, read from the body the server recorded.
 */
package com.garnomex.biz.publish.rel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.publish.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.model.DetailType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The success page as the tag step opens it after a group question is published (the detail
 * type as "detailtype", no edited images): the publish action bar titles the page and offers the
 * finish button that only answers and questions get.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PostSuccActivityTest {
    private LocalServer server;

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aPublishedQuestionGetsTheTitleAndTheFinishButton() throws Exception {
        // Every path gets a status-1 body with empty data.
        server = LocalServer.start((path, body) -> "{\"status\":1,\"data\":{}}");
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        // Unlike the note tests, the network config here sets no version name.
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);

        DetailType detailType = new DetailType();
        detailType.setType("gask");
        detailType.setItem_id("7001");
        Intent intent = new Intent(app, PostSuccActivity.class);
        intent.putExtra("detailtype", detailType);
        // The cast picks the Serializable overload of putExtra; a bare null would be ambiguous
        // between overloads.
        intent.putExtra("arg_image_edit", (java.io.Serializable) null);
        PostSuccActivity activity = Robolectric.buildActivity(PostSuccActivity.class, intent).setup().get();
        // Runs work the page posted to the main looper during setup.
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.publish_success),
                ((TextView) activity.findViewById(R.id.publish_base_action_bar_title)).getText().toString());
        TextView finish = activity.findViewById(R.id.publish_base_action_bar_right_text);
        assertEquals(activity.getString(R.string.publish_finish), finish.getText().toString());
        // The finish button is visible for a "gask" item.
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        // Clicking finish closes the page at once.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensWithoutADetailType() throws Exception {
        server = LocalServer.start((path, body) -> "{\"status\":1,\"data\":{}}");
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        // The intent has no extras at all, so the page must build without a detail type.
        PostSuccActivity activity = Robolectric.buildActivity(PostSuccActivity.class, new Intent(app, PostSuccActivity.class)).setup().get();
        assertEquals(activity.getString(R.string.publish_success),
                ((TextView) activity.findViewById(R.id.publish_base_action_bar_title)).getText().toString());
    }

    @Test
    public void finishingANewAnswerInvitesTheShownUsers() throws Exception {
        // The handler runs on the server's thread, so the map is concurrent. It is keyed by path,
        // and a later request to the same path replaces the earlier body.
        Map<String, String> bodies = new ConcurrentHashMap<>();
        server = LocalServer.start((path, body) -> {
            // Bodies are percent-decoded as UTF-8 so the JSON inside them can be matched as plain
            // text.
            bodies.put(path, URLDecoder.decode(body, StandardCharsets.UTF_8.name()));
            // The share path answers with two invited users, uids "31" and "32". Every other path
            // gets empty data.
            return "/apiv2/item/shareItem".equals(path)
                    ? "{\"status\":1,\"data\":{\"invited_users\":[{\"uid\":\"31\"},{\"uid\":\"32\"}]}}"
                    : "{\"status\":1,\"data\":{}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        // The network caller must be set up so the page's share and invite requests can be sent.
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);

        DetailType detailType = new DetailType();
        detailType.setType("ganswer");
        detailType.setItem_id("7002");
        Intent intent = new Intent(app, PostSuccActivity.class).putExtra("detailtype", detailType);
        PostSuccActivity activity = Robolectric.buildActivity(PostSuccActivity.class, intent).setup().get();
        ViewGroup avatars = activity.findViewById(R.id.publish_user_avatar_container);
        // Waits until exactly two avatars are shown, one for each invited user the server
        // returned.
        LocalServer.await(() -> avatars.getChildCount() == 2);

        ((CheckBox) activity.findViewById(R.id.publish_send_invited_radio)).setChecked(true);
        // Finish is clicked only after the invite box is checked.
        activity.findViewById(R.id.publish_base_action_bar_right_text).performClick();
        // The invite request is sent asynchronously, so the test waits until the server has
        // recorded a body for that path.
        LocalServer.await(() -> bodies.containsKey("/apiv2/group/inviteUser"));

        // The uids appear as a JSON array of strings in the order the share call returned them:
        // "31", then "32".
        assertTrue(bodies.get("/apiv2/group/inviteUser").contains("\"uids\":[\"31\",\"32\"]"));
    }
}
