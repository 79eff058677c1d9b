package com.calvito.bcywebview.biz.share.helper;

import android.app.Activity;

import com.calvito.bcywebview.biz.share.ShareContentBuilder;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.param.ShareImage;
import com.garnomex.commonbiz.share.param.ShareTextWithImageUrlParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;

import java.util.Map;

/**
 * What the older share panel (ShareDialog) does: shares the screen's map on a platform through the app's share
 * platforms (ShareAssist), and hands its other rows to the screen, which overrides the ones it offers.
 */
public class ShareHelper {

    /** Hears a share on a platform (by its name) and the panel closing. */
    public interface Callback {
        void onShared(String platform);

        void onStateChanged(boolean failed);
    }

    private final Map<String, String> params;
    private final ShareContentBuilder contentBuilder;
    private final Callback callback;

    public ShareHelper(Map<String, String> params, ShareContentBuilder contentBuilder, Callback callback) {
        this.params = params;
        this.contentBuilder = contentBuilder;
        this.callback = callback;
    }

    public void share(Activity activity, SharePlatforms.Plat platform) {
        Map<String, String> shared = contentBuilder.build(params, platform);
        ShareAssist.with(activity)
                .with(new ShareTextWithImageUrlParam(shared.get("title"), shared.get("content"), shared.get("url"),
                        new ShareImage(shared.get("imagePath"))))
                .platform(platform)
                .share();
        if (callback != null) {
            callback.onShared(platform.getName());
        }
    }

    /** The panel closed. */
    public void onDismiss() {
        if (callback != null) {
            callback.onStateChanged(false);
        }
    }

    public void onReport() {
    }

    public void onBlock() {
    }

    public void onUnblock() {
    }

    public void onAsk() {
    }

    public void onPrivateMessage() {
    }

    public void onEdit() {
    }

    public void onDelete() {
    }
}
