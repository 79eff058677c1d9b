/*
 * Uploads the chosen photos through the app's upload plugin and reports each step as a broadcast
 * to this app. The step types are progress for a photo, each photo's end and the start, finish or
 * failure of compression. One anonymous listener per upload() call turns the plugin's callbacks
 * into intents. Every finished photo, whether it went up or not, becomes a Multi sent under the
 * success action, so receivers must read its update status to tell the outcome. Nothing is kept
 * between calls.
 */
package com.calvito.bcywebview.biz.post.uploadpic;

import android.content.Context;
import android.content.Intent;

import com.calvito.bcywebview.biz.post.uploadpic.receiver.CompressStateListener;
import com.calvito.bcywebview.biz.post.uploadpic.receiver.UploadListener;
import com.calvito.bcywebview.biz.post.uploadpic.services.UploadService;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.plugin.upload.api.UploadServiceApi;
import com.garnomex.plugin.upload.api.listener.IUploadImageListener;
import com.garnomex.plugin.upload.api.model.UploadFileStruct;

import java.util.List;

/**
 * The older publish screens' photo upload: the photos go up through the app's uploader, and each
 * step is broadcast in the form UploadService broadcasts it (progress by path, every finished
 * photo as a Multi whose update status tells the outcome, compression start/finish/failure), which
 * the screens' receivers read.
 */
public class PhotoUploader {
    private final Context context;
    private final boolean compress;

    public PhotoUploader(Context context, boolean compress) {
        this.context = context;
        this.compress = compress;
    }

    public void upload(String type, List<PhotoModel> photos) {
        // A null or empty list returns before the plugin is called, so no broadcast of any kind is
        // sent.
        if (photos == null || photos.isEmpty()) {
            return;
        }
        // There is one struct for each photo, in the list's order, carrying only the original
        // path; the plugin hands these structs back in its callbacks, so that path is the only
        // link from a callback to its photo.
        UploadFileStruct[] files = new UploadFileStruct[photos.size()];
        for (int i = 0; i < files.length; i++) {
            files[i] = new UploadFileStruct();
            files[i].setFilePath(photos.get(i).getOriginalPath());
        }
        CMC.getPluginService(UploadServiceApi.class).startUploadImageService(files.length, files, type, new IUploadImageListener() {
            @Override
            public void onProgressUpdate(long progress, UploadFileStruct file) {
                // The progress is sent as a double divided by 100, so 50 becomes 0.5. It is keyed
                // by the local path, the same value multiOf puts in the Multi's key.
                send(new Intent(UploadListener.ACTION_UPLOAD_PROGRESS)
                        .putExtra("progress", progress / 100.0).putExtra("key", file.getFilePath()));
            }

            @Override
            public void onSingleComplete(UploadFileStruct file) {
                Multi multi = multiOf(file);
                // Without image info the Multi stays as multiOf built it, with no update status
                // set, so receivers see it exactly like a failed photo.
                if (file.getImageInfo() != null) {
                    multi.setW((int) file.getImageInfo().width);
                    multi.setH((int) file.getImageInfo().height);
                    multi.setFormat(file.getFileType());
                    multi.setPath(file.getImageInfo().uri);
                    multi.setUpdate_status(true);
                }
                send(new Intent(UploadListener.ACTION_UPLOAD_SUCCESS).putExtra("Multi", multi));
            }

            @Override
            public void onSingleFail(UploadFileStruct file) {
                // A failure is sent under the success action as well; only the Multi's unset
                // update status marks it as failed.
                send(new Intent(UploadListener.ACTION_UPLOAD_SUCCESS).putExtra("Multi", multiOf(file)));
            }

            @Override
            public void onStartCompress(UploadFileStruct file) {
                send(new Intent(CompressStateListener.ACTION_COMPRESS_START));
            }

            @Override
            public void onFinishCompress(int tryCount, long duration, UploadFileStruct file) {
                // The extras are named with UploadService's constants, so these broadcasts carry
                // the same extra names that service's own broadcasts use.
                send(new Intent(CompressStateListener.ACTION_COMPRESS_FINISH)
                        .putExtra(UploadService.EXTRA_TRY_TIME, tryCount).putExtra(UploadService.EXTRA_DURATION, duration));
            }

            @Override
            public void onFailCompress(long duration, UploadFileStruct file) {
                send(new Intent(CompressStateListener.ACTION_COMPRESS_FAIL).putExtra(UploadService.EXTRA_DURATION, duration));
            }
        });
    }

    private static Multi multiOf(UploadFileStruct file) {
        Multi multi = new Multi();
        // The key and the local path are both the file path, so a receiver can match this result
        // to the progress broadcasts for the same photo.
        multi.setKey(file.getFilePath());
        multi.setLocal_path(file.getFilePath());
        return multi;
    }

    private void send(Intent intent) {
        // Setting the package limits delivery to receivers in this app.
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
