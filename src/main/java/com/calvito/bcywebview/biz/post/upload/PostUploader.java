package com.calvito.bcywebview.biz.post.upload;

import android.content.Context;

import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.plugin.upload.api.UploadServiceApi;
import com.garnomex.plugin.upload.api.listener.IUploadImageListener;
import com.garnomex.plugin.upload.api.model.UploadFileStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * The older post screens' picture upload, through the app's uploader (which fetches its own upload
 * token; the older screens' token path and key are not needed by it). When every picture has its
 * result the listener gets one Multi a picture, keyed by the local path: the uploaded picture's
 * path and size, or update_status false for a picture that failed. Without a token nothing is
 * uploaded and the listener hears onUploadFailure. After cancel() nothing more is reported.
 */
public class PostUploader {
    private final Context context;
    private final UploadListener listener;
    private final boolean compress;
    private boolean cancelled;
    private int cancelCount;

    public PostUploader(Context context, UploadListener listener, boolean compress) {
        this.context = context;
        this.listener = listener;
        this.compress = compress;
    }

    public void upload(String key, String value, String path, List<PhotoModel> photos) {
        cancelled = false;
        final int generation = cancelCount;
        UploadFileStruct[] files = new UploadFileStruct[photos.size()];
        for (int i = 0; i < files.length; i++) {
            files[i] = new UploadFileStruct();
            files[i].setFilePath(photos.get(i).getOriginalPath());
        }
        List<Multi> results = new ArrayList<>();
        if (files.length == 0) {
            listener.onUploadSuccess(results);
            return;
        }
        CMC.getPluginService(UploadServiceApi.class).startUploadImageService(files.length, files, "note", new IUploadImageListener() {
            @Override
            public void onGetTokenFail() {
                if (!cancelled && generation == cancelCount) {
                    listener.onUploadFailure();
                }
            }

            @Override
            public void onSingleComplete(UploadFileStruct file) {
                Multi multi = new Multi();
                multi.setLocal_path(file.getFilePath());
                if (file.getImageInfo() != null) {
                    multi.setW((int) file.getImageInfo().width);
                    multi.setH((int) file.getImageInfo().height);
                    multi.setFormat(file.getFileType());
                    multi.setPath(file.getImageInfo().uri);
                    multi.setUpdate_status(true);
                }
                add(multi);
            }

            @Override
            public void onSingleFail(UploadFileStruct file) {
                Multi multi = new Multi();
                multi.setLocal_path(file.getFilePath());
                add(multi);
            }

            private void add(Multi multi) {
                results.add(multi);
                if (results.size() == files.length && !cancelled && generation == cancelCount) {
                    listener.onUploadSuccess(results);
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
        cancelCount++;
    }
}
