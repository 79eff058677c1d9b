/*
 * Receives a share's outcome: success with platform, error, or cancellation.
 */
package com.garnomex.commonbiz.share.base;

public interface ShareCallback {
    public void onSuccess(ShareResult result);
    public void onError(ShareError error);
    public void onCancel();
}
