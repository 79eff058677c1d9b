/*
 * Pairs a page url with the tab state it belongs to, both given at construction.
 */
package com.bytedance.bytewebview.pool;

public class TabSession extends SessionBase {
    private TabState tabState;

    public TabSession(String url, TabState tabState) {
        this.url = url;
        this.tabState = tabState;
    }

    public TabState getTabState() {
        return tabState;
    }
}
