/*
 * Contract that FeedAdapter's inner controller implements on top of ListController: replacing,
 * prepending and appending feeds with or without headers, load-more and refresh lifecycle
 * callbacks, and showing, failing or hiding a progress footer.
 */
package com.garnomex.commonbiz.feedcore;

import com.garnomex.commonbiz.model.Feed;
import com.garnomex.lib.list.ListController;

import java.util.List;

public interface FeedListController extends ListController {

    void replaceFeeds(List<Feed> feeds);

    void replaceFeedsWithHeaders(List<Feed> feeds, List<Object> headers);

    void prependFeeds(List<Feed> feeds);

    void prependFeedsWithHeaders(List<Feed> feeds, List<Object> headers);

    void appendFeeds(List<Feed> feeds);

    void onLoadMoreStart();

    void onLoadMoreEnd();

    void onRefreshEnd();

    boolean hasMoreData();

    void showProgressLoading();

    void showProgressFail();

    void hideProgressFooter();

    boolean canShowProgressFooter();
}
