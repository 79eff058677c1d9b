/*
 * Handles the item-detail network calls: fetching an item's detail, its related items, comments,
 * recommended users and recommended feed, and liking or unliking items, comments and replies. Each
 * static method builds a request that carries the current session token, gets an API service
 * through BCYCaller and passes the call and a callback to BCYCaller.call. CachingCallback sits
 * between a detail fetch and the caller's callback. It forwards the result first, then on the I/O
 * handler stores the item in memory and in a key-value store, and may warm the image disk cache.
 * The like callbacks announce success on the EventBus and log tracking events. Each like or unlike
 * error path either offers a retry through NetErrorHandler or shows a failure toast.
 */
package com.garnomex.biz.item.network;

import android.text.TextUtils;

import com.calvito.bcywebview.api.BCYUserApi;
import com.calvito.bcywebview.utils.http.NetUtils;
import com.garnomex.biz.base.R;
import com.garnomex.biz.item.detail.data.ArticleCache;
import com.garnomex.biz.item.detail.utils.ItemDetailTracker;
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder;
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.DetailRequestParam;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.FeedRequest;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.model.RecommendUser;
import com.garnomex.commonbiz.net.NetErrorHandler;
import com.garnomex.commonbiz.service.feed.service.IFeedService;
import com.garnomex.commonbiz.service.model.LikeEvent;
import com.garnomex.commonbiz.service.model.LinkInfo;
import com.garnomex.commonbiz.service.model.NamedFlag;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.settings.remote.DetailSettings;
import com.garnomex.commonbiz.settings.remote.FeedSettings;
import com.garnomex.design.toast.MyToast;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.handler.BcyHandlers;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.utils.BCYGson;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class ItemNetwork {
    /**
     * Passed to every PatchProxy.proxy guard in this file. When a guard reports isSupported, the
     * method returns without doing its own work; shouldPrefetchImages instead returns the result
     * the guard supplies.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * String values for the sort argument of fetchItemComments, which sends that argument
     * unchanged as the sort parameter.
     */
    public static final String SORT_TIME = "time";
    public static final String SORT_HOT = "hot";

    /**
     * ItemDataCallback that forwards results and errors to an optional delegate and, after
     * forwarding, caches non-null results off the calling thread. With the no-argument constructor
     * the delegate is null, so only the caching happens.
     */
    public static class CachingCallback extends ItemDataCallback {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The store is wiped only when it already holds more than this many entries. Because the
         * wipe happens before the put, the store can briefly hold 1001 entries.
         */
        private static final int MAX_CACHE_COUNT = 1000;
        private ItemDataCallback delegate;

        @Override
        public void onDataResult(Complex complex) {
            // Has no guard of its own and goes straight to dispatchResult, which has one.
            dispatchResult(complex);
        }

        public CachingCallback() {
        }

        public CachingCallback(ItemDataCallback delegate) {
            this.delegate = delegate;
        }

        public void dispatchResult(Complex complex) {
            if (PatchProxy.proxy(new Object[]{complex}, this, changeQuickRedirect, false, 8990).isSupported) {
                return;
            }
            // The delegate is told first, so the caller gets the data before any caching work
            // starts.
            if (delegate != null) {
                delegate.onDataResult(complex);
            }

            // A null result still reaches the delegate but is never cached. Posting to the I/O
            // handler keeps JSON serialisation, storage writes and image prefetch off the thread
            // that delivered the result.
            if (complex != null) {
                BcyHandlers.io().post(() -> cacheItemAsync(complex));
            }
        }

        private void cacheItemAsync(Complex complex) {
            if (PatchProxy.proxy(new Object[]{complex}, this, changeQuickRedirect, false, 8988).isSupported) {
                return;
            }
            // The cache key is the item's own id; cacheItem drops the result when that id is
            // empty.
            cacheItem(complex.getItem_id(), complex);
        }

        @Override
        public void onDataError(BCYNetError error) {
            if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 8991).isSupported) {
                return;
            }
            // Errors are only forwarded; nothing is cached or removed on failure.
            if (delegate != null) {
                delegate.onDataError(error);
            }
        }

        private void cacheItem(String itemId, Complex complex) {
            if (PatchProxy.proxy(new Object[]{itemId, complex}, this, changeQuickRedirect, false, 8989).isSupported) {
                return;
            }
            // All caching is off unless the remote detail-preload setting is exactly 1. Any other
            // value skips the memory cache, the stored copy and the image prefetch.
            if (BcySettings.get(DetailSettings.class).getDetailDataPreload() != 1) {
                return;
            }
            if (TextUtils.isEmpty(itemId)) {
                return;
            }
            // Each item is kept twice: in the in-memory ArticleCache, and as a JSON string in the
            // item_detail_cache key-value store under the same id.
            ArticleCache.getInstance().putComplex(itemId, complex);
            String complexStr = BCYGson.get().toJson(complex);
            // Example: with 1001 stored entries, count is above 1000, so the whole store is
            // cleared and this put leaves 1 entry. With exactly 1000 entries nothing is cleared,
            // and the store grows to 1001 if itemId is new.
            long count = KV.withID("item_detail_cache").getCount();
            if (count > MAX_CACHE_COUNT) {
                KV.withID("item_detail_cache").clear();
            }
            KV.withID("item_detail_cache").put(itemId, complexStr);
            // Images are prefetched only on Wi-Fi, only when shouldPrefetchImages returns false,
            // and only when the experiment value read here is 1. Articles, and items with a null
            // or empty multi list, stop here after being cached.
            if (NetUtils.isWifi(App.context()) && !shouldPrefetchImages() && com.bytedance.dataplatform.experiment.a_2.t(true) == 1) {
                if(TextUtils.equals(complex.getType(), "article")){
                    return;
                }
                // HeightRemain starts at the full real screen height, and each image's height,
                // scaled to screen width, is subtracted from it.
                int HeightRemain = UIUtils.getRealScreenHeight(App.context());
                int realScreenWidth = UIUtils.getRealScreenWidth(App.context());
                List<Multi> multi = complex.getMulti();
                if (multi == null || multi.size() == 0) {
                    return;
                }
                // Prefetch images until about one screen height is covered
                for (int i = 0; i < multi.size() && HeightRemain >= 0; i++) {
                    // Example: on a 1080x2340 screen, a 540x800 image scales by 2 and uses 1600
                    // px, leaving 740. A following 1080x1000 image scales by 1 and leaves -260, so
                    // both are fetched and the loop then stops. A width of 0 or less uses scale 1,
                    // which avoids dividing by zero.
                    float fitScale = multi.get(i).getW() <= 0 ? 1 : (float) realScreenWidth / (float) multi.get(i).getW();
                    HeightRemain = (int) (HeightRemain - multi.get(i).getH() * fitScale);
                    XImageLoader.getInstance().fetchToDiskCache(multi.get(i).getPath());
                }
            }
        }

        /**
         * True only when the new-user structure value is 1 and feed cover preload is enabled.
         * cacheItem prefetches images only when this returns false.
         */
        private boolean shouldPrefetchImages() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8987);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            boolean config = BcySettings.get(FeedSettings.class).isFeedCoverPreloadEnabled();
            return NewUserStructureHolder.INSTANCE.getNewUserStructure() == 1 && config;
        }
    }

    /**
     * Same as fetchItemDetailWithParams with no order_type and no item_offset.
     */
    public static void fetchItemDetail(String itemId, DetailRequestParam detailRequestParam,
                                       ItemDataCallback callback) {
        if (PatchProxy.proxy(new Object[]{itemId, detailRequestParam, callback}, null, changeQuickRedirect, true, 9000).isSupported) {
            return;
        }
        fetchItemDetailWithParams(itemId, detailRequestParam, null, null, callback);
    }

    /**
     * Always sends session_key and item_id. offsetType travels as order_type and offsetId as
     * item_offset, each only when non-null. The author, type and collection fields are sent only
     * when detailRequestParam is present. Pass a CachingCallback to have the result cached as
     * well.
     */
    public static void fetchItemDetailWithParams(String itemId, DetailRequestParam detailRequestParam, String offsetType, String offsetId, ItemDataCallback callback) {
        if (PatchProxy.proxy(new Object[]{itemId, detailRequestParam, offsetType, offsetId, callback}, null, changeQuickRedirect, true, 8997).isSupported) {
            return;
        }
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("item_id", itemId);
        if (offsetType != null) {
            request.addParams("order_type", offsetType);
        }
        if (offsetId != null) {
            request.addParams("item_offset", offsetId);
        }
        if (detailRequestParam != null) {
            request.addParams("post_user_id", detailRequestParam.getAuthorId());
            request.addParams("type", detailRequestParam.getType());
            request.addParams("collection_id", detailRequestParam.getCollectionId());
            request.addParams("collection_item_ctime", detailRequestParam.getCollectionItemCtime());
            request.addParams("collection_item_ot", detailRequestParam.getCollectionItemOt());
        }
        ItemApi itemApi = BCYCaller.getService(ItemApi.class);
        BCYCaller.call(itemApi.getItemDetailV2(request), callback);
    }

    /**
     * firstEnter is copied into both firstEnter and relativeFirstEnter. coverThumbType is set only
     * when non-null; otherwise FeedRequest keeps its own default. instantLog comes from the feed
     * service obtained through CMC.
     */
    public static void fetchItemRelative(String itemId, Integer coverThumbType, int firstEnter, BCYDataCallback<Complex> callback) {
        if (PatchProxy.proxy(new Object[]{itemId, coverThumbType, new Integer(firstEnter), callback}, null, changeQuickRedirect, true, 9002).isSupported) {
            return;
        }
        FeedRequest request = new FeedRequest();
        request.token = SessionManager.getInstance().getUserSession().getToken();
        request.itemId = itemId;
        if (coverThumbType != null) {
            request.coverThumbType = coverThumbType;
        }
        request.firstEnter = firstEnter;
        request.relativeFirstEnter = firstEnter;
        request.instantLog = CMC.getService(IFeedService.class).getInstantLog();

        ItemApi itemApi = BCYCaller.getService(ItemApi.class);
        BCYCaller.call(itemApi.getItemRelative(request), callback);
    }

    /**
     * isCancel true removes the item's like and false adds it. On success a LikeEvent is posted,
     * and for a new like only, a like/item tracking event is logged, through trackHandler when one
     * is given. On error NetErrorHandler receives a lambda that reruns this whole method with the
     * same arguments.
     */
    public static void toggleItemLike(boolean isCancel, String itemId, String itemType, ITrackHandler trackHandler) {
        if (PatchProxy.proxy(new Object[]{new Byte(isCancel ? (byte) 1 : (byte) 0), itemId, itemType, trackHandler}, null, changeQuickRedirect, true, 8993).isSupported) {
            return;
        }
        BCYDataCallback<String> callback = new BCYDataCallback<String>() {
            @Override
            public void onDataResult(String data) {
                onItemLiked(data);
            }

            public void onItemLiked(String data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 8976).isSupported) {
                    return;
                }
                // The third LikeEvent argument is the state after the call: true after a like,
                // false after a cancel.
                EventBus.getDefault().post(new LikeEvent(itemId, itemType, !isCancel));

                if (!isCancel) {
                    Event event = Event.create("like").addParams("like_type", "item");
                    if (trackHandler != null) {
                        EventLogger.log(trackHandler, event);
                    } else {
                        EventLogger.log(event);
                    }
                }
                // Reported as 1 on success for both like and cancel; the error path reports
                // error.status instead.
                ItemDetailTracker.reportItemLike(1);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 8975).isSupported) {
                    return;
                }
                NetErrorHandler.handleError(null, error, () -> {
                    toggleItemLike(isCancel, itemId, itemType, trackHandler);
                    return Unit.INSTANCE;
                });
                ItemDetailTracker.reportItemLike(error.status);
            }
        };

        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("item_id", itemId)
                .addParams("item_type", itemType);

        // session_key is left out when nobody is logged in, unlike the comment and reply methods,
        // which always send it.
        if (SessionManager.getInstance().isLogin()) {
            request.addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        }

        // The item like endpoints use a service from createService, whereas the comment and reply
        // methods use getService.
        if (isCancel) {
            BCYCaller.call(BCYCaller.createService(com.calvito.bcywebview.net.ItemApi.class).cancelPostLike(request), callback);

        } else {
            BCYCaller.call(BCYCaller.createService(com.calvito.bcywebview.net.ItemApi.class).doPostLike(request), callback);
            // Only a new like reports click_praise. It is reported as soon as the call is issued,
            // whatever the outcome; cancels report nothing.
            BcyGuardSecurity.reportEvent("click_praise");
        }
    }

    /**
     * Likes the comment replyId under itemId. Success posts NamedFlag(itemId, replyId, true) and
     * logs a like/comment event. An error offers a retry that repeats this method with the same
     * arguments. click_praise is reported as soon as the call is issued, before any result.
     */
    public static void likeComment3(String itemId, String replyId, ITrackHandler trackHandler) {
        if (PatchProxy.proxy(new Object[]{itemId, replyId, trackHandler}, null, changeQuickRedirect, true, 8992).isSupported) {
            return;
        }
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("item_id", itemId)
                .addParams("reply_id", replyId);
        com.calvito.bcywebview.net.ItemApi itemApi = BCYCaller.getService(com.calvito.bcywebview.net.ItemApi.class);
        BCYCaller.call(itemApi.likeComment(request), new BCYDataCallback<String>() {
            @Override
            public void onDataResult(String data) {
                onCommentLiked(data);
            }

            public void onCommentLiked(String data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 8979).isSupported) {
                    return;
                }
                EventBus.getDefault().post(new NamedFlag(itemId, replyId, true));
                Event event = Event.create("like").addParams("like_type", "comment");
                if (trackHandler != null) {
                    EventLogger.log(trackHandler, event);
                } else {
                    EventLogger.log(event);
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 8978).isSupported) {
                    return;
                }
                // The base onDataError runs before the retry prompt, and the same order is used in
                // the reply and cancel callbacks below.
                super.onDataError(error);
                NetErrorHandler.handleError(null, error, () -> {
                    likeComment3(itemId, replyId, trackHandler);
                    return Unit.INSTANCE;
                });
            }
        });
        BcyGuardSecurity.reportEvent("click_praise");
    }

    /**
     * Mirrors likeComment3 without tracking. Success posts NamedFlag with false, and failure shows
     * the operation_fail toast instead of offering a retry.
     */
    public static void cancelLikeComment3(String itemId, String replyId) {
        if (PatchProxy.proxy(new Object[]{itemId, replyId}, null, changeQuickRedirect, true, 9001).isSupported) {
            return;
        }
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("item_id", itemId)
                .addParams("reply_id", replyId);
        com.calvito.bcywebview.net.ItemApi itemApi = BCYCaller.getService(com.calvito.bcywebview.net.ItemApi.class);
        BCYCaller.call(itemApi.cancelLikeComment(request), new BCYDataCallback<String>() {
            @Override
            public void onDataResult(String data) {
                onCommentLikeCancelled(data);
            }

            public void onCommentLikeCancelled(String data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 8981).isSupported) {
                    return;
                }
                EventBus.getDefault().post(new NamedFlag(itemId, replyId, false));
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 8980).isSupported) {
                    return;
                }
                super.onDataError(error);
                MyToast.show(App.context(), App.context().getString(R.string.operation_fail));
            }
        });
    }

    /**
     * Likes the reply replyId under comment commentId, sending both ids. Success posts a LinkInfo
     * whose fourth argument true marks the reply liked; the fifth argument is true here and in
     * cancelLikeReply2. Unlike likeComment3, this method does not report click_praise.
     */
    public static void likeReply2(String itemId, String commentId, String replyId, ITrackHandler trackHandler) {
        if (PatchProxy.proxy(new Object[]{itemId, commentId, replyId, trackHandler}, null, changeQuickRedirect, true, 8996).isSupported) {
            return;
        }
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("item_id", itemId)
                .addParams("reply_id", replyId)
                .addParams("comment_id", commentId);
        com.calvito.bcywebview.net.ItemApi itemApi = BCYCaller.getService(com.calvito.bcywebview.net.ItemApi.class);
        BCYCaller.call(itemApi.likeReply(request), new BCYDataCallback<String>() {
            @Override
            public void onDataResult(String data) {
                onReplyLiked(data);
            }

            public void onReplyLiked(String data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 8984).isSupported) {
                    return;
                }
                EventBus.getDefault().post(new LinkInfo(itemId, replyId, commentId, true, true));
                Event event = Event.create("like").addParams("like_type", "reply");
                if (trackHandler != null) {
                    EventLogger.log(trackHandler, event);
                } else {
                    EventLogger.log(event);
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 8982).isSupported) {
                    return;
                }
                super.onDataError(error);
                NetErrorHandler.handleError(null, error, () -> {
                    likeReply2(itemId, commentId, replyId, trackHandler);
                    return Unit.INSTANCE;
                });
            }
        });
    }

    /**
     * Sends the same parameters as likeReply2 to cancelLikeReply. Success posts LinkInfo with the
     * fourth argument false, and failure shows the operation_fail toast rather than offering a
     * retry.
     */
    public static void cancelLikeReply2(String itemId, String commentId, String replyId) {
        if (PatchProxy.proxy(new Object[]{itemId, commentId, replyId}, null, changeQuickRedirect, true, 8999).isSupported) {
            return;
        }
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("item_id", itemId)
                .addParams("reply_id", replyId)
                .addParams("comment_id", commentId);
        com.calvito.bcywebview.net.ItemApi itemApi = BCYCaller.getService(com.calvito.bcywebview.net.ItemApi.class);
        BCYCaller.call(itemApi.cancelLikeReply(request), new BCYDataCallback<String>() {
            @Override
            public void onDataResult(String data) {
                onReplyLikeCancelled(data);
            }

            public void onReplyLikeCancelled(String data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 8986).isSupported) {
                    return;
                }
                EventBus.getDefault().post(new LinkInfo(itemId, replyId, commentId, false, true));
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 8985).isSupported) {
                    return;
                }
                super.onDataError(error);
                MyToast.show(App.context(), App.context().getString(R.string.operation_fail));
            }
        });
    }

    /**
     * Requests recommended users with type 3 and source item for uid. When getService returns null
     * no request is made and the callback is never invoked.
     */
    public static void fetchRecommendUsers(long uid, BCYDataCallback<List<RecommendUser>> callback) {
        if (PatchProxy.proxy(new Object[]{new Long(uid), callback}, null, changeQuickRedirect, true, 8994).isSupported) {
            return;
        }
        BCYUserApi itemApi = BCYCaller.getService(BCYUserApi.class);
        if (itemApi != null) {
            BCYCaller.call(itemApi.getRecommendUserList(SimpleParamsRequest.create()
                    .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                    .addParams("type", Integer.valueOf(3))
                    .addParams("uid", Long.valueOf(uid))
                    .addParams("source", "item")), callback);
        }
    }

    /**
     * page is sent as p and sort is sent unchanged. limit is sent only when perPage is above 0, so
     * 0 or a negative value omits it. A null service means no request and no callback.
     */
    public static void fetchItemComments(String item_id, int page, String sort, int perPage, BCYDataCallback<List<DetailComment>> callback) {
        if (PatchProxy.proxy(new Object[]{item_id, new Integer(page), sort, new Integer(perPage), callback}, null, changeQuickRedirect, true, 8998).isSupported) {
            return;
        }
        ItemApi itemApi = BCYCaller.getService(ItemApi.class);
        if (itemApi != null) {
            SimpleParamsRequest request = SimpleParamsRequest.create()
                    .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                    .addParams("item_id", item_id)
                    .addParams("p", Integer.valueOf(page))
                    .addParams("sort", sort);
            if (perPage > 0) {
                request.addParams("limit", Integer.valueOf(perPage));
            }
            BCYCaller.call(itemApi.getItemReply(request), callback);
        }
    }

    /**
     * Unlike fetchItemRelative, firstEnter is set only as relativeFirstEnter and coverThumbType is
     * never set. A null service means no request and no callback.
     */
    public static void fetchRecommendFeed(String itemId, int firstEnter, BCYDataCallback<List<Feed>> callback) {
        if (PatchProxy.proxy(new Object[]{itemId, new Integer(firstEnter), callback}, null, changeQuickRedirect, true, 8995).isSupported) {
            return;
        }
        ItemApi itemApi = BCYCaller.getService(ItemApi.class);

        if (itemApi != null) {
            FeedRequest request = new FeedRequest();
            request.token = SessionManager.getInstance().getUserSession().getToken();
            request.itemId = itemId;
            request.instantLog = CMC.getService(IFeedService.class).getInstantLog();
            request.relativeFirstEnter = firstEnter;

            BCYCaller.call(itemApi.getRecommendFeed(request), callback);
        }
    }
}
