/*
 * Loads a circle review through CircleFetcher and passes the outcome to a CircleReviewView.
 * loadReview hands cid and group to CircleFetcher.loadCircleReview together with an anonymous
 * ReviewLoadCallback. Its onLoaded forwards the review to view.onCircleLoaded, and its onError
 * forwards the network error to view.onCircleError. Each of these methods first lets the patch
 * proxy take over.
 */
package com.garnomex.biz.circle.review.presenter;

import android.content.Context;

import com.garnomex.biz.circle.review.CircleReviewView;
import com.garnomex.biz.circle.review.model.CircleReview;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ReviewPresenter implements ReviewContract {

    public static ChangeQuickRedirect patchRedirect;
    private Context context;
    /**
     * May be null; both callback methods check it before forwarding, so with a null view the
     * result is dropped.
     */
    private CircleReviewView view;


    public ReviewPresenter(CircleReviewView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadReview(String cid, String group) {
        if (PatchProxy.proxy(new Object[]{cid, group}, this, patchRedirect, false, 3200).isSupported) {
            return;
        }
        CircleFetcher.loadCircleReview(cid, group, new ReviewLoadCallback() {

            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onLoaded(CircleReview review) {
                if (PatchProxy.proxy(new Object[]{review}, this, patchRedirect, false, 3198).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onCircleLoaded(review);
                }
            }

            @Override
            public void onError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 3199).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onCircleError(error);
                }
            }
        });
    }

    /**
     * Result callback given to CircleFetcher: onLoaded receives the loaded review and onError
     * receives the network error.
     */
    public interface ReviewLoadCallback {
        void onLoaded(CircleReview review);

        void onError(BCYNetError error);

    }

}
