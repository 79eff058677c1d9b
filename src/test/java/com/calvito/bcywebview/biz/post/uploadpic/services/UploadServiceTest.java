package com.calvito.bcywebview.biz.post.uploadpic.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.calvito.bcywebview.biz.post.uploadpic.receiver.UploadListener;
import com.calvito.bcywebview.biz.post.uploadpic.receiver.UploaderReceiver;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo upload service as the post screens start it (upload token, photo list, compress flag, type): an
 * answer that holds no upload token is reported to the screen's upload receiver as a failed upload, and the
 * service stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class UploadServiceTest {

    @Test
    public void aTokenAnswerWithoutTokenIsAFailedUpload() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UploadListener.ACTION_UPLOAD_PROGRESS);
        filter.addAction(UploadListener.ACTION_UPLOAD_SUCCESS);
        filter.addAction(UploadListener.ACTION_UPLOAD_FAIL);
        app.registerReceiver(new UploaderReceiver(new UploadListener() {
            @Override
            public void onUploadFail() {
                events.add("fail");
            }

            @Override
            public void onUploadProgress(double progress, String path) {
                events.add("progress " + path);
            }

            @Override
            public void onUploadSuccess(Multi multi) {
                events.add("success " + multi.getKey());
            }
        }), filter);

        Intent intent = new Intent(app, UploadService.class);
        intent.putExtra("token", "{\"status\":4000,\"data\":{}}");
        intent.putExtra("plist", new ArrayList<PhotoModel>());
        intent.putExtra("compress", true);
        intent.putExtra("type", "note");
        UploadService service = Robolectric.buildService(UploadService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("fail"), events);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
