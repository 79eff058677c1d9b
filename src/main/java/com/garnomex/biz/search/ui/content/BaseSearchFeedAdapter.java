/*
 * Keeps the feed list and paging state shared by search result adapters, and tags each incoming
 * feed with a "rank" log parameter. Subclasses create the feeds list in their constructors. They
 * call the base replaceFeeds or appendFeeds first so that ranks are set, then filter and add the
 * feeds themselves, because the base methods only clear the list and assign ranks. Track events
 * are ignored here; only the next handler of the ITrackHandler chain is stored.
 */
package com.garnomex.biz.search.ui.content;

import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.widget.recyclerview.concat.ConcatAdapter;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.entity.LogParams;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public abstract class BaseSearchFeedAdapter extends ConcatAdapter implements ITrackHandler {

    public static ChangeQuickRedirect changeQuickRedirect21;
    private ITrackHandler nextHandler;
    protected List<Feed> feeds;
    /**
     * Starts at 1; updateOffsets advances it and resetPaging sets it back to 1.
     */
    private int page = 1;
    private boolean hasMore = true;

    @Override
    public void setNextHandler(ITrackHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    @Override
    public ITrackHandler getNextHandler() {
        return nextHandler;
    }

    @Override
    public void handleTrackEvent(Event event) {

    }

    public void updateOffsets() {
        this.page++;
    }

    public void resetPaging() {
        this.page = 1;
        this.hasMore = true;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public int getPage() {
        return page;
    }

    public void replaceFeeds(List<Feed> newFeeds) {
        if (PatchProxy.proxy(new Object[]{newFeeds}, this, changeQuickRedirect21, false, 12080).isSupported) {
            return;
        }
        // Clearing first makes ranks restart at 0. hasMore becomes false here, and only
        // resetPaging sets it true again.
        this.feeds.clear();
        hasMore = false;

        assignRanks(newFeeds);
    }

    public void appendFeeds(List<Feed> newFeeds) {
        if (PatchProxy.proxy(new Object[]{newFeeds}, this, changeQuickRedirect21, false, 12082).isSupported) {
            return;
        }
        assignRanks(newFeeds);
    }

    private void assignRanks(List<Feed> newFeeds) {
        if (PatchProxy.proxy(new Object[]{newFeeds}, this, changeQuickRedirect21, false, 12081).isSupported) {
            return;
        }
        if (CollectionUtils.nullOrEmpty(newFeeds)) {
            return;
        }

        for (int i = 0; i < newFeeds.size(); i++) {
            Feed feed = newFeeds.get(i);
            // Ranks continue after the feeds already held: with 10 held and 3 new, the new ranks
            // are 10, 11 and 12.
            int rank = CollectionUtils.safeSizeOf(feeds) + i;
            feed.setExtLogParams(new LogParams().put("rank", rank));
        }
    }

    public void destroy() {

    }
}
