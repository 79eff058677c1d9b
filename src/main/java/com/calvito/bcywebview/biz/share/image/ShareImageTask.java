package com.calvito.bcywebview.biz.share.image;

import android.content.Context;
import android.text.TextUtils;

import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.share.param.ShareImage;
import com.garnomex.commonbiz.share.util.ShareImageUtil;
import com.garnomex.lib.base.task.TaskRunner;

/**
 * Prepares a circle's share image ahead of the share sheet: on an IO thread, the circle's cover
 * is resolved into the share cache (downloaded when it is a URL), so sharing finds it locally.
 */
public class ShareImageTask {
    private final CircleStatus circleStatus;
    private final Context context;

    /** type is the circle kind ("work" or "tag"); the cover alone makes the image. */
    public ShareImageTask(String type, CircleStatus circleStatus, Context context) {
        this.circleStatus = circleStatus;
        this.context = context.getApplicationContext();
    }

    public void execute() {
        final String cover = circleStatus.getCover();
        if (TextUtils.isEmpty(cover)) {
            return;
        }
        TaskRunner.run(() -> {
            try {
                ShareImageUtil.resolveImageSource(context, new ShareImage(cover));
            } catch (Exception ignored) {
                // the share sheet fetches the cover itself when it is not cached
            }
        });
    }
}
