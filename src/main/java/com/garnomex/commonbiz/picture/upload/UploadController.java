/*
 * Runs one picture upload as a chain of asynchronous steps. start asks the TokenFetcher for a
 * token, the token success callback hands it to the Uploader, and the upload success callback
 * passes the result to the optional AddPictureUploader. The controller is the callback for the
 * first two steps and tells the UploadCallbackAdapter listener about each outcome before moving
 * on. The add step reports straight to the listener. A failure is only relayed, so the chain stops
 * at that step.
 */
package com.garnomex.commonbiz.picture.upload;

import com.garnomex.commonbiz.picture.upload.add.AddPictureUploader;
import com.garnomex.commonbiz.picture.upload.task.UploadResult2;
import com.garnomex.commonbiz.picture.upload.task.Uploader;
import com.garnomex.commonbiz.picture.upload.token.TokenData;
import com.garnomex.commonbiz.picture.upload.token.TokenFetcher;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class UploadController implements Uploader.UploadCallback2, TokenFetcher.TokenFetchCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Read at each callback, so it can be set any time before results arrive. When it is null,
     * outcomes go unreported but the chain still advances.
     */
    private UploadCallbackAdapter listener;
    private TokenFetcher tokenFetcher;
    private Uploader uploader;
    /**
     * Set only through create; null skips the add step.
     */
    private AddPictureUploader addHandler;

    public static UploadController create(TokenFetcher tokenFetcher, Uploader uploader) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tokenFetcher, uploader}, null, changeQuickRedirect, true, 20345);
        if (result.isSupported) {
            return (UploadController) result.result;
        }
        // Two-step chain with no add step.
        return new UploadController(tokenFetcher, uploader, null);
    }

    public static UploadController create(TokenFetcher tokenFetcher, Uploader uploader, AddPictureUploader addHandler) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tokenFetcher, uploader, addHandler}, null, changeQuickRedirect, true, 20342);
        if (result.isSupported) {
            return (UploadController) result.result;
        }
        return new UploadController(tokenFetcher, uploader, addHandler);
    }

    private UploadController(TokenFetcher tokenFetcher, Uploader uploader, AddPictureUploader addHandler) {
        this.tokenFetcher = tokenFetcher;
        this.uploader = uploader;
        this.addHandler = addHandler;
    }

    /**
     * Setters return this for chaining. tokenFetcher and uploader must be non-null by the time
     * start and the token callback use them.
     */
    public UploadController setTokenFetcher(TokenFetcher tokenFetcher) {
        this.tokenFetcher = tokenFetcher;
        return this;
    }

    public UploadController setUploader(Uploader uploader) {
        this.uploader = uploader;
        return this;
    }

    public UploadController setListener(UploadCallbackAdapter listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20350).isSupported) {
            return;
        }
        // The controller passes itself, so the token outcome comes back to onSuccess(TokenData) or
        // onError below.
        fetchToken(this);
    }

    private void fetchToken(TokenFetcher.TokenFetchCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 20347).isSupported) {
            return;
        }
        tokenFetcher.fetch(callback);
    }

    private void upload(TokenData tokenData, Uploader.UploadCallback2 callback) {
        if (PatchProxy.proxy(new Object[]{tokenData, callback}, this, changeQuickRedirect, false, 20344).isSupported) {
            return;
        }
        uploader.upload(tokenData, callback);
    }

    private void notifyAddHandler(UploadResult2 uploadResult) {
        if (PatchProxy.proxy(new Object[]{uploadResult}, this, changeQuickRedirect, false, 20348).isSupported) {
            return;
        }
        if (addHandler != null) {
            // The listener itself is the add step's callback, so its onSuccess(String) and
            // onError3 are called without passing through this class. A null listener is passed on
            // as is.
            addHandler.upload(uploadResult, listener);
        }
    }

    @Override
    public void onSuccess(TokenData tokenData) {
        if (PatchProxy.proxy(new Object[]{tokenData}, this, changeQuickRedirect, false, 20346).isSupported) {
            return;
        }
        // The listener hears of the token before the upload is started with this controller as its
        // callback.
        if (listener != null) {
            listener.onSuccess(tokenData);
        }
        upload(tokenData, this);
    }

    /**
     * Token failure, so no upload is attempted.
     */
    @Override
    public void onError(PictureException e) {
        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 20349).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onError(e);
        }
    }

    @Override
    public void onSuccess(UploadResult2 result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 20343).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onSuccess(result);
        }
        // The result reaches the listener first, then goes to the add step.
        notifyAddHandler(result);
    }

    /**
     * Upload failure, so the add step is skipped.
     */
    @Override
    public void onError2(PictureException e) {
        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 20341).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onError2(e);
        }
    }
}
