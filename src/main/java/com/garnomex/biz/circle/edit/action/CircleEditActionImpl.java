/*
 * Connects the circle edit screen to the network layer. Each call hands a request to CircleFetcher
 * with an anonymous callback, and that callback forwards the outcome to the CircleEditView given
 * at construction. A load reports either the CircleStatus or a toast message. A save reports
 * either the returned cover or the network error. Every callback checks the view for null, so
 * constructing with a null view simply drops all results.
 */
package com.garnomex.biz.circle.edit.action;

import com.garnomex.biz.circle.edit.CircleEditView;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.biz.circle.utils.net.ImageSize;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class CircleEditActionImpl implements CircleEditAction {

    public static ChangeQuickRedirect changeQuickRedirect;
    private CircleEditView callback;
    private String circleId;

    public CircleEditActionImpl(CircleEditView callback, String circleId) {
        this.callback = callback;
        this.circleId = circleId;
    }

    @Override
    public void fetchCircle(long circleId) {
        // When a hot patch redirect reports that it handled the call, the original body is
        // skipped. The same guard opens every method and callback here.
        if (PatchProxy.proxy(new Object[]{new Long(circleId)}, this, changeQuickRedirect, false, 2566).isSupported) {
            return;
        }
        // The lookup is keyed by the circleId string stored by the constructor, not by the method
        // argument.
        CircleFetcher.fetchCircleStatusByTag(this.circleId, "", new ICircleService.CircleStatusCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(CircleStatus circleStatus) {
                if (PatchProxy.proxy(new Object[]{circleStatus}, this, changeQuickRedirect, false, 2561).isSupported) {
                    return;
                }
                if(callback != null){
                    callback.onCircleLoaded(circleStatus);
                }
            }

            @Override
            public void onError(String toastString) {
                if (PatchProxy.proxy(new Object[]{toastString}, this, changeQuickRedirect, false, 2562).isSupported) {
                    return;
                }
                if(callback != null){
                    callback.showToast(toastString);
                }
            }
        });

    }

    @Override
    public void updateCircle(String circleName, String circleIntroduce, String avatar, ImageSize cover) {
        if (PatchProxy.proxy(new Object[]{circleName, circleIntroduce, avatar, cover}, this, changeQuickRedirect, false, 2565).isSupported) {
            return;
        }

        CircleFetcher.updateCircle2(this.circleId,circleIntroduce, avatar, cover, new BCYDataCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(Object result) {
                // The untyped result is cast to CircleStatus before being handed on; a null result
                // passes the cast unchanged.
                onStatusLoaded((CircleStatus) result);
            }

            public void onStatusLoaded(CircleStatus status) {
                if (PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 2564).isSupported) {
                    return;
                }
                if(callback != null){
                    // A null status still counts as a save, and the view receives an empty string
                    // in place of the cover value.
                    callback.onSaved(status==null?"":status.getCover());
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 2563).isSupported) {
                    return;
                }
                // The base error handling runs first, then the view receives the same error
                // object.
                super.onDataError(error);
                if(callback != null){
                    callback.onError(error);
                }
            }
        });
    }
}
