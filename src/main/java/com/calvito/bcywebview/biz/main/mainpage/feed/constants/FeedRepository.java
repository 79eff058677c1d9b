/*
 * Fetches feed-style data (like lists, favourite lists, tag search results, channel banners and a
 * channel rank brief) and filters raw feed lists down to the card types the page can show. Each
 * public fetch or search method passes a matching request method to TracedTask.runNow. That method
 * builds a request carrying the current session token and adapts the BCYDataCallback result to one
 * of the three callback interfaces, turning a null payload or a network error into onError.
 * filterFeeds and filterBasicFeeds drop null, unsupported or recently impressed cards. Only
 * filterBasicFeeds advances the per-instance feedRank counter, which resetFeedRank clears.
 */
package com.calvito.bcywebview.biz.main.mainpage.feed.constants;

import android.text.TextUtils;

import com.calvito.bcywebview.net.ChannelApi;
import com.calvito.bcywebview.net.ItemApi;
import com.calvito.bcywebview.net.SearchApi;
import com.calvito.bcywebview.net.SpaceApi;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.HotspotDetail.Banner;
import com.garnomex.commonbiz.model.ChannelBannerRequest;
import com.garnomex.commonbiz.model.ChannelRankBrief;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.FeedRequest;
import com.garnomex.commonbiz.model.SearchItemRequest;
import com.garnomex.commonbiz.model.SearchItemResponseData;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.lib.base.track.entity.LogParams;
import com.garnomex.lib.base.trace.TracedTask;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed 数据仓库。
 * 负责 Feed 数据的获取与过滤。
 *
 */
public class FeedRepository {
    /**
     * Counts item cards handled by addItemFeed across calls on this instance, so an ad gets its
     * position in the whole stream as its rank. Only resetFeedRank sets it back to zero.
     */
    private int feedRank = 0;

    /**
     * 回调接口：Feed 数据请求结果。
     */
    public interface FeedCallback {
        /**
         * 请求成功。
         *
         * @param result Feed 列表
         */
        void onFeeds(List<Feed> result);

        /**
         * 请求失败。
         *
         * @param error   错误信息
         * @param status  状态码
         */
        void onError(String error, int status);
    }

    /**
     * 回调接口：Banner 请求结果。
     */
    public interface BannerCallback {
        /**
         * Banner 请求成功。
         *
         * @param banners Banner 列表
         */
        void onBanners(List<Banner> banners);

        /**
         * 请求失败。
         *
         * @param error   错误信息
         * @param status  状态码
         */
        void onError(String error, int status);
    }

    /**
     * 回调接口：排行榜概览请求结果。
     */
    public interface RankBriefCallback {
        /**
         * 请求成功。
         *
         * @param brief 排行榜概览
         */
        void onBrief(ChannelRankBrief brief);

        /**
         * 请求失败。
         *
         * @param error   错误信息
         * @param status  状态码
         */
        void onError(String error, int status);
    }

    /**
     * 在列表中查找与给定 Feed 相等的元素
     */
    public static Feed findFeed(List<Feed> feeds, Feed feed) {
        if (feeds != null) {
            // indexOf goes by Feed.equals, so the element returned can be a different object that
            // compares equal, and its impression flag is the one that counts.
            int index = feeds.indexOf(feed);
            if (index > -1 && index < feeds.size()) {
                return feeds.get(index);
            }
        }
        // A null list or no equal element yields null.
        return null;
    }

    /**
     * 判断 Feed 是否已经在给定的列表中，并且查看是否已经被曝光
     */
    public static boolean isFeedImpressed(List<Feed> feeds, Feed feed) {
        // A null recentFeeds makes findFeed return null, so the feed counts as not impressed.
        Feed f = findFeed(feeds, feed);
        return f != null && f.isImpressed();
    }

