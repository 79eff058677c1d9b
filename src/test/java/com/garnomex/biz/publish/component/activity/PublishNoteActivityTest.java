/*
 * Drives the note screen, the quick publish screen and the answer dialog under Robolectric, each
 * launched from a real StartPostActivity host against a LocalServer that answers only the
 * upload-parameter path and counts those requests. setUp starts the server and then initialises
 * App, Fresco, MyToast and BCYCaller, all before any screen is built. tearDown closes the server.
 * Each test calls the public launcher, reads the started intent back from the host's shadow and
 * builds the activity from it. It then calls waitForToken, so the background token request and the
 * main-looper work it triggers are done before the assertions.
 */
package com.garnomex.biz.publish.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.GenericDraweeView;
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.manager.StartPostActivity;
import com.garnomex.biz.publish.component.view.dialog.PublishAnswerDialog;
import com.garnomex.commonbiz.edit.ExpandFrameLayout;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.design.button.BcyButton;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.garnomex.plugin.publish.api.PublishQuickConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The note and quick publish screens, opened from the publish start screen by the launchers the publish service calls,
 * and the answer dialog as the service shows it: each asks the local server for a publish token; a draft comes back
 * into the editor, a quick config's hint shows in it, the dialog titles the question and allows publishing once typed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PublishNoteActivityTest {
    /**
     * Each setUp starts a new server and each tearDown closes it, so no test talks to a server
     * left over from another.
     */
    private LocalServer server;
    /**
     * The server's handler increments this on its own thread while the test thread reads it, so an
     * AtomicInteger keeps the count visible to both. JUnit builds a new instance for each test, so
     * every test starts from zero, and "1" in an assertion means the screen asked for a token
     * exactly once.
     */
    private final AtomicInteger tokenRequests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Only the upload-parameter path is answered, with a status-1 body carrying post_token
        // "token-1" and a bump to the counter. For any other path the handler returns null, and
        // LocalServer decides what is sent back then.
        server = LocalServer.start((path, body) -> {
            // The check uses startsWith rather than equals, so the path still matches when a query
            // string follows it.
            if (!path.startsWith("/apiv2/item/postuploadparam")) {
                return null;
            }
            tokenRequests.incrementAndGet();
            return "{\"status\":1,\"data\":{\"post_token\":\"token-1\"}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        // Sets the native library directory to the JVM temp directory, which exists on the test
        // machine, before Fresco.initialize reads the application info.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        MyToast.init(app);
        // The identity lambda passes text through unchanged, and the config sets only a version
        // name. This runs in setUp so the caller is initialised before any screen exists.
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
    }

    /** The publish start screen, from which the app opens the publish screens. */
    private static Activity startScreen(Application app) {
        // launch is given the application, not an activity, so the started intent sits on the
        // application's shadow and is read with getNextStartedActivity. Building it gives each
        // test a real start screen, from which the publish screens are launched for a result.
        StartPostActivity.launch(app, new Bundle());
        return Robolectric.buildActivity(StartPostActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Works in two phases. First it polls up to 100 times at 50 ms, about 5 s, and stops as soon
     * as the server has counted a token request. If none arrives, the loop simply runs out and the
     * test's own assertion on tokenRequests reports it.
     */
    private void waitForToken() throws InterruptedException {
        for (int i = 0; i < 100 && tokenRequests.get() == 0; i++) {
            Thread.sleep(50);
        }
        // Then it always runs 20 rounds of idling the main looper, about 1 s in all, so the token
        // response reaches the main thread and is handled.
        for (int i = 0; i < 20; i++) {
            // Idling and sleeping are interleaved: work posted from background threads during one
            // sleep is run by the next idle.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * Reaches the EditText through the layout view's expand editor and its adapter; the
     * quick-screen test uses the same path to read the hint.
     */
    private static String editorText(PublishNoteActivity activity) {
        return activity.getLayoutView().getExpandEditor().getEditTextAdapter().getEditText().getText().toString();
    }

    @Test
    public void aDraftComesBackIntoTheNoteEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PostItem draft = new PostItem();
        draft.getOptional().setContent("Notes from the harbour");
        Activity host = startScreen(app);
        // The draft launcher starts the screen for a result, so the intent is read with
        // getNextStartedActivityForResult; getNextStartedActivity would not return it.
        PublishNoteActivity.Launcher.launchForDraft(host, draft, 3);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;

        PublishNoteActivity activity = Robolectric.buildActivity(PublishNoteActivity.class, started).setup().get();
        waitForToken();

        assertEquals(1, tokenRequests.get());
        assertEquals("Notes from the harbour", editorText(activity));
        assertEquals(app.getString(R.string.publish_next),
                ((TextView) activity.findViewById(R.id.publish_base_action_bar_right_text)).getText().toString());
    }

    @Test
    public void picturesPickedForANewNoteShowInItsGrid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writes a real 8 by 8 PNG to disk, so the picked photo's path points at a readable image
        // file.
        File picture = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Grants the storage write permission before the screen is launched.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = startScreen(app);
        // Passing null for all three arguments with request code 3 opens a new, empty note.
        PublishNoteActivity.Launcher.launch(host, null, null, null, 3);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        PublishNoteActivity activity = Robolectric.buildActivity(PublishNoteActivity.class, started).setup().get();
        waitForToken();

        // a new note opens the picker first; as the picker does, the picked picture joins the list it was handed,
        // which it hands back
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The first activity a new note starts must be the photo selector.
        assertEquals(PhotoActivity.class.getName(), picker.getComponent().getClassName());
        PhotoModel photo = new PhotoModel();
        photo.setOriginalPath(picture.getPath());
        // The cast is unchecked; the list under "photos" is whatever the screen put into the
        // picker intent.
        ArrayList<PhotoModel> selected = (ArrayList<PhotoModel>) picker.getSerializableExtra("photos");
        selected.add(photo);
        Intent picked = new Intent().putExtra("photos", selected);
        // receiveResult hands RESULT_OK and the returned list to the activity's result handling,
        // as if the picker had closed.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked);
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the whole window at exactly 1080 by 1920, so the grid cells get
        // real sizes before the width check.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Runs whatever the new list and the layout posted to the main looper.
        ShadowLooper.idleMainLooper();

        // The cell's cancel view exists and shows only because a picture cell was added. Its
        // parent is the cell, so the content view is looked up there.
        View cell = activity.findViewById(R.id.publish_item_group_cancel);
        assertEquals(View.VISIBLE, cell.getVisibility());
        View content = ((View) cell.getParent()).findViewById(R.id.publish_item_group_content);
        // The content view is a Fresco drawee with a positive width, so the picture occupies a
        // laid-out cell.
        assertTrue(content instanceof GenericDraweeView);
        assertTrue(content.getWidth() > 0);
    }

    @Test
    public void theQuickScreenShowsTheConfiguredHint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PublishQuickConfig config = new PublishQuickConfig();
        config.setHint("What did you draw today?");
        Activity host = startScreen(app);
        PublishQuickActivity.startWithConfig(host, config, 5);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;

        PublishQuickActivity activity = Robolectric.buildActivity(PublishQuickActivity.class, started).setup().get();
        waitForToken();

        assertEquals(1, tokenRequests.get());
        assertEquals("What did you draw today?",
                activity.getLayoutView().getExpandEditor().getEditTextAdapter().getEditText().getHint().toString());
        // The hint is shown as a hint, not written into the editor as text.
        assertTrue(editorText(activity).isEmpty());
    }

    @Test
    public void theAnswerDialogTitlesTheQuestionAndAllowsPublishingOnceTyped() throws Exception {
        Activity host = startScreen(RuntimeEnvironment.getApplication());
        // as the publish service shows it for a group question's footer: (activity, title, gid)
        new PublishAnswerDialog(host, "Which brush for line art?", "6001").showDialog();
        // Used here to drain the main looper after showing the dialog. Nothing checks the counter,
        // so if the dialog makes no token request the first loop just waits out its 5 s.
        waitForToken();

        // getLatestDialog returns the dialog that showDialog just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Which brush for line art?",
                ((TextView) dialog.findViewById(R.id.publish_answer_dialog_title)).getText().toString());
        // the tool bar sits at the sheet's foot, not over the title row
        assertTrue(dialog.findViewById(R.id.toolbar_container).getTop() >= dialog.findViewById(R.id.publish_answer_dialog_bar).getBottom());
        // The publish button starts in state 2 while the intro is empty.
        BcyButton publish = dialog.findViewById(R.id.btn_publish);
        assertEquals(2, publish.getState());
        ((ExpandFrameLayout) dialog.findViewById(R.id.publish_answer_intro)).getEditTextAdapter().getEditText().setText("A soft round one");
        // After setText the state is already 0 with no looper idle, so the button updates
        // synchronously with the text change.
        assertEquals(0, publish.getState());
    }
}
