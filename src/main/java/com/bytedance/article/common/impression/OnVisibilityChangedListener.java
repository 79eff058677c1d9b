package com.bytedance.article.common.impression;

/**
 * Told when an impression view becomes visible to the user or stops being so.
 */
public interface OnVisibilityChangedListener {

    void onVisibilityChanged(boolean isVisible);
}