    /**
     * 过滤 feeds 中不支持的类型，返回过滤后的新 list
     */
    public static List<Feed> filterFeeds(List<Feed> feeds, List<Feed> recentFeeds) {
        // Null input gives null, not an empty list, so callers must handle both.
        if (feeds == null) {
            return null;
        }
        List<Feed> result = new ArrayList<>();
        for (Feed feed : feeds) {
            if (feed == null) {
                continue;
            }
            String type = feed.getTl_type();
            // Branches are tried in order and only the first whose detail is present applies; a
            // feed with both item and promote detail is judged only as an item card.
            if (feed.getItem_detail() != null) {
                String itemType = feed.getItem_detail().getType();
                // Item and promote cards are also dropped when an equal feed in recentFeeds is
                // already impressed; recommend and circle cards skip that check.
                if (isSupportedTlType(type) && !isFeedImpressed(recentFeeds, feed)) {
                    addFeedByType(itemType, feed, result);
                }
            } else if (feed.getPromote_detail() != null) { // promote 卡片
                if (isSupportedTlType(type) && !isFeedImpressed(recentFeeds, feed)) {
                    result.add(feed);
                }
            } else if (CollectionUtils.notEmpty(feed.getUser_recommend())) { // 推荐关注
                if (isSupportedTlType(type)) {
                    result.add(feed);
                }
            } else if (feed.getCircleListDetail() != null) {
                if (isSupportedTlType(type)) {
                    result.add(feed);
                }
            } else if (TextUtils.equals(feed.getTl_type(), "hotspot") && feed.getHotspotDetail() != null) {
                result.add(feed);
            } else if (TextUtils.equals(feed.getTl_type(), "group") && feed.groupDetail != null) {
                result.add(feed);
            } else if (TextUtils.equals(feed.getTl_type(), "single_user") && feed.userRecommendDetail != null) {
                result.add(feed);
            }
        }
        // A monitor event is reported when a non-empty input filters down to nothing; the empty
        // result is still returned.
        if (CollectionUtils.notEmpty(feeds) && CollectionUtils.nullOrEmpty(result)) {
            com.bytedance.article.common.monitor.stack.b.a("feed_empty_after_filter");
        }

        return result;
    }

    /**
     * 过滤 feeds 中不支持的类型，返回过滤后的新 list
     */
    public List<Feed> filterBasicFeeds(List<Feed> feeds, List<Feed> recentFeeds) {
        // As in filterFeeds, null input returns null.
        if (feeds == null) {
            return null;
        }
        List<Feed> result = new ArrayList<>();
        for (Feed feed : feeds) {
            if (feed == null) {
                continue;
            }
            String type = feed.getTl_type();
            if (feed.getItem_detail() != null) {
                String itemType = feed.getItem_detail().getType();
                if (isSupportedTlType(type) && !isFeedImpressed(recentFeeds, feed)) {
                    // addItemFeed advances feedRank even when the item type is rejected.
                    addItemFeed(itemType, feed, result);
                }
            } else if (feed.getPromote_detail() != null) { // promote 卡片
                if (isSupportedTlType(type) && !isFeedImpressed(recentFeeds, feed)) {
                    result.add(feed);
                }
            } else if (CollectionUtils.notEmpty(feed.getUser_recommend())) { // 推荐关注
                if (isSupportedTlType(type)) {
                    result.add(feed);
                }
            } else { // 其他卡片：tlType 为支持的类型时保留，否则只保留带详情的 hotspot
                if (isSupportedTlType(type)) {
                    result.add(feed);
                } else if (TextUtils.equals(feed.getTl_type(), "hotspot") && feed.getHotspotDetail() != null) {
                    result.add(feed);
                }
            }
        }
        if (CollectionUtils.notEmpty(feeds) && CollectionUtils.nullOrEmpty(result)) {
            // Same empty-result monitor event as filterFeeds.
            com.bytedance.article.common.monitor.stack.b.a("feed_empty_after_filter");
        }

        return result;
    }

    /**
     * Call before filtering a fresh list so ad ranks start again from 0.
     */
    public void resetFeedRank() {
        this.feedRank = 0;
    }

    /**
     * Returns true only for the tl_type values listed below; group and hotspot, among others, are
     * false.
     */
    private static boolean isSupportedTlType(String type) {
        if (TextUtils2.isNonEmptyEqual(type, "item")) {
            return true;
        } else if (TextUtils2.isNonEmptyEqual(type, "promote")) {
            return true;
        } else if (TextUtils2.isNonEmptyEqual(type, "user")) {
            return true;
        } else if (TextUtils2.isNonEmptyEqual(type, "ad")) {
            return true;
        } else if (TextUtils2.isNonEmptyEqual(type, "banner")) {
            return true;
        } else if (TextUtils2.isNonEmptyEqual(type, "item_rank")) {
            return true;
        } else if (TextUtils2.isNonEmptyEqual(type, "navigation_card")) {
            return true;
        } else if  (TextUtils2.isNonEmptyEqual(type, "rawdata_card")) {
            return true;
        } else if  (TextUtils2.isNonEmptyEqual(type, "notice")) {
            return true;
        } else if  (TextUtils2.isNonEmptyEqual(type, "collection_card")) {
            return true;
        } else if  (TextUtils2.isNonEmptyEqual(type, "discuss_card")) {
            return true;
        } else if  (TextUtils2.isNonEmptyEqual(type, "my_circle_list")) {
            return true;
        } else if  (TextUtils2.isNonEmptyEqual(type, "single_user")) {
            return true;
        }
        return false;
    }

