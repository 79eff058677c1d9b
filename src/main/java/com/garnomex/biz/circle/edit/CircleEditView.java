/*
 * Callbacks the circle form screen receives for toasts, a saved id, loaded circle data and network
 * errors.
 */
package com.garnomex.biz.circle.edit;

import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.lib.net.BCYNetError;

public interface CircleEditView {
    void showToast(String text);
    void onSaved(String circleId);
    void onCircleLoaded(CircleStatus circle);
    void onError(BCYNetError error);
}
