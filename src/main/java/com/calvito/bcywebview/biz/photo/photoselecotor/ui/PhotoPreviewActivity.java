/*
 * Opens the photo preview in one of two modes, chosen from the launching intent's extras. The
 * first is a fixed list of already picked photos that can only be deleted. The second is the album
 * held in memory, where photos can be checked up to a limit. onCreate lets the base class build
 * the views first. loadArguments then fills the shared photoList, selectedPhotos, currentPosition
 * and maxCount fields and has the base class draw the indicator and attach the pager. The
 * lifecycle callbacks wrap the base implementation in start and end trace calls.
 */
package com.calvito.bcywebview.biz.photo.photoselecotor.ui;

import android.content.Intent;
import android.os.Bundle;

import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.commonbiz.photo.PhotoAlbumLoader;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;

public class PhotoPreviewActivity extends PhotoPreviewBaseActivity {
    public static ChangeQuickRedirect quickRedirect14;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect14, false, 1825).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.photo.photoselecotor.ui.PhotoPreviewActivity", "onCreate", true);
        // super.onCreate must come before loadArguments, because the base class looks up the views
        // that refreshIndicator and setupPager use.
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        loadArguments(intent.getExtras());
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.photo.photoselecotor.ui.PhotoPreviewActivity", "onCreate", false);
    }

    /**
     * When both keys are present the "photos" branch wins. With neither key nothing is loaded and
     * the pager gets no adapter. Any exception thrown here, such as a failed cast, is printed and
     * swallowed, so the screen may stay partly set up.
     */
    public void loadArguments(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, quickRedirect14, false, 1828).isSupported) {
            return;
        }

        if (bundle == null) return;
        try {
            if (bundle.containsKey("photos")) {
                photoList = (ArrayList<PhotoModel>) bundle.getSerializable("photos");
                // Every passed photo counts as selected, so finishWithResult hands back whatever
                // remains after deletions.
                selectedPhotos.clear();
                selectedPhotos.addAll(photoList);
                currentPosition = bundle.getInt("position", 0);
                // Hides the select control and shows the delete button instead.
                applyMode(MODE_HIDE_SELECT);
                setSlideable(false);
                refreshIndicator();
                setupPager();
            } else if (bundle.containsKey("album")) {
                maxCount = bundle.getInt("max_count", 30);
                photoList = new ArrayList<>();
                // The list is copied, but the PhotoModel objects are shared with the static album
                // list, so the setChecked calls below also mark the album entries.
                photoList.addAll(PhotoAlbumLoader.photos);
                currentPosition = bundle.getInt("position", 0);
                // Replaces the field's initial empty list with the caller's current selection.
                selectedPhotos = (ArrayList<PhotoModel>) bundle.getSerializable("selectedphotos");
                for (PhotoModel photo : photoList
                ) {
                    // contains relies on PhotoModel equality, so a selected photo matches its
                    // album entry only if equals treats the two as the same.
                    if (selectedPhotos.contains(photo)) {
                        photo.setChecked(true);
                    }
                }
                refreshIndicator();
                setupPager();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect14, false, 1827).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.photo.photoselecotor.ui.PhotoPreviewActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.photo.photoselecotor.ui.PhotoPreviewActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect14, false, 1826).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.photo.photoselecotor.ui.PhotoPreviewActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.photo.photoselecotor.ui.PhotoPreviewActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean is passed to the proxy boxed as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : 0)}, this, quickRedirect14, false, 1829).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.photo.photoselecotor.ui.PhotoPreviewActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
