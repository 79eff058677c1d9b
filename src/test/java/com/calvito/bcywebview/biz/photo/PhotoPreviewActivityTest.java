/*
 * Goes through the main router to start the preview with two photos at position 1, then builds the
 * activity from the intent the router started. It checks the pager's count and current page, and
 * that the selection container is hidden. It then taps delete twice. The first tap leaves one
 * page. The second finishes the activity with RESULT_OK and an empty "photos" list in the result
 * intent.
 */
package com.calvito.bcywebview.biz.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calvito.bcywebview.biz.photo.photoselecotor.ui.PhotoPreviewActivity;
import com.calvito.bcywebview.cmc.MainRouterServiceImp;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.lib.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * The photo preview, opened through the main router as the photo pickers open it: the chosen photos are paged,
 * the delete button removes the shown photo, and deleting the last one hands the empty selection back.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest {

    @Test
    public void deletingEveryPhotoHandsBackAnEmptySelection() {
        App.onCreate(RuntimeEnvironment.getApplication());
        // SoLoader reads the app's native library folder, which Robolectric leaves unset.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // A plain host activity is enough to capture the intent the router starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(new PhotoModel("/sdcard/a.jpg", true));
        photos.add(new PhotoModel("/sdcard/b.jpg", true));
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", photos);
        // Position 1 opens the second photo, checked below as the pager's current item.
        bundle.putInt("position", 1);
        new MainRouterServiceImp().goPhotoPreview(host, bundle);
        // Robolectric records started activities rather than launching them; this takes the one
        // the router asked for.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), started.getComponent().getClassName());

        // Closing the controller at the end of the block tears the activity down after the checks.
        try (ActivityController<PhotoPreviewActivity> controller = Robolectric.buildActivity(PhotoPreviewActivity.class, started).setup()) {
            PhotoPreviewActivity activity = controller.get();
            ViewPager pager = activity.findViewById(R.id.vp_base_app);
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals(1, pager.getCurrentItem());
            assertEquals(View.GONE, activity.findViewById(R.id.select_photo_container).getVisibility());

            View delete = activity.findViewById(R.id.preview_img_delete);
            // Deleting the shown photo leaves one page.
            delete.performClick();
            assertEquals(1, pager.getAdapter().getCount());
            // Deleting the last photo ends the screen rather than leaving an empty pager.
            delete.performClick();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            // The result carries the remaining selection under the same "photos" key the screen
            // was opened with; after two deletes it is empty.
            ArrayList<?> left = (ArrayList<?>) shadowOf(activity).getResultIntent().getSerializableExtra("photos");
            assertEquals(0, left.size());
        }
    }
}
