package com.bytedance.awemeopen.apps.framework.feed.ui;

import com.bytedance.awemeopen.apps.framework.feed.slide.framework.SceneConfig;

/**
 * The config of one feed item's scene (FeedGroupParameters hands it to the item's groups): the
 * host's lower and upper limits, null when the host sets none.
 */
public class FeedPageConfig2 implements SceneConfig {

    private Integer minValue;

    private Integer maxValue;

    public Integer getMinValue() {
        return minValue;
    }

    public void setMinValue(Integer minValue) {
        this.minValue = minValue;
    }

    public Integer getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Integer maxValue) {
        this.maxValue = maxValue;
    }

    // The recommend feed sets the limits as card margins, the profile feed as play speeds.
    public void setMinMargin(Integer minMargin) {
        setMinValue(minMargin);
    }

    public void setMaxMargin(Integer maxMargin) {
        setMaxValue(maxMargin);
    }

    public void setMinSpeed(Integer minSpeed) {
        setMinValue(minSpeed);
    }

    public void setMaxSpeed(Integer maxSpeed) {
        setMaxValue(maxSpeed);
    }

    // The mix feed's settings: the host's offsets, the mix mode and the host's extra option.
    private Integer topOffset;

    private Integer bottomOffset;

    private boolean mixMode;

    private String extraOption;

    public void setTopOffset(Integer topOffset) {
        this.topOffset = topOffset;
    }

    public void setBottomOffset(Integer bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    public void setMixMode(boolean mixMode) {
        this.mixMode = mixMode;
    }

    public void setExtraOption(String extraOption) {
        this.extraOption = extraOption;
    }

    private boolean feedCardLeftAlign;

    private boolean feedCardMargin;

    private boolean longPress2X;

    private boolean doubleClick2X;

    public void setFeedCardLeftAlign(boolean feedCardLeftAlign) {
        this.feedCardLeftAlign = feedCardLeftAlign;
    }

    public void setFeedCardMargin(boolean feedCardMargin) {
        this.feedCardMargin = feedCardMargin;
    }

    public void setLongPress2X(boolean longPress2X) {
        this.longPress2X = longPress2X;
    }

    public void setDoubleClick2X(boolean doubleClick2X) {
        this.doubleClick2X = doubleClick2X;
    }
}
