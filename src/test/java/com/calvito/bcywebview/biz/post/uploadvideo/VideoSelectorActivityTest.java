package com.calvito.bcywebview.biz.post.uploadvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.model.publish.PublishEvent;
import com.tencent.mmkv.ShadowMMKV;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The older video picker, started through its own entry with the storage permission granted: a device without
 * videos shows the empty state, and a finished publish closes the picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class VideoSelectorActivityTest {

    @Test
    public void emptyDeviceShowsNoVideosAndAPublishClosesThePicker() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("tag", "Summer");
        VideoSelectorActivity.start(host, extras);
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoSelectorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Summer", intent.getStringExtra("tag"));

        VideoSelectorActivity picker = Robolectric.buildActivity(VideoSelectorActivity.class, intent).setup().get();
        View empty = picker.findViewById(R.id.vselector_no_video_container);
        LocalServer.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());

        PublishEvent other = new PublishEvent();
        other.setStatus(0);
        EventBus.getDefault().post(other);
        assertFalse(picker.isFinishing());
        PublishEvent done = new PublishEvent();
        done.setStatus(1);
        EventBus.getDefault().post(done);
        assertTrue(picker.isFinishing());
    }
}
