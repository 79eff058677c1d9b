/*
 * Checks that the image service opens the preview activity for a list of file URIs starting at the
 * chosen index, and opens nothing for a null list. The host activity's shadow records the started
 * intent, which the test then uses to build the preview activity itself; the pictures are small
 * PNGs written to a temporary folder.
 */
package com.bytedance.awemeopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bytedance.awemeopen.infra.plugs.fresco.AoImageServiceImpl;
import com.bytedance.awemeopen.infra.plugs.fresco.PreviewImageFrescoActivity;
import com.bytedance.awemeopen.infra.plugs.fresco.R;
import com.bytedance.awemeopen.infra.plugs.thread.AoThreadServiceImpl;
import com.bytedance.awemeopen.servicesapi.thread.AoThreadService;
import com.bytedance.bdp.bdpbase.manager.BdpManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The SDK's image preview, opened through its image service as the feed's pictures open it. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewTest {

    /**
     * A fresh folder per test, removed afterwards; picture writes its files into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity host;

    @Before
    public void setUp() {
        // Only the thread service is registered before the host activity is built.
        BdpManager.getInstance().registerService(AoThreadService.class, new AoThreadServiceImpl());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void openPreviewShowsEveryPictureFromTheChosenOne() throws Exception {
        String first = picture("a.png");
        String second = picture("b.png");

        // Index 1 picks the second picture; the true result is followed by a started intent, read
        // back from the host's shadow.
        assertTrue(new AoImageServiceImpl().openPreview(host, "title", Arrays.asList(first, second), 1));
        Intent intent = shadowOf(host).getNextStartedActivity();
        PreviewImageFrescoActivity preview =
                Robolectric.buildActivity(PreviewImageFrescoActivity.class, intent).setup().get();

        ViewPager pager = preview.findViewById(R.id.bdp_imagePager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Child 0 is read as the shown image, and its bitmap arrives asynchronously, so the loop
        // polls for up to 5 s, idling the main looper between checks.
        ImageView shown = (ImageView) pager.getChildAt(0);
        long end = System.currentTimeMillis() + 5000;
        while (!(shown.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Width 4 matches the 4 by 3 bitmap written by picture.
        assertEquals(4, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void openPreviewWithoutPicturesOpensNothing() {
        assertFalse(new AoImageServiceImpl().openPreview(host, "title", null, 0));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /**
     * Writes a 4 by 3 ARGB bitmap as PNG, where the quality of 100 has no effect because PNG is
     * lossless, and returns its file: URI as a string.
     */
    private String picture(String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.toURI().toString();
    }
}
