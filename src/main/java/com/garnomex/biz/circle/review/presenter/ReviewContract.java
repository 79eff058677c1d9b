/*
 * Declares loading a review by cid and group, plus a view callback for completion or failure text.
 */
package com.garnomex.biz.circle.review.presenter;

public interface ReviewContract {
    void loadReview(String cid, String group);

    interface ReviewViewCallback {
        void onComplete();

        void onFailed(String desc);
    }
}
