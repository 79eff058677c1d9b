/*
 * Presenter that turns the detail view's requests for an item, its recommendations, recommended
 * feeds and comment pages into calls on an ItemRepository data source, and sends each callback
 * back to the DetailView. Calls share mutable state: pageIndex, a loading flag that guards feed
 * requests, the feeds collected so far, and a rank counter that runs across feed pages.
 * loadComplexRecommend also filters the complex's post tags into its recommended circles. Each
 * method first asks the patch proxy and runs its own body only when the proxy does not report the
 * call as supported.
 */
package com.garnomex.biz.item.detail.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.calvito.bcywebview.biz.main.mainpage.feed.constants.FeedRepository;
import com.garnomex.biz.item.detail.contract.DetailContract;
import com.garnomex.biz.item.detail.data.ItemDataSource;
import com.garnomex.biz.item.detail.data.ItemRepository;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.DetailRequestParam;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.base.track.entity.LogParams;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class DetailPresenterImpl implements DetailContract.DetailPresenter {
    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * Guards requestComments against overlapping feed requests. It is set there and cleared by
     * both onStart and onSuccess of the feed callback, so it blocks only until one of those runs.
     */
    private boolean loading = false;

    private DetailContract.DetailView view;
    /**
     * Feeds collected across recommended-feed pages. Each new page goes through
     * FeedRepository.filterFeeds together with this list, and what comes back is appended here.
     */
    private List<Feed> feeds = new ArrayList<>();


    /**
     * Starts at 1 and is set to 0 after a recommendation load or a feed page succeeds;
     * loadComplexRecommend and requestComments send its current value.
     */
    private int pageIndex = 1;
    /**
     * Running position across all feed pages. It advances for every returned feed, not only for
     * those that get a rank logged.
     */
    private int rankCounter = 0;

    public DetailPresenterImpl(DetailContract.DetailView view) {
        this.view = view;
    }

    /**
     * Field initializers run before the constructor body, so this is ready even though it is
     * declared after the constructor.
     */
    private ItemDataSource dataSource = new ItemRepository();

    @Override
    public void requestDetail(String itemId, DetailRequestParam param, String type, String circleId) {
        if (PatchProxy.proxy(new Object[]{itemId, param, type, circleId}, this, changeQuickRedirect, false, 6997).isSupported) {
            return;
        }
        // On success the complex is shown along with whether it came from cache, an error code
        // goes to showCommentCount, and onStart hides the loading view; notifyComplexLoaded is
        // passed as a further callback.
        dataSource.loadItem(itemId, param, type, circleId, new ItemDataSource.ItemCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(Complex complex, boolean isCache) {
                if (PatchProxy.proxy(new Object[]{complex, new Byte(isCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6990).isSupported) {
                    return;
                }
                view.showComplexDetailWithFlag(complex, isCache);

            }

            @Override
            public void onError(int e) {
                if (PatchProxy.proxy(new Object[]{new Integer(e)}, this, changeQuickRedirect, false, 6991).isSupported) {
                    return;
                }
                view.showCommentCount(e);
            }

            @Override
            public void onStart() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6992).isSupported) {
                    return;
                }
                view.hideLoadingView();
            }
        }, DetailPresenterImpl.this::notifyComplexLoaded);
    }

    private void notifyComplexLoaded(Complex complex) {
        if (PatchProxy.proxy(new Object[]{complex}, this, changeQuickRedirect, false, 7001).isSupported) {
            return;
        }
        view.showRecommendation(complex);

    }

    @Override
    public void loadComplexRecommend(String itemId, String type
            , Context context, Complex complex) {
        if (PatchProxy.proxy(new Object[]{itemId, type, context, complex}, this, changeQuickRedirect, false, 6998).isSupported) {
            return;
        }
        // With personalized recommendation switched off in the user service, neither the
        // recommendation request nor the tag filtering happens.
        if (CMC.getService(IUserService.class).isPersonalizedRecommendOff()) {
            return;
        }
        dataSource.loadRecommend(itemId, type, pageIndex, DetailPresenterImpl.this::onPageLoaded);
        List<TagDetail> recommendTags = new ArrayList<>();
        // Tag filtering runs right after the load is started, not in its callback, and complex
        // must be non-null. With no post tags, an empty list is still set as the recommended
        // circles.
        if (complex.getPost_tags() != null) {
            for (int i = 0; i < complex.getPost_tags().size(); i++) {
                TagDetail tagDetail = complex.getPost_tags().get(i);
                if (isRecommendTag(tagDetail)) {
                    recommendTags.add(tagDetail);
                }
            }
        }
        complex.setcRecommendCircle(recommendTags);
    }

    private void onPageLoaded(Complex complex) {

        if (PatchProxy.proxy(new Object[]{complex}, this, changeQuickRedirect, false, 7003).isSupported) {
            return;
        }
        view.showComplexDetail(complex);
        pageIndex = 0;
    }


    @Override
    public void requestComments(String itemId, String type, String position, boolean isComic) {
        if (PatchProxy.proxy(new Object[]{itemId, type, position, new Byte(isComic ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6999).isSupported) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        dataSource.loadRecommendFeed(itemId, type, position, pageIndex, new ItemDataSource.RecommendFeedCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(List<? extends Feed> feeds) {
                if (PatchProxy.proxy(new Object[]{feeds}, this, changeQuickRedirect, false, 6994).isSupported) {
                    return;
                }
                loading = false;
                // A null result from the filter appends nothing and the loop below runs over an
                // empty list, but showFeeds still receives null.
                List<Feed> list = FeedRepository.filterFeeds((List<Feed>) feeds, DetailPresenterImpl.this.feeds);
                if (list != null) {
                    DetailPresenterImpl.this.feeds.addAll(list);
                }
                // Example: with rankCounter at 0, a page of [rawdata_card, other, rawdata_card]
                // logs ranks 0 and 2 and leaves the counter at 3 for the next page.
                for (Feed feed : list != null ? list : new ArrayList<Feed>()) {
                    if (TextUtils.equals(feed.getTl_type(), "rawdata_card")) {
                        feed.setExtLogParams(new LogParams().put("rank", rankCounter));
                    }
                    rankCounter++;
                }
                view.showFeeds(list, isComic);
                pageIndex = 0;
            }

            @Override
            public void onStart() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6993).isSupported) {
                    return;
                }
                loading = false;
            }
        });
    }

    @Override
    public void requestRecommendPage(String type, String id, int orderBy, int pageIndex) {
        if (PatchProxy.proxy(new Object[]{type, id, new Integer(orderBy), new Integer(pageIndex)}, this, changeQuickRedirect, false, 7000).isSupported) {
            return;
        }
        // The pageIndex parameter shadows the field here; a caller passing 0 gets no request and
        // no view callback.
        if (pageIndex == 0) {
            return;
        }
        dataSource.loadComments(pageIndex, type, id, orderBy, new ItemDataSource.CommentCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(List<? extends DetailComment> detailComments) {
                if (PatchProxy.proxy(new Object[]{detailComments}, this, changeQuickRedirect, false, 6995).isSupported) {
                    return;
                }
                // The raw List cast lets the DetailComment list reach showComments, and the
                // requested type is passed along with it.
                view.showComments((List) detailComments, type);
            }

            @Override
            public void onStart() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6996).isSupported) {
                    return;
                }
                view.showLoadingView();
            }
        });

    }

    /**
     * Keeps a tag whose type is "event", or whose post_count parses as an integer above 10: "11"
     * keeps it, while "10" or an empty count does not. A non-numeric or overflowing count, or a
     * null tag, throws inside the try, is printed and yields false.
     */
    private boolean isRecommendTag(TagDetail tagDetail) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tagDetail}, this, changeQuickRedirect, false, 7002);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        try {
            // event 类型直接保留，其余按投稿数筛选
            if ("event".equals(tagDetail.getType())) {
                return true;
            }
            if (!TextUtils.isEmpty(tagDetail.getPost_count()) && Integer.valueOf(tagDetail.getPost_count()) > 10) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
