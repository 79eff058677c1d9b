/*
 * Robolectric tests that start UploadService with hand-built intents and watch it only from
 * outside. A broadcast receiver registered on the application collects what the service reports,
 * and the service's shadow tells whether it stopped itself. The first test wraps an UploadListener
 * in UploaderReceiver, so each callback adds a tagged string. The second test reads the "Multi"
 * extra of success broadcasts directly. Both tests create the service, call onStartCommand by hand
 * and then run the main looper, so queued broadcasts reach the receivers before the assertions
 * run.
 */
package com.calvito.bcywebview.biz.post.uploadpic.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calvito.bcywebview.biz.post.uploadpic.receiver.UploadListener;
import com.calvito.bcywebview.biz.post.uploadpic.receiver.UploaderReceiver;
import com.garnomex.app.LocalServer;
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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The photo upload service as the post screens start it (upload token, photo list, compress flag, type): an
 * answer that holds no upload token is reported to the screen's upload receiver as a failed upload, and the
 * service stops; a photo whose file is still empty is waited for off the main thread, then uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class UploadServiceTest {

    @Test
    public void aTokenAnswerWithoutTokenIsAFailedUpload() {
        Application app = RuntimeEnvironment.getApplication();
        // Callbacks are recorded in the order they arrive, so the final equality checks which
        // callbacks fired and how many; a progress or success event alongside the failure would
        // break it.
        List<String> events = new ArrayList<>();
        // All three actions are registered so that a stray progress or success broadcast would
        // also be caught, not only the failure.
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
        // The answer's status is 4000 and its data object is empty, so it has no cloud_upToken;
        // the photo list is empty too.
        intent.putExtra("token", "{\"status\":4000,\"data\":{}}");
        intent.putExtra("plist", new ArrayList<PhotoModel>());
        intent.putExtra("compress", true);
        intent.putExtra("type", "note");
        UploadService service = Robolectric.buildService(UploadService.class, intent).create().get();
        // Robolectric's create() does not deliver a start command, so it is called directly with
        // start id 1.
        service.onStartCommand(intent, 0, 1);
        // Running the main looper delivers the broadcasts posted to it before the assertion reads
        // the list.
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("fail"), events);
        // The shadow reports true only when the service called stopSelf on itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aPhotoStillEmptyIsWaitedForWithoutHoldingTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> keys = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                keys.add(((Multi) intent.getSerializableExtra("Multi")).getKey());
            }
        }, new IntentFilter(UploadListener.ACTION_UPLOAD_SUCCESS));
        File photo = new File(app.getCacheDir(), "photo.jpg");
        // createNewFile leaves the file at zero bytes, which is the "still empty" case the service
        // must wait out.
        assertTrue(photo.createNewFile());
        PhotoModel model = new PhotoModel();
        model.setOriginalPath(photo.getPath());
        ArrayList<PhotoModel> photos = new ArrayList<>(List.of(model));
        // This token answer carries cloud_upToken "t" and cloud_prefix "p"; no compress extra is
        // given here.
        Intent intent = new Intent(app, UploadService.class)
                .putExtra("token", "{\"data\":{\"cloud_upToken\":\"t\",\"cloud_prefix\":\"p\"}}")
                .putExtra("plist", photos).putExtra("type", "note");
        UploadService service = Robolectric.buildService(UploadService.class, intent).create().get();
        // The service is timed while the file is still empty: onStartCommand must return within
        // 3000 ms, so the wait for content cannot run on the calling thread.
        long start = System.currentTimeMillis();
        service.onStartCommand(intent, 0, 1);
        assertTrue(System.currentTimeMillis() - start < 3000);

        // Writing three bytes gives the file content, which is the condition the service's
        // background wait is for.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Idling the main looper for 3 seconds of Robolectric's clock runs any delayed main-thread
        // tasks the upload posts.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        LocalServer.await(() -> !keys.isEmpty());
        // Exactly one success arrives, and its Multi key is the photo's path as it was set on the
        // model.
        assertEquals(List.of(photo.getPath()), keys);
    }
}
