/*
 * Sends announcement requests through CircleFetcher and reports each outcome to the
 * AnnounceDetailView given at construction. Each callback checks that view for null before calling
 * it, so a result that arrives with no view is dropped without effect.
 */
package com.garnomex.biz.circle.announce.request;

import com.garnomex.biz.circle.announce.AnnounceDetailView;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Each method and each callback first offers the call to the patch proxy and returns at once when
 * the proxy marks it as supported, so the request or the view update below is skipped.
 */
public class AnnouncePresenter implements AnnounceLoader {
    public static ChangeQuickRedirect patchRedirect;
    private AnnounceDetailView view;

    public AnnouncePresenter(AnnounceDetailView view) {
        this.view = view;
    }

    @Override
    public void fetchAnnounce(long cid, long postId) {

        if (PatchProxy.proxy(new Object[]{new Long(cid), new Long(postId)}, this, patchRedirect, false, 2448).isSupported) {
            return;
        }

        // Issues CircleFetcher's delete-announcement request for the circle and post ids; success
        // goes to onDeleteSuccess and a network failure to onDetailError.
        CircleFetcher.deleteAnnounce2(cid, postId, new BCYDataCallback() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDataResult(Object data) {
                if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 2445).isSupported) {
                    return;
                }

                if (view == null) return;
                view.onDeleteSuccess();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 2444).isSupported) {
                    return;
                }

                if (view == null) return;
                view.onDetailError(error);
            }
        });
    }

    @Override
    public void fetchAnnounceById(String circleId) {

        if (PatchProxy.proxy(new Object[]{circleId}, this, patchRedirect, false, 2449).isSupported) {
            return;
        }

        // Looks up the circle's status with an empty second argument; a loaded CircleStatus goes
        // to onDetailLoaded, and an error message goes to showError.
        CircleFetcher.fetchCircleStatusByTag(circleId, "", new ICircleService.CircleStatusCallback() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onSuccess(CircleStatus circleStatus) {
                if (PatchProxy.proxy(new Object[]{circleStatus}, this, patchRedirect, false, 2446).isSupported) {
                    return;
                }

                if (view == null) return;
                view.onDetailLoaded(circleStatus);
            }

            @Override
            public void onError(String errorMsg) {
                if (PatchProxy.proxy(new Object[]{errorMsg}, this, patchRedirect, false, 2447).isSupported) {
                    return;
                }

                if (view == null) return;
                view.showError(errorMsg);
            }
        });
    }
}
