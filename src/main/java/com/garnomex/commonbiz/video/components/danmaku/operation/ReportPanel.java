/*
 * Declares a report panel that can be shown, dismissed and queried, and passes the chosen reason
 * as a string to its ReportListener.
 */
package com.garnomex.commonbiz.video.components.danmaku.operation;

public interface ReportPanel {

    interface ReportListener {

        void onReport(String reason);
    }

    /**
     * 显示
     */
    void show();

    /**
     * 设置举报监听
     */
    void setReportListener(ReportListener reportListener);

    /**
     * 消失
     */
    void dismiss();

    /**
     * 是否正在显示
     */
    boolean isShowing();
}
