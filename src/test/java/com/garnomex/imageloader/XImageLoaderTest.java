/*
 * Drives XImageLoader against files written to a temporary folder, loading into a SimpleDraweeView
 * that wraps its content inside a laid-out activity. Each load reports through a callback into a
 * shared results list, and LocalServer.await blocks until that list is non-empty, so the
 * assertions run only after the load has reported. Native graphics mode is used so bitmaps are
 * really encoded and decoded.
 */
package com.garnomex.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garnomex.app.LocalServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Pictures shown through the app's image loader (Fresco) from local files, as the photo and draft lists show them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XImageLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One entry per callback outcome, either success or failed.
     */
    private final List<String> results = new ArrayList<>();
    private SimpleDraweeView view;

    @Before
    public void setUp() {
        // BaseApplication's start-up task has started the loader (Fresco), its pooled memory on the Java heap
        // (AppConfigProvider's host shadows, as in the README's start)
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new SimpleDraweeView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
    }

    /**
     * Shared by both display tests; errorText and throwable are ignored, and only the outcome is
     * recorded.
     */
    private final ImageCallback callback = new ImageCallback() {
        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onFailed(String errorText, Throwable throwable) {
            results.add("failed");
        }
    };

    /**
     * Writes a solid-colour ARGB_8888 bitmap of the given size as a lossless PNG. The file name is
     * fixed and TemporaryFolder.newFile fails if the file already exists, so each test can call
     * this only once.
     */
    private File picture(int width, int height) throws Exception {
        File file = folder.newFile("photo.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void aLocalPictureShowsInTheViewWhichTakesItsSize() throws Exception {
        // A size of 40 by 30 px lets the size checks below tell width from height.
        File file = picture(40, 30);

        XImageLoader.getInstance().displayImage("file://" + file.getAbsolutePath(), view, new CommonImageOptions(), callback);
        // Waits until a callback has recorded an outcome, instead of sleeping for a fixed time.
        LocalServer.await(() -> !results.isEmpty());

        assertEquals(List.of("success"), results);
        assertTrue(view.getHierarchy().hasImage());
        // a view that wraps its content takes the picture's size
        assertEquals(40, view.getLayoutParams().width);
        assertEquals(30, view.getLayoutParams().height);
    }

    @Test
    public void aMissingFileFailsAndLeavesTheViewEmpty() throws Exception {
        // The file is never created, so the load must fail.
        File missing = new File(folder.getRoot(), "gone.png");

        XImageLoader.getInstance().displayImage("file://" + missing.getAbsolutePath(), view, new CommonImageOptions(), callback);
        LocalServer.await(() -> !results.isEmpty());

        assertEquals(List.of("failed"), results);
        assertFalse(view.getHierarchy().hasImage());
        // A width still set to WRAP_CONTENT shows that a failed load leaves the layout params
        // untouched.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view.getLayoutParams().width);
    }

    @Test
    public void aLocalPictureIsDecodedForTheCaller() throws Exception {
        File file = picture(40, 30);
        Bitmap[] decoded = new Bitmap[1];

        // No view is involved here; the listener receives the decoded Bitmap itself.
        XImageLoader.getInstance().getBitmap("file://" + file.getAbsolutePath(), null, new XImageBitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                decoded[0] = bitmap;
                results.add("success");
            }

            @Override
            public void onFailed() {
                results.add("failed");
            }
        });
        LocalServer.await(() -> !results.isEmpty());

        assertEquals(List.of("success"), results);
        assertNotNull(decoded[0]);
        // A width of 40 shows the bitmap comes back at the file's pixel size.
        assertEquals(40, decoded[0].getWidth());
    }
}
