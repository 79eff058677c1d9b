/*
 * Posts an announcement edit through CircleFetcher.postAnnounce2 and forwards success, or the
 * network error, to the PostAnnounceView given at construction. Both results are skipped when that
 * view is null.
 */
package com.garnomex.biz.circle.announce.request;

import com.garnomex.biz.circle.announce.PostAnnounceView;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class AnnounceUpdater implements AnnounceEditor {
    public static ChangeQuickRedirect patchRedirect;
    private PostAnnounceView callback;

    public AnnounceUpdater(PostAnnounceView callback) {
        this.callback = callback;
    }

    @Override
    public void updateAnnounce(long id, String content, String tradeId) {

        // The patch proxy check runs first in each method here; when it reports support, no
        // request is sent and no callback fires.
        if (PatchProxy.proxy(new Object[]{new Long(id), content, tradeId}, this, patchRedirect, false, 2452).isSupported) {
            return;
        }

        // The id, content and trade id are passed on unchanged, with no validation in this class.
        CircleFetcher.postAnnounce2(id, content, tradeId, new BCYDataCallback() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDataResult(Object data) {
                if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 2451).isSupported) {
                    return;
                }

                if (callback != null) {
                    callback.onPostSuccess();
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 2450).isSupported) {
                    return;
                }

                if (callback != null) {
                    callback.onPostError(error);
                }
            }
        });
    }
}
