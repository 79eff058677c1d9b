/*
 * Fetches an upload token from the given path using the user's session, then starts UploadService
 * with that token and the photos. The photos are converted into the photo selector's model,
 * keeping each one's path and key. Everything after the token arrives happens inside the network
 * callback. If the answer is missing, unsuccessful or empty, nothing is started and nothing is
 * reported.
 */
package com.calvito.bcywebview.biz.post.uploadpic;

import android.content.Context;
import android.content.Intent;

import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.calvito.bcywebview.biz.post.uploadpic.services.UploadService;
import com.calvito.bcywebview.net.IItemService;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.request.SimpleParamsRequest;


import java.util.ArrayList;
import java.util.List;

/**
 * The older editors' photo upload when the upload switch is off: asks the given path for the cloud
 * upload token, then hands the token and the photos to UploadService, whose broadcasts the
 * editor's receivers read.
 */
public class PicUploadHelper {
    private final Context context;
    private final boolean compress;

    public PicUploadHelper(Context context, boolean compress) {
        this.context = context;
        this.compress = compress;
    }

    public void upload(String type, String key, String path, List<PhotoModel> photos) {
        // A null or empty list returns before any token request is made.
        if (photos == null || photos.isEmpty()) {
            return;
        }
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        BCYCaller.call(BCYCaller.createService(IItemService.class).publishItemResponse(request, path), result -> {
            // A failed or empty answer ends the upload silently: the service is not started and no
            // broadcast tells the editor.
            if (result == null || !result.isSuccess() || result.getResponse() == null) {
                return;
            }
            Intent intent = new Intent(context, UploadService.class);
            intent.putExtra("token", result.getResponse());
            // The service gets the photo selector's PhotoModel rather than the publish one. Only
            // the original path and key are carried over.
            ArrayList<com.calvito.bcywebview.biz.photo.photoselecotor.model.PhotoModel> list = new ArrayList<>();
            for (PhotoModel photo : photos) {
                com.calvito.bcywebview.biz.photo.photoselecotor.model.PhotoModel model =
                        new com.calvito.bcywebview.biz.photo.photoselecotor.model.PhotoModel(photo.getOriginalPath());
                model.setKey(photo.getKey());
                list.add(model);
            }
            // The photos, the compress flag and the type go along with the token as extras on the
            // service intent.
            intent.putExtra("plist", list);
            intent.putExtra("compress", compress);
            intent.putExtra("type", type);
            context.startService(intent);
        });
    }
}
