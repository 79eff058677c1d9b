package com.ss.android.videoweb.sdk.widget.roundcorner;

/**
 * A view whose corner radius and border can be set.
 */
public interface BorderRadiusView {
    void setRadius(float radius);

    void setBorder(float width, int color);
}
