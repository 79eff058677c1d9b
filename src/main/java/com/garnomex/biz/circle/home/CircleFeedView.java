/*
 * Receives a loaded circle feed page or an error message.
 */
package com.garnomex.biz.circle.home;

import com.garnomex.commonbiz.model.CircleCustomBean;

public interface CircleFeedView {
    void onCircleFeedLoaded(CircleCustomBean bean);

    void onCircleFeedError(String error);
}