    /**
     * Keeps note, article, video, ganswer, comic_card, repost and ad items. Unlike addFeedByType
     * it accepts ad and rejects rawdata_card.
     */
    private void addItemFeed(String type, Feed feed, List<Feed> result) {
        if (TextUtils2.isNonEmptyEqual(type, "note")) {
            result.add(feed);
        } else if (TextUtils2.isNonEmptyEqual(type, "article")) {
            result.add(feed);
        } else if (TextUtils2.isNonEmptyEqual(type, "video")) {
            result.add(feed);
        } else if (TextUtils2.isNonEmptyEqual(type, "ganswer")) {
            result.add(feed);
        } else if (TextUtils2.isNonEmptyEqual(type, "comic_card")) {
            result.add(feed);
        } else if (TextUtils2.isNonEmptyEqual(type, "repost")) {
            result.add(feed);
        } else if (TextUtils2.isNonEmptyEqual(type, "ad")) {
            // The ad is stamped with feedRank before the increment below. If it is the third item
            // card seen since reset (feedRank 2), its rank is 2.
            feed.setExtLogParams(new LogParams().put("rank", feedRank));
            result.add(feed);
        }
        // Runs for every item card, kept or not, so rank counts item cards seen rather than kept.
        feedRank++;
    }

    /**
     * Static counterpart used by filterFeeds. It keeps rawdata_card items, drops ad items and
     * tracks no rank.
     */
    private static void addFeedByType(String type, Feed feed, List<Feed> result) {
        if (TextUtils2.isNonEmptyEqual(type, "note")) {
            result.add(feed);
        } else if (TextUtils2.isNonEmptyEqual(type, "article")) {
            result.add(feed);
        } else if (TextUtils2.isNonEmptyEqual(type, "ganswer")) {
            result.add(feed);
        } else if (TextUtils2.isNonEmptyEqual(type, "video")) {
            result.add(feed);
        } else if (TextUtils2.isNonEmptyEqual(type, "comic_card")) {
            result.add(feed);
        } else if (TextUtils2.isNonEmptyEqual(type, "repost")) {
            result.add(feed);
        } else if (TextUtils2.isNonEmptyEqual(type, "rawdata_card")) {
            result.add(feed);
        }
    }

