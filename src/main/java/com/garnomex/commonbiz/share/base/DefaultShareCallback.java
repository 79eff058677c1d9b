/*
 * Gives default user feedback for share outcomes: a toast when a link copy succeeds, and a toast
 * with the error message on failure. A success on one of five social platforms also stores the
 * platform name under a key-value entry and reports a share event. Cancellation does nothing.
 */
package com.garnomex.commonbiz.share.base;

import android.widget.Toast;

import com.garnomex.commonbiz.share.R;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.share.util.ShareEventReporter;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;

public class DefaultShareCallback implements ShareCallback {
    @Override
    public void onSuccess(ShareResult result) {

        if (result != null) {
            // Link copies only get a toast; they are not among the platforms recorded below.
            if (SharePlatforms.COPY_LINK.equals(result.getPlat())){
                Toast.makeText(App.context(),App.context().getResources().getString(R.string.copy_complate),Toast.LENGTH_SHORT).show();
            }

            if (SharePlatforms.WECHAT.equals(result.getPlat()) ||
                    SharePlatforms.WEIBO.equals(result.getPlat())||
                    SharePlatforms.QQ.equals(result.getPlat()) ||
                    SharePlatforms.QZONE.equals(result.getPlat()) ||
                    SharePlatforms.MOMENT.equals(result.getPlat()) ){
                KV.defaultKV().put("last_share_platform", result.getPlat().getName());
                ShareEventReporter.reportShareEvent(1,result.getPlat().getName());
            }
        }
    }

    @Override
    public void onError(ShareError error) {
        Toast.makeText(App.context(),error.getMessage(),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {

    }
}
