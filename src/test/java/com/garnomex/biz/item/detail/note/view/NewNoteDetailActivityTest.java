/*
 * Covers two routes into note screens. The first test takes the IItemService that the app
 * registers and opens a note and a ganswer, checking which activity each one starts. The second
 * test opens NewNoteDetailActivity through its companion start method and polls the laid-out
 * window until the note header shows the plain text served by a LocalServer. The handler counts
 * detail paths and answers them with note 601; every other path gets an empty data list.
 */
package com.garnomex.biz.item.detail.note.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.R;
import com.garnomex.biz.item.detail.view.AnswerDetailActivity;
import com.garnomex.biz.item.detail.view.NoteDetailActivity;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.cmc.CMC;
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
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The item service the app registers at its start routes an item to its detail screen by type; the new note page,
 * opened by its own start method as the navigator does, shows the note from a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class NewNoteDetailActivityTest {
    private LocalServer server;
    private final List<String> detailPaths = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The second lambda parameter is the request body; it is not read here.
        server = LocalServer.start((path, sent) -> {
            String body = "{\"status\":1,\"data\":[]}";
            // The app's own start-up requests may reach this server too: only the item's detail.
            if (path.startsWith("/apiv2/item/detail")) {
                detailPaths.add(path);
                // The note's plain field is the text the second test waits to see in the header.
                body = "{\"status\":1,\"data\":{\"item_id\":\"601\",\"type\":\"note\",\"status\":1,\"visible_status\":1,"
                        + "\"ctime\":\"1700000000\",\"plain\":\"Sketches from the harbour\",\"multi\":[],"
                        + "\"profile\":{\"uid\":\"9\",\"uname\":\"Mira\",\"avatar\":\"\"}}}";
            }
            return body;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // The native library directory is pointed at the JVM temp directory before
        // Fresco.initialize runs.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void theItemServiceOpensEachTypeOnItsScreen() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The service comes from CMC's registry, so this checks what the app registered, not an
        // instance made here.
        IItemService items = CMC.getService(IItemService.class);

        // Each goDetail is followed by reading the next started intent, which consumes it, so the
        // second check sees only the ganswer launch.
        items.goDetail(from, "note", "601", "feed", null, false);
        assertEquals(NoteDetailActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        items.goDetail(from, "ganswer", "702", "feed", null, false);
        assertEquals(AnswerDetailActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNewNotePageShowsTheNoteFromTheServer() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // NewNoteDetailActivity is Kotlin, so its start method is reached through Companion.
        NewNoteDetailActivity.Companion.start(from, "note", "601", "feed", null, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        NewNoteDetailActivity activity = Robolectric.buildActivity(NewNoteDetailActivity.class, intent).setup().get();

        View root = activity.getWindow().getDecorView();
        // Waits at most 5 s; each round sleeps so the network thread can progress, runs 20 ms of
        // main-looper work, and re-lays out the window so the header exists. The assert after the
        // loop reports a timeout.
        long deadline = System.currentTimeMillis() + 5000;
        while (!"Sketches from the harbour".equals(text(root)) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        assertEquals("Sketches from the harbour", text(root));
        // At least one detail request is allowed, since the page may ask more than once.
        assertTrue(detailPaths.size() >= 1);
    }

    /**
     * Returns null while the header view has not been created yet, so the loop keeps polling
     * rather than throwing.
     */
    private static String text(View root) {
        TextView view = root.findViewById(R.id.note_header_content);
        return view == null ? null : view.getText().toString();
    }
}
