/*
 * Keeps a process-wide list of live pages in creation order, newest last. onCreate links each new
 * page to the current top page as its source, then adds it.
 */
package com.garnomex.lib.base.track;

import java.util.LinkedList;

/**
 * 用于记录页面创建栈，和销毁
 */

public class PageStack {
    private static final LinkedList<IPage> realStack = new LinkedList<>();

    /**
     * 页面创建，处理了来源相关的逻辑
     *
     * @param page
     */
    public static void onCreate(IPage page) {
        if (!realStack.isEmpty()) {
            IPage topPage = realStack.getLast();
            if (topPage != null) {
                page.setSourcePageInfo(topPage.getCurrentPageInfo());
                page.setSourcePage(topPage);
                page.setSourceScene(topPage.getSceneInfo());
                // The old top is told before the new page is added, so during this call getTopPage
                // still returns the old page.
                topPage.onEnterNextPage(page.getCurrentPageInfo());
            }
        }
        realStack.add(page);
    }

    public static IPage getTopPage() {
        if (!realStack.isEmpty()) {
            return realStack.getLast();
        }
        return null;
    }

    public static void onDestroy(IPage page) {
        realStack.remove(page);
    }
}
