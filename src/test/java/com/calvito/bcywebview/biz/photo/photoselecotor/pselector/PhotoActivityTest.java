/*
 * Tests the photo picker over a media store built from a path list. Media is a content provider
 * registered under MediaStore.AUTHORITY, and it answers every query with one row per entry in the
 * static paths list. setUp initialises App and Fresco, grants the storage permission, registers
 * the provider and empties paths, so each test's store holds only the files that test adds. One
 * test starts the picker through its static starter for a result, lets it load and taps a picture.
 * The other opens the picker directly in multi mode over an empty store.
 */
package com.calvito.bcywebview.biz.photo.photoselecotor.pselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.app.MediaStoreProvider;
import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker, opened as the feedback screen opens it (single mode, "feedback", for a result): it lists the
 * pictures of the device's media store after its camera cell, and a tapped picture goes back as the result's path.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    /**
     * Gives each test real files whose paths the media store returns; JUnit deletes them after
     * each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Static, so Media can read it and PhotoCropTest, which registers the same provider, can fill
     * it; setUp clears it before each test.
     */
    static final List<String> paths = new ArrayList<>();

    @Before
    public void setUp() {
        App.onCreate(RuntimeEnvironment.getApplication());
        // SoLoader reads the app's native library folder, which Robolectric leaves unset.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // Granted on the application's shadow before any picker is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers Media for the media store authority, so the picker's queries reach
        // Media.query.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        paths.clear();
    }

    @Test
    public void showsTheMediaStorePicturesAndHandsBackTheTappedOne() throws Exception {
        // The files exist on disk; a.jpg becomes row 0 and b.jpg row 1.
        paths.add(folder.newFile("a.jpg").getPath());
        paths.add(folder.newFile("b.jpg").getPath());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Single mode, from feedback, request code 7; the host records the start rather than
        // launching it.
        PhotoActivity.startActivityForResult(host, true, PhotoActivity.FROM_FEEDBACK, null, 7);
        // Runs posted main-thread work so the start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);

        try (ActivityController<PhotoActivity> controller = Robolectric.buildActivity(PhotoActivity.class, started.intent).setup()) {
            PhotoActivity activity = controller.get();
            RecyclerView grid = activity.findViewById(R.id.gv_photos_ar);
            // Waits for at least three cells before asserting exactly three.
            LocalServer.await(() -> grid.getAdapter().getItemCount() >= 3);
            // the camera cell, then one cell a picture
            assertEquals(3, grid.getAdapter().getItemCount());
            // In single mode the right-hand button is hidden.
            assertEquals(View.GONE, activity.findViewById(R.id.btn_right_lh).getVisibility());

            // Exact 1080 by 1920 specs give the grid a real size so it binds view holders; without
            // measure and layout, position 2 would have no holder.
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            // Position 2 is the second picture after the camera cell at 0, so its path is
            // paths.get(1).
            grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_photo_lpsi).performClick();

            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            // The tapped picture's path comes back under KEY_PATH.
            assertEquals(paths.get(1), shadowOf(activity).getResultIntent().getStringExtra(PhotoActivity.KEY_PATH));
        }
    }

    @Test
    public void anEmptyMediaStoreShowsOnlyTheCameraCell() throws Exception {
        // Built by hand rather than through the starter: multi mode from "note", with no paths
        // added.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                .putExtra(PhotoActivity.KEY_IS_SINGLE_MODE, false).putExtra(PhotoActivity.KEY_FROM, "note");
        try (ActivityController<PhotoActivity> controller = Robolectric.buildActivity(PhotoActivity.class, intent).setup()) {
            RecyclerView grid = controller.get().findViewById(R.id.gv_photos_ar);
            // An empty store gives no item count to wait for, so the test sleeps briefly and idles
            // the main looper to let the load finish.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            // Only the camera cell remains.
            assertEquals(1, grid.getAdapter().getItemCount());
            // In multi mode the right-hand button shows the selection count, 0 here.
            assertEquals("Next(0)", ((android.widget.TextView) controller.get().findViewById(R.id.btn_right_lh)).getText().toString());
        }
    }

    /** The media store: one row a picture, newest first, in the columns asked for. */
    public static class Media extends MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the projection the caller asked for, in its order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Rows follow the list order: row i gets paths.get(i).
            for (int i = 0; i < paths.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                        case MediaStore.Images.Media.DATA: row[c] = paths.get(i); break;
                        case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[c] = "Camera"; break;
                        // Any other requested column gets i + 1, so the first path gets 1 and the
                        // second gets 2.
                        default: row[c] = i + 1;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }
}