    /**
     * 创建 Feed 列表请求的 Callback。
     */
    private BCYDataCallback<List<Feed>> newFeedCallback(final FeedCallback callback) {
        return new BCYDataCallback<List<Feed>>() {
            @Override
            public void onDataResult(List<Feed> data) {
                handleFeeds(data);
            }

            private void handleFeeds(List<Feed> data) {
                // A null payload is reported as onError("null", 0); an empty list still goes to
                // onFeeds.
                if (data != null) {
                    callback.onFeeds(data);
                } else {
                    callback.onError("null", 0);
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                // The base error handling runs first, then the error text and status go to the
                // caller.
                super.onDataError(error);
                callback.onError(error.toString(), error.status);
            }
        };
    }

    /**
     * 针对于用户的喜欢
     */
    public void fetchLikeList(String since, String gridType, FeedCallback callback) {
        // Passing a null userId makes the request fall back to the logged-in user's uid.
        fetchUserLikeList(null, since, gridType, callback);
    }

    /**
     * 获取用户 ( userId ) 的喜欢列表
     */
    public void fetchUserLikeList(String userId, String since, String gridType, FeedCallback callback) {
        // The request method takes gridType before since; the lambda reorders the arguments to
        // match.
        TracedTask.runNow(() -> requestUserLikeList(userId, gridType, since, callback));
    }

    private void requestUserLikeList(String userId, String gridType, String since, FeedCallback callback) {
        FeedRequest feedRequest = new FeedRequest();
        // The token is set even when empty or null, unlike removeFans2, which omits it.
        feedRequest.token = SessionManager.getInstance().getUserSession().getToken();
        // A null or empty userId falls back to the session uid.
        if (!TextUtils.isEmpty(userId)) {
            feedRequest.userId = userId;
        } else {
            feedRequest.userId = SessionManager.getInstance().getUserSession().getUid();
        }
        feedRequest.gridType = gridType;
        feedRequest.since = since;
        BCYCaller.call(BCYCaller.getService(SpaceApi.class).getUserLikeList(feedRequest), newFeedCallback(callback));
    }

    /**
     * 针对于用户的收藏夹内容
     */
    public void fetchFavorList(String since, String gridType, FeedCallback callback) {
        // As with the like list, since and gridType are swapped into the request method's order.
        TracedTask.runNow(() -> requestFavorList(gridType, since, callback));
    }

    private void requestFavorList(String gridType, String since, FeedCallback callback) {
        FeedRequest feedRequest = new FeedRequest();
        // No user id is sent; the list is the one belonging to the session token.
        feedRequest.token = SessionManager.getInstance().getUserSession().getToken();
        feedRequest.gridType = gridType;
        feedRequest.since = since;
        BCYCaller.call(BCYCaller.getService(ItemApi.class).getUserFavorList(feedRequest), newFeedCallback(callback));
    }

    /**
     * 创建搜索 Callback。
     */
    private static BCYDataCallback<SearchItemResponseData> newSearchCallback(final FeedCallback callback) {
        return new BCYDataCallback<SearchItemResponseData>() {
            @Override
            public void onDataResult(SearchItemResponseData data) {
                handleSearchData(data);
            }

            private void handleSearchData(SearchItemResponseData data) {
                // A null response or a null feedList maps to onError("null", 0); only
                // data.feedList reaches the caller.
                if (data != null && data.feedList != null) {
                    callback.onFeeds(data.feedList);
                } else {
                    callback.onError("null", 0);
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                // Same error relay as the feed callback: base handling first, then text and
                // status.
                super.onDataError(error);
                callback.onError(error.toString(), error.status);
            }
        };
    }

    /**
     * 搜索指定标签下的内容
     */
    public static void searchItems(ArrayList<String> tagList, String query, int page, int pageType, String searchId, String searchType, FeedCallback callback) {
        // The request method takes query before tagList, and the lambda reorders them.
        TracedTask.runNow(() -> requestSearch(query, tagList, page, pageType, searchId, searchType, callback));
    }

    private static void requestSearch(String query, ArrayList<String> tagList, int page, int pageType, String searchId, String searchType, FeedCallback callback) {
        SearchItemRequest searchItemRequest = new SearchItemRequest();
        searchItemRequest.token = SessionManager.getInstance().getUserSession().getToken();
        searchItemRequest.query = query;
        searchItemRequest.tagList = tagList;
        searchItemRequest.page = page;
        searchItemRequest.pageType = pageType;
        searchItemRequest.searchId = searchId;
        searchItemRequest.searchType = searchType;
        BCYCaller.call(BCYCaller.getService(SearchApi.class).searchItemByTag(searchItemRequest), newSearchCallback(callback));
    }

    // ==================== Banner 相关 ====================

    /**
     * 获取频道 Banner。
     */
    public static void fetchChannelBanners(long channelId, BannerCallback callback) {
        TracedTask.runNow(() -> requestChannelBanners(channelId, callback));
    }

    private static void requestChannelBanners(long channelId, BannerCallback callback) {
        ChannelBannerRequest request = new ChannelBannerRequest();
        request.token = SessionManager.getInstance().getUserSession().getToken();
        // The banner type is fixed, so only slides banners are requested.
        request.bannerType = "slides_banner";
        request.channelId = channelId;

        BCYCaller.call(BCYCaller.getService(ChannelApi.class).getChannelBanner(request), new BCYDataCallback<List<Banner>>() {
            @Override
            public void onDataResult(List<Banner> data) {
                handleBanners(data);
            }

            private void handleBanners(List<Banner> data) {
                if (data != null) {
                    callback.onBanners(data);
                } else {
                    // Null banner data is reported with status 1, whereas null feed data uses 0.
                    callback.onError("null", 1);
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                // Network errors carry the server status rather than the 1 used for null data.
                super.onDataError(error);
                callback.onError(error.toString(), error.status);
            }
        });
    }

    /**
     * 获取排行榜概览。
     */
    public static void fetchChannelRankBrief(long channelId, RankBriefCallback rankCallback) {
        TracedTask.runNow(() -> requestChannelRankBrief(channelId, rankCallback));
    }

    private static void requestChannelRankBrief(long channelId, RankBriefCallback callback) {
        // session_key is added unconditionally here, even for an empty token, and channel_id is
        // passed as a long.
        SimpleParamsRequest request = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("channel_id", channelId);
        BCYCaller.call(BCYCaller.getService(ItemApi.class).getChannelRankBrief(request), new BCYDataCallback<ChannelRankBrief>() {
            @Override
            public void onDataResult(ChannelRankBrief data) {
                handleBrief(data);
            }

            private void handleBrief(ChannelRankBrief data) {
                if (data != null) {
                    callback.onBrief(data);
                } else {
                    // A null brief is reported as onError("null", 1), matching the banner case.
                    callback.onError("null", 1);
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                super.onDataError(error);
                // Error text and status are relayed after the base handling, as in the other
                // callbacks.
                callback.onError(error.toString(), error.status);
            }
        });
    }
}
