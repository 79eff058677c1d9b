package com.alvabex.touchtileimageview.utils;

import android.graphics.Path;

/** The path a pan animation moves along. */
public interface PathFactory {
    Path createPath(float startX, float startY, float endX, float endY);
}
