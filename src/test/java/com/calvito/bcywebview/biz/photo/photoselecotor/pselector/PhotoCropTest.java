/*
 * Runs the picker in crop mode over PhotoActivityTest's media store provider, holding one real 80
 * by 60 JPEG. The picker is started for a result with a square crop config, built from the
 * recorded intent, and its only picture is tapped. The crop activity it starts is built, left to
 * finish its setup, and confirmed. The crop's result is then handed back to the picker, which
 * finishes with RESULT_OK and an output whose decoded image is square.
 */
package com.calvito.bcywebview.biz.photo.photoselecotor.pselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropConfig;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The picker with a square crop, as the avatar screens open it: the tapped picture opens the crop screen, and its
 * square result goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoCropTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        App.onCreate(RuntimeEnvironment.getApplication());
        // Set before Fresco.initialize, whose native loading reads this folder, which Robolectric
        // leaves unset.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reuses PhotoActivityTest's provider, so its static paths list is what this store
        // returns; clearing it drops files left by earlier tests.
        Robolectric.buildContentProvider(PhotoActivityTest.Media.class).create(MediaStore.AUTHORITY);
        PhotoActivityTest.paths.clear();
    }

    @Test
    public void theTappedPictureComesBackCroppedSquare() throws Exception {
        File picture = folder.newFile("a.jpg");
        // The picture is 80 wide by 60 high, so a square result shows the crop took effect.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (OutputStream out = new FileOutputStream(picture)) {
            // Written as a real JPEG so the crop screen has an image to decode.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhotoActivityTest.paths.add(picture.getPath());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Square crop config, source "avatar", request code 5.
        PhotoActivity.startActivityForResult(host, true, new CropConfig().asSquare(), "avatar", null, 5);
        shadowOf(Looper.getMainLooper()).idle();
        PhotoActivity picker = Robolectric.buildActivity(PhotoActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.gv_photos_ar);
        // Two cells: the camera cell and the one picture.
        LocalServer.await(() -> grid.getAdapter().getItemCount() >= 2);
        // Measured and laid out so position 1 has a view holder to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Position 1 is the only picture; in crop mode the tap starts the crop screen rather than
        // returning at once.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_photo_lpsi).performClick();

        ShadowActivity.IntentForResult cropStart = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), cropStart.intent.getComponent().getClassName());
        // Built from the intent the picker started, so the crop screen gets the picture and output
        // the picker chose.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropStart.intent).setup().get();
        // The crop screen lays its frame over the picture in a background job behind a progress dialog: done once that is gone.
        LocalServer.await(() -> !(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().isShowing()));
        // Done is tapped only after the dialog is gone; finishing may come later, hence the wait
        // on isFinishing.
        crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        LocalServer.await(() -> crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        // Hands the crop's result to the picker, with the intent the crop was started with, as if
        // the crop activity had returned.
        shadowOf(picker).receiveResult(cropStart.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Crop.getOutput reads the output URI from the picker's result intent; the file there is
        // decoded to compare its sides.
        Bitmap cropped = BitmapFactory.decodeFile(Crop.getOutput(shadowOf(picker).getResultIntent()).getPath());
        assertEquals(cropped.getWidth(), cropped.getHeight());
    }
}
