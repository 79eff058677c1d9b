/*
 * Combines the draw callback with adding and removing listeners that should receive it.
 */
package com.garnomex.lib.base.slide;

/**
 * 管理侧滑时上一个页面绘制前的回调
 */

public interface ISlideDrawHandler extends OnSlideDrawListener {

    void registerOnSlideDrawListener(OnSlideDrawListener listener);

    void unregisterOnSlideDrawListener(OnSlideDrawListener listener);
}
