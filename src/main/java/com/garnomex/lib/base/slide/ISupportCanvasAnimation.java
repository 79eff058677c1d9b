package com.garnomex.lib.base.slide;

/**
 * 是否支持画布动画
 */
public interface ISupportCanvasAnimation {

    /**
     * 更新 X 轴方向的缩放比例
     *
     * @param scrollX x方向的缩放比例
     */
    void setCanvasScaleX(float scrollX);


    /**
     * 更新 Y 轴方向的缩放比例
     *
     * @param scrollY y方向的缩放比例
     */
    void setCanvasScaleY(float scrollY);

    /**
     * 更新 X 轴方向的位移
     *
     * @param offsetX 位移距离
     */
    void setCanvasTranslationX(float offsetX);

    /**
     * 更新 Y 轴方向的位移
     *
     * @param offsetY 位移距离
     */
    void setCanvasTranslationY(float offsetY);
}
