/*
 * Callbacks through which the review loader reports a loaded circle review or a load error.
 */
package com.garnomex.biz.circle.review;

import com.garnomex.biz.circle.review.model.CircleReview;
import com.garnomex.lib.net.BCYNetError;

public interface CircleReviewView {
    void onCircleLoaded(CircleReview review);

    void onCircleError(BCYNetError error);
}
