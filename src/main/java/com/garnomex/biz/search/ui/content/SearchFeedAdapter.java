/*
 * Shows search results by wrapping a FeedAdapter inside the ConcatAdapter, so the feed delegates
 * draw the cards while this class keeps its own copy of the feeds. Replacing and appending each
 * work in the same order: rank through the base class, filter through FeedRepository, add the kept
 * feeds to the local list, then pass that same filtered list to the feed controller. This keeps
 * the local list and the controller in step. destroy forwards to the inner adapter's onDestroy.
 */
package com.garnomex.biz.search.ui.content;

import android.content.Context;

import com.garnomex.commonbiz.feedcore.FeedAdapter;
import com.garnomex.commonbiz.feedcore.FeedListController;
import com.garnomex.commonbiz.feedcore.delegates.FeedDelegateFactory;
import com.garnomex.commonbiz.model.Feed;
import com.calvito.bcywebview.biz.main.mainpage.feed.constants.FeedRepository;
import com.garnomex.lib.list.Delegate;
import com.garnomex.lib.list.ListContext;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class SearchFeedAdapter extends BaseSearchFeedAdapter {
    public static ChangeQuickRedirect changeQuickRedirect22;
    private final FeedAdapter feedCore;
    private final FeedListController feedController;

    SearchFeedAdapter(Context context, ImpressionManager impressionManager) {
        feeds = new ArrayList<>();

        // onCreate runs before the default controller is fetched and before the inner adapter is
        // added to the concat chain; the delegate list comes from FeedDelegateFactory with the
        // flags false and true.
        feedCore = new FeedAdapter(new ListContext(context, this, impressionManager),
                new ArrayList<Delegate>() {{
                    addAll(FeedDelegateFactory.delegates(false, true));
                }});
        feedCore.onCreate();

        feedController = feedCore.getDefaultController();
        addAdapter(feedCore);
    }

    @Override
    public void replaceFeeds(List<Feed> newFeeds) {
        if (PatchProxy.proxy(new Object[]{newFeeds}, this, changeQuickRedirect22, false, 12088).isSupported) {
            return;
        }
        super.replaceFeeds(newFeeds);

        // Null is passed as the held list because the base call has just cleared it; appendFeeds
        // passes the current feeds instead.
        List<Feed> filter = FeedRepository.filterFeeds(newFeeds, null);
        this.feeds.addAll(filter);

        feedController.replaceFeeds(filter);
    }

    @Override
    public void appendFeeds(List<Feed> newFeeds) {
        if (PatchProxy.proxy(new Object[]{newFeeds}, this, changeQuickRedirect22, false, 12090).isSupported) {
            return;
        }
        super.appendFeeds(newFeeds);

        List<Feed> filter = FeedRepository.filterFeeds(newFeeds, feeds);
        this.feeds.addAll(filter);

        feedController.appendFeeds(filter);
    }

    @Override
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect22, false, 12089).isSupported) {
            return;
        }
        if (feedCore != null) {
            feedCore.onDestroy();
        }
    }

}
