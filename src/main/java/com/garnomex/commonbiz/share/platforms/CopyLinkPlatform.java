/*
 * Copies the link of a text share param to the system clipboard and reports success through the
 * callback. The callback fires before the clipboard write, and only for ShareTextParam input; any
 * other param makes share return without touching the callback or the clipboard. The other
 * interface methods do nothing. isInstalled always returns true because the copy needs no external
 * app.
 */
package com.garnomex.commonbiz.share.platforms;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.garnomex.commonbiz.share.base.ShareAction;
import com.garnomex.commonbiz.share.base.ShareCallback;
import com.garnomex.commonbiz.share.base.ShareResult;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.param.ShareTextParam;

public class CopyLinkPlatform implements ShareAction {

    public CopyLinkPlatform(Context context) {
    }

    @Override
    public void share(Activity activity, IShareParam shareParam, ShareCallback callback) {
        // Params other than ShareTextParam return silently, and the callback is never invoked.
        if (!(shareParam instanceof ShareTextParam)) {
            return;
        }
        if (callback != null) {
            // Success is reported before the copy happens.
            callback.onSuccess(new ShareResult(SharePlatforms.COPY_LINK));
        }
        ShareTextParam textParam = (ShareTextParam) shareParam;

        // If the clipboard service lookup yields null, the link is not copied, even though success
        // was already reported.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("shareUrl", textParam.getLink());
        if (clipboard != null) {
            setPrimaryClipSafely(clipboard, clipData);
        }
    }

    private static void setPrimaryClipSafely(ClipboardManager clipboard, ClipData clipData) {
        clipboard.setPrimaryClip(clipData);
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public boolean isInstalled(Context context) {
        return true;
    }

    @Override
    public void release() {

    }
}
