/*
 * The test prepares what the picker needs at start: App, KV, Fresco with the native library dir
 * pointed at the temp dir, and a granted WRITE_EXTERNAL_STORAGE permission.
 * PhotosSelectActivity.launch is called from a bare FragmentActivity. The test takes the intent
 * that call started, builds the picker from it, then checks three views and clicks cancel.
 */
package com.garnomex.commonbiz.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.commbizwidget.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The photo picker of the publish flow, launched as the publish service launches it: it opens once storage is
 * granted, shows the photo grid with the publish types, and closes on cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PhotosSelectActivityTest {

    @Test
    public void opensOnceStorageIsGrantedAndClosesOnCancel() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        // With the permission granted in advance, launch goes on to start the picker, so a started
        // intent exists after the looper idles.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        FragmentActivity publishTab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PhotosSelectActivity.launch(publishTab, new Bundle());
        // Idling lets launch finish any work posted to the main looper before the started intent
        // is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(publishTab).getNextStartedActivity();
        assertNotNull(intent);
        PhotosSelectActivity activity = Robolectric.buildActivity(PhotosSelectActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // A non-null parent shows the photo grid is attached to the layout; the video publish
        // entry is shown and the AR album layout is gone.
        assertNotNull(activity.findViewById(R.id.rv_photos).getParent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_publish_video).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_album_ar).getVisibility());

        activity.findViewById(R.id.cancel_btn).performClick();
        // Cancel finishes the activity at once, with no looper idle in between.
        assertTrue(activity.isFinishing());
    }
}
