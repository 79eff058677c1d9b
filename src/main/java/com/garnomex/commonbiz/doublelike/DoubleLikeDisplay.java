/*
 * Contract for showing a double-like animation at an anchor view, reacting to anchor changes, and
 * dismissing or cancelling it.
 */
package com.garnomex.commonbiz.doublelike;

import android.view.View;

public interface DoubleLikeDisplay {

    void show(View anchor);

    void showAtOffset(View anchor, int centerX, int centerY, int width, int height);

    void onAnchorChanged(View anchor, int heightSpace, int topBoundBeta, int screenHeight);

    void dismiss();

    boolean isShowing();

    void cancelAnimation();
}
