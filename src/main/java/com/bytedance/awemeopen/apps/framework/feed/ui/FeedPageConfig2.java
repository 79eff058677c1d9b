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
}
