/*
 * Opens GalleryActivity the way GalleryActivity.start does, on the second of three PNG files
 * written to a temporary folder, and checks the pager, the page label and the top bar. open sets
 * up App and a native library directory, then initializes Fresco with Java-heap buffers before any
 * picture loads. It then captures the intent that start fires and builds the activity from it.
 * Pictures are not in yet when setup returns, so the tests wait with LocalServer.await until the
 * bar is visible and a tile has a drawable. Native graphics mode makes the Bitmaps real, so a
 * decoded width can be checked.
 */
package com.garnomex.commonbiz.viewpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.garnomex.app.LocalServer;
import com.garnomex.commbizwidget.R;
import com.garnomex.lib.base.App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture viewer opened as the web page's gallery bridge opens it (GalleryActivity.start with a built config):
 * it pages the pictures from the configured one, tells the page number, and shows its bars once the first picture
 * is in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    /**
     * Each test gets a fresh folder for its pictures, and the rule deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opens the viewer on the second of three pictures, as the gallery bridge opens it. */
    private ActivityController<GalleryActivity> open() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        // Gives the application a native library directory that exists on the machine running the
        // test.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        // pooled buffers on the Java heap: the native memory chunks need Fresco's native library
        Fresco.initialize(RuntimeEnvironment.getApplication(), ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        List<ViewPicModel> pictures = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            File file = folder.newFile(name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pictures.add(new ViewPicModel.Builder().withPath("file://" + file.getPath()).build());
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // setIndex(1) selects b.png, the second picture, and the pager's item 1 and the label 2/3
        // follow from it.
        GalleryActivity.start(host, new GalleryConfig.Builder().setIndex(1).setViewPicModels(pictures).build());
        // The intent is taken from the host's shadow instead of being launched, so the viewer is
        // built from exactly what start put into it.
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(GalleryActivity.class, started).setup();
    }

    @Test
    public void pagesThePicturesFromTheConfiguredOne() throws Exception {
        try (ActivityController<GalleryActivity> controller = open()) {
            GalleryActivity activity = controller.get();
            ViewPager pager = activity.findViewById(R.id.view_pager);
            TextView page = activity.findViewById(R.id.page_tv);
            // The label is one-based: current item 1 of 3 shows 2/3.
            assertEquals(3, pager.getAdapter().getCount());
            assertEquals(1, pager.getCurrentItem());
            assertEquals("2/3", page.getText().toString());

            View bar = activity.findViewById(R.id.top_bar_container);
            // Waits for the bar and a loaded tile together, since the bar is meant to show only
            // once the first picture is in.
            LocalServer.await(() -> bar.getVisibility() == View.VISIBLE && findTile(pager) != null);
            assertEquals(View.VISIBLE, bar.getVisibility());
            DraweeImageViewTouch shown = findTile(pager);
            assertNotNull(shown);
            // 300 is the width of the PNGs written in open.
            assertEquals(300, shown.getDrawable().getIntrinsicWidth());

            pager.setCurrentItem(2);
            // idle runs the page-change work posted to the main looper before the label is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("3/3", page.getText().toString());
        }
    }

    @Test
    public void aTapOnThePictureHidesTheBarsAndTheNextBringsThemBack() throws Exception {
        try (ActivityController<GalleryActivity> controller = open()) {
            ViewPager pager = controller.get().findViewById(R.id.view_pager);
            View bar = controller.get().findViewById(R.id.top_bar_container);
            LocalServer.await(() -> bar.getVisibility() == View.VISIBLE && findTile(pager) != null);

            // One tap hides the bar, and the next shows it again.
            tap(findTile(pager));
            assertEquals(View.GONE, bar.getVisibility());
            tap(findTile(pager));
            assertEquals(View.VISIBLE, bar.getVisibility());
        }
    }

    /**
     * Sends a down and an up at the same point 50 ms apart. It then lets one second of looper time
     * pass so that handling posted with a delay runs before the bar is checked.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns the first pager child whose tile_view is a DraweeImageViewTouch with a drawable set,
     * or null if none has loaded yet. Which child this is follows the pager's child order, not its
     * current item.
     */
    private static DraweeImageViewTouch findTile(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View tile = pager.getChildAt(i).findViewById(R.id.tile_view);
            if (tile instanceof DraweeImageViewTouch && ((DraweeImageViewTouch) tile).getDrawable() != null) {
                return (DraweeImageViewTouch) tile;
            }
        }
        return null;
    }
}
