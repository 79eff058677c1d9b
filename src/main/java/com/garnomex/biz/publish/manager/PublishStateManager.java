package com.garnomex.biz.publish.manager;

import com.garnomex.biz.publish.component.model.VideoDraft;
import com.garnomex.lib.base.track.EntranceInfo;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.entity.LogParams;

/**
 * The state one publish flow shares between its launcher and its screens: when it started, where it
 * was entered from, its source and current pages, the video draft, and the log parameters its
 * events carry (the entrance and page names). init() starts a flow, release() ends it.
 */
public class PublishStateManager {
    private static final PublishStateManager INSTANCE = new PublishStateManager();

    public long startTime;
    private EntranceInfo entranceInfo;
    private PageInfo sourcePage;
    private PageInfo currentPage;
    private VideoDraft draftModel;
    public LogParams logParams;

    public static PublishStateManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        release();
        logParams = LogParams.get();
    }

    public void release() {
        entranceInfo = null;
        sourcePage = null;
        currentPage = null;
        draftModel = null;
        logParams = null;
    }

    public void putPageInfo(String key, PageInfo pageInfo) {
        if ("source_page".equals(key)) {
            sourcePage = pageInfo;
        } else if ("current_page".equals(key)) {
            currentPage = pageInfo;
        }
        if (logParams != null && pageInfo != null) {
            logParams.put(key, pageInfo.getPageName());
        }
    }

    public EntranceInfo getEntranceInfo() {
        return entranceInfo;
    }

    public void setEntranceInfo(EntranceInfo entranceInfo) {
        this.entranceInfo = entranceInfo;
        if (logParams != null && entranceInfo != null) {
            logParams.put("entrance", entranceInfo.getEntranceName());
        }
    }

    public PageInfo getSourcePage() {
        return sourcePage;
    }

    public PageInfo getCurrentPage() {
        return currentPage;
    }

    public VideoDraft getDraftModel() {
        return draftModel;
    }

    public void setDraftModel(VideoDraft draftModel) {
        this.draftModel = draftModel;
    }

    public LogParams getLogParams() {
        return logParams;
    }

    /** The answer dialog reads the same parameters under this name. */
    public LogParams getTrackParams() {
        return logParams;
    }
}
