/*
 * Contract for one page instance to expose its own and its source page's tracking info, and to log
 * its enter and stay events.
 */
package com.garnomex.lib.base.track;

import com.garnomex.lib.base.track.scene.IScene;

/**
 * 页面相关的埋点接口，只返回页面相关
 */

public interface IPage {
    IPage getSourcePage();
    /**
     * PageStack.onCreate fills the source page, source page info and source scene from the page
     * that was on top before this one.
     */
    void setSourcePage(IPage page);
    IScene getSceneInfo();
    void setSourceScene(IScene scene);
    PageInfo getCurrentPageInfo();
    PageInfo getSourcePageInfo();
    void setSourcePageInfo(PageInfo pageInfo);
    EntranceInfo getEntranceInfo();
    /**
     * activity/fragment 的实例ID，即一个activity实例对应一个pageId
     */
    String getPageInstanceId();
    /**
     * 进入页面上报埋点（统一key）
     */
    void logEnterEvent();

    /**
     * 进入页面上报埋点的key
     */
    String enterEventKey();

    /**
     * 是否由baseactivity作自动上报埋点
     */
    boolean isEnterEventAutoSend();

    /**
     * 页面滞留时间过长上报事件key
     */
    String stayEventKey();
    /**
     * 上报页面滞留事件
     */
    void logStayEvent();
    /**
     * 是否由baseactivity作自动上报stay事件
     */
    boolean isStayEventAutoSend();
    /**
     * PageStack.onCreate calls this on the old top page, passing the current page info of the page
     * being pushed above it.
     */
    void onEnterNextPage(PageInfo nextPageInfo);
}
