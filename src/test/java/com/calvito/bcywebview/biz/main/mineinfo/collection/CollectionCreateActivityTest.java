/*
 * Robolectric test of the create page against a LocalServer that answers only paths starting with
 * the create endpoint. It records each raw body and replies with whatever answer the current test
 * set. submit builds the page from an intent, fills in title and intro, presses the action bar
 * button and waits for the request and the main looper. The four tests cover these cases: started
 * from the list, the page opens the add-work page for the new id and finishes; started with source
 * post, it returns the new collection as its result; a one-line intro is sent with the request;
 * and a server error leaves the page open.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.collection.R;
import com.garnomex.commonbiz.edit.ExpandFrameLayout;
import com.garnomex.commonbiz.model.collection.CollectionDetail;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The create page, opened as the collection list and the post screens open it, posts the new collection to a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CollectionCreateActivityTest {
    private LocalServer server;
    /**
     * The server thread adds bodies while the test reads them, so the list is synchronized.
     */
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<>());
    /**
     * Each test writes the answer on the test thread, and the server reads it when it replies.
     */
    private volatile String answer;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // Matched by prefix. Every other path gets null and leaves no body.
            if (!path.startsWith("/apiv2/collection/create")) {
                return null;
            }
            // The raw body is kept, and tests URL-decode it before searching for JSON fields.
            bodies.add(body);
            return answer;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        MyToast.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private CollectionCreateActivity submit(Intent started, String title, String intro) throws Exception {
        CollectionCreateActivity activity = Robolectric.buildActivity(CollectionCreateActivity.class, started).setup().get();
        ((EditText) activity.findViewById(R.id.title)).setText(title);
        ((ExpandFrameLayout) activity.findViewById(R.id.description)).getEditTextAdapter().getEditText().setText(intro);
        // Advances the main looper by one second, so work posted while the fields were filled runs
        // before the click.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The plus button in the action bar submits the form.
        activity.findViewById(R.id.base_action_bar_plus).performClick();
        // Waits up to about 5 seconds for the create request, then runs the main looper for about
        // one more second so the reply is handled.
        for (int i = 0; i < 100 && bodies.isEmpty(); i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return activity;
    }

    @Test
    public void createdFromTheListItOpensTheAddWorkPageForTheNewId() throws Exception {
        // The reply carries the new id 77 under data.detail.
        answer = "{\"status\":1,\"data\":{\"detail\":{\"collection_id\":\"77\",\"title\":\"Trip\"}}}";
        CollectionCreateActivity.start(host);
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        // start opens the create page itself, and the test builds that page from this intent.
        assertEquals(CollectionCreateActivity.class.getName(), started.getComponent().getClassName());

        CollectionCreateActivity activity = submit(started, "Trip", "");

        assertEquals(1, bodies.size());
        // The body arrives URL-encoded, and decoding it exposes the JSON title field.
        String sent = URLDecoder.decode(bodies.get(0), "UTF-8");
        assertTrue(sent, sent.contains("\"title\":\"Trip\""));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectionAddWorkActivity.class.getName(), next.getComponent().getClassName());
        // The add-work page's id, 77, comes from the server's reply, not from anything typed.
        assertEquals("77", next.getStringExtra("id"));
        // After handing over to the add-work page, the create page finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void createdFromAPostItReturnsTheNewCollection() throws Exception {
        answer = "{\"status\":1,\"data\":{\"detail\":{\"collection_id\":\"78\",\"title\":\"Sketches\"}}}";
        // With the extra source=post, the page returns a result instead of opening the add-work
        // page.
        Intent started = new Intent(RuntimeEnvironment.getApplication(), CollectionCreateActivity.class).putExtra("source", "post");

        CollectionCreateActivity activity = submit(started, "Sketches", "");

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // The result holds a CollectionDetail under data, and its id 78 comes from the reply.
        CollectionDetail detail = (CollectionDetail) Shadows.shadowOf(activity).getResultIntent().getSerializableExtra("data");
        assertEquals("78", detail.getCollectionId());
        // null: in this mode, nothing else is started.
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anIntroOfOneLineGoesWithTheNewCollection() throws Exception {
        answer = "{\"status\":1,\"data\":{\"detail\":{\"collection_id\":\"79\",\"title\":\"Night market shoots\"}}}";
        // Started with no source extra, but with an intro. Only the request body is checked.
        submit(new Intent(RuntimeEnvironment.getApplication(), CollectionCreateActivity.class), "Night market shoots", "Stalls and lanterns after dark");

        assertEquals(1, bodies.size());
        String sent = URLDecoder.decode(bodies.get(0), "UTF-8");
        // The intro typed into the expand layout's edit text must be sent unchanged as intro.
        assertTrue(sent, sent.contains("\"intro\":\"Stalls and lanterns after dark\""));
    }

    @Test
    public void aServerErrorKeepsThePageOpen() throws Exception {
        // A status other than 1, with a message. The request is still made once.
        answer = "{\"status\":4000,\"message\":\"busy\"}";
        CollectionCreateActivity activity = submit(new Intent(RuntimeEnvironment.getApplication(), CollectionCreateActivity.class), "Trip", "");

        assertEquals(1, bodies.size());
        // An error reply must not finish the page.
        assertFalse(activity.isFinishing());
    }
}
