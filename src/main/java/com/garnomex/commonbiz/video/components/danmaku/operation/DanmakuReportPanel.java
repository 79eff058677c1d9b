package com.garnomex.commonbiz.video.components.danmaku.operation;

/**
 * 弹幕举报面板
 */
public interface DanmakuReportPanel extends ReportPanel {

    /**
     * 设置提示文字
     */
    void setHintText(String text);
}
