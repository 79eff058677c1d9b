/*
 * Empty implementation of the token, upload and add-picture callbacks, so a listener overrides
 * only what it needs. The three error paths all funnel into handleError: onError for token fetch,
 * onError2 for upload and onError3 for the add step. Every success method here does nothing.
 */
package com.garnomex.commonbiz.picture.upload;

import com.garnomex.commonbiz.picture.upload.add.AddPictureUploader;
import com.garnomex.commonbiz.picture.upload.task.UploadResult2;
import com.garnomex.commonbiz.picture.upload.task.Uploader;
import com.garnomex.commonbiz.picture.upload.token.TokenData;
import com.garnomex.commonbiz.picture.upload.token.TokenFetcher;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class UploadCallbackAdapter implements Uploader.UploadCallback2, AddPictureUploader.AddPictureCallback, TokenFetcher.TokenFetchCallback {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Single override point for errors from all three stages. It is empty by default, so errors
     * are dropped unless a subclass overrides it.
     */
    public void handleError(PictureException error) {
    }

    @Override
    public void onError3(PictureException error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 20352).isSupported) {
            return;
        }
        handleError(error);
    }

    @Override
    public void onSuccess(String url) {

    }

    @Override
    public void onError(PictureException error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 20353).isSupported) {
            return;
        }
        handleError(error);
    }

    @Override
    public void onError2(PictureException error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 20351).isSupported) {
            return;
        }
        handleError(error);
    }

    @Override
    public void onSuccess(TokenData data) {

    }

    @Override
    public void onSuccess(UploadResult2 result) {

    }
}
