/*
 * Times how long one page stays visible and logs its enter and stay events through EventLogger.
 * becomeVisible records the resume time and logs the enter event once per manager. becomeInvisible
 * logs a stay event with the elapsed time.
 */
package com.garnomex.lib.base.track;

import com.bytedance.common.utility.StringUtils;

/**
 * 页面埋点处理打点工具
 */

public class PageTrackManager {
    private IPage page;
    private long resumeTime;
    /**
     * Set only after an enter event is actually sent; an empty enter key returns first and leaves
     * it false.
     */
    private boolean isEnterEventSent = false;

    public PageTrackManager(IPage page) {
        this.page = page;
    }

    public void becomeVisible() {
        this.resumeTime = System.currentTimeMillis();
        if (page != null && page.getCurrentPageInfo() != null && page.isEnterEventAutoSend()) {
            logEnterEventOnlyOnce();
        }
    }

    public void becomeInvisible() {
        if (page != null && page.getCurrentPageInfo() != null && page.isStayEventAutoSend()) {
            logStayEvent();
        }
    }

    public void logStayEvent() {
        if (!StringUtils.isEmpty(page.stayEventKey()) && resumeTime > 0) {
            // Counted from the last becomeVisible: resuming at 10000 ms and leaving at 13500 ms
            // gives a stay_time of 3500. resumeTime is never reset, so a repeat call counts from
            // the same start.
            long time = System.currentTimeMillis() - resumeTime;
            Event event = Event.create(page.stayEventKey());
            event.addPageInfo(page);
            event.addParams("stay_time", time);
            EventLogger.log(event);
        }
    }

    public void logEnterEventOnlyOnce() {
        if (StringUtils.isEmpty(page.enterEventKey())) return;

        if (!isEnterEventSent) {
            Event event = Event.create(page.enterEventKey());
            event.addPageInfo(page);
            EventLogger.log(event);
            isEnterEventSent = true;
        }

    }
}
