/*
 * Two shared string constants for item type values: a plain item and a video detail page.
 */
package com.garnomex.biz.item.base;

public interface ItemTypeConstants {

    /**
     * 详情
     */
    public static final String itemType = "item";

    /**
     * 视频详情页
     */
    public static final String videoDetailType = "video_detail";
}
