package com.alvabex.touchtileimageview;

import android.graphics.Rect;
import android.view.View;

/**
 * The view on the opening screen that a viewer's picture animates from and back to. The start and
 * end rects are where that view shows on screen (null when it cannot take part in the transition).
 */
public interface TransitionViewProvider {
    View getTransitionView(Object data);

    boolean canTransition(Object data);

    default Rect getStartRect(Object data) {
        View view = getTransitionView(data);
        if (view == null || !canTransition(data)) {
            return null;
        }
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect;
    }

    default Rect getEndRect(Object data) {
        return getStartRect(data);
    }
}
