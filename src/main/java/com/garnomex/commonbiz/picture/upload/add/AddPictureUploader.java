/*
 * Contract for turning an UploadResult2 into a server-side picture id, delivered asynchronously
 * through AddPictureCallback as either the id or a PictureException.
 */
package com.garnomex.commonbiz.picture.upload.add;

import com.garnomex.commonbiz.picture.upload.PictureException;
import com.garnomex.commonbiz.picture.upload.task.UploadResult2;

public interface AddPictureUploader {
    /**
     * 把{@link UploadResult2} 转换为服务端 图片的id
     */
    void upload(UploadResult2 uploadResult, AddPictureCallback callback);

    public interface AddPictureCallback {
        /**
         * @param response 服务端图片的id
         */
        void onSuccess(String response);

        /**
         * ServerAddPictureUploader reports an empty url, a missing service and network failures
         * here.
         */
        void onError3(PictureException e);
    }
}
