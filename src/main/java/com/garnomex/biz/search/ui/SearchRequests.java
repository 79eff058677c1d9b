/*
 * Builds and sends the search network requests, and formats follower text for user results. Each
 * search method puts the query, a page or offset, search_id from searchContext, search_type from
 * SearchTrack.Companion.getRequestId() and the session token into a SimpleParamsRequest. It then
 * passes the Call to BCYCaller.call. Every search except autocomplete goes through wrapCallback,
 * which forwards results to the caller and reports success, failure and elapsed time to
 * SearchMonitor under a result type string.
 */
package com.garnomex.biz.search.ui;

import android.text.TextUtils;

import com.garnomex.biz.search.R;
import com.garnomex.biz.search.api.SearchApiV2;
import com.garnomex.biz.search.api.SearchRealNameData;
import com.garnomex.biz.search.track.SearchTrack;
import com.garnomex.biz.search.ui.content.SearchFeedResponse;
import com.garnomex.biz.search.ui.hashtag.HashtagResultResponse;
import com.garnomex.biz.search.ui.result.TeamSearchResponse;
import com.garnomex.biz.search.ui.user.SearchUserResponse;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.CollectionSearchResult;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.model.Utags;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.settings.remote.SearchSettings;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class SearchRequests {
    public static ChangeQuickRedirect redirect;

    /**
     * Used when the staggered grid is on and the remote limit setting is not positive.
     */
    private final static int DEFAULT_LIMIT = 20;
    private final static String GRID_TYPE_DOUBLE_FALL = "double_fall";

    public static void searchAllContent(String keyword,int page,String searchContext,String category ,final BCYDataCallback<SearchFeedResponse> callback) {
        if (PatchProxy.proxy(new Object[]{keyword, new Integer(page), searchContext, category, callback}, null, redirect, true, 11987).isSupported) {
            return;
        }
        SimpleParamsRequest simpleParamsRequest =  SimpleParamsRequest
                .create()
                .addParams("query", keyword)
                .addParams("p", page)
                .addParams("search_id", searchContext)
                .addParams("search_type", SearchTrack.Companion.getRequestId())
                .addParams(SearchApiV2.CATEGORY_KEY,category)
                .addParams("session_key",SessionManager.getInstance().getUserSession().getToken());
        // A nonzero value from a_2.O(true) switches the request to the staggered grid, which adds
        // limit and grid_type.
        boolean isStaggered = com.bytedance.dataplatform.experiment.a_2.O(true).intValue() != 0;
        if (isStaggered) {
            int limit = BcySettings.get(SearchSettings.class).getLimitCount();
            // Example: a setting of 30 sends limit 30, while 0 or a negative value sends the
            // default 20.
            simpleParamsRequest.addParams("limit",limit > 0 ? limit : DEFAULT_LIMIT)
                    .addParams("grid_type",GRID_TYPE_DOUBLE_FALL);
        }
        // Results and timing are reported under the type all.
        BCYCaller.call(BCYCaller.createService(CommonSearchApi.class).searchContentV2(
                simpleParamsRequest
        ),wrapCallback(callback,"all"));
    }

    public static void searchCircle2(String keyword, int offset, String searchContext, BCYDataCallback<HashtagResultResponse> callback) {
        if (PatchProxy.proxy(new Object[]{keyword, new Integer(offset), searchContext, callback}, null, redirect, true, 11985).isSupported) {
            return;
        }
        // Unlike the other searches, paging goes in the offset parameter, and results are reported
        // under tag.
        BCYCaller.call(BCYCaller.createService(CommonSearchApi.class).searchCircle(
                SimpleParamsRequest
                        .create()
                        .addParams("session_key",SessionManager.getInstance().getUserSession().getToken())
                        .addParams(CommonSearchApi.OFFSET_KEY, offset)
                        .addParams("search_id", searchContext)
                        .addParams("search_type", SearchTrack.Companion.getRequestId())
                        .addParams("query", keyword)
        ),wrapCallback(callback,"tag"));
    }

    public static void searchGroup2(String keyword,
                                   int page, String searchContext, final BCYDataCallback<TeamSearchResponse> callback) {
        if (PatchProxy.proxy(new Object[]{keyword, new Integer(page), searchContext, callback}, null, redirect, true, 11988).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(CommonSearchApi.class).searchGroup(
                SimpleParamsRequest
                        .create()
                        .addParams("query", keyword)
                        .addParams("p", page)
                        .addParams("search_id", searchContext)
                        .addParams("search_type", SearchTrack.Companion.getRequestId())
                        .addParams("session_key",SessionManager.getInstance().getUserSession().getToken())
        ),wrapCallback(callback,"group"));
    }

    public static void searchCollection2(String keyword,
                                       int page, String searchContext, BCYDataCallback<CollectionSearchResult> callback) {
        if (PatchProxy.proxy(new Object[]{keyword, new Integer(page), searchContext, callback}, null, redirect, true, 11989).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(CommonSearchApi.class).searchCollection(
                SimpleParamsRequest
                        .create()
                        .addParams("query", keyword)
                        .addParams("p", page)
                        .addParams("search_id", searchContext)
                        .addParams("search_type", SearchTrack.Companion.getRequestId())
                        .addParams("session_key",SessionManager.getInstance().getUserSession().getToken())
        ), wrapCallback(callback,"collection"));
    }

    public static void searchUser2(String keyword,
                                  int offset, int limit, String searchContext,
                                  final BCYDataCallback<SearchUserResponse> callback) {
        if (PatchProxy.proxy(new Object[]{keyword, new Integer(offset), new Integer(limit), searchContext, callback}, null, redirect, true, 11991).isSupported) {
            return;
        }
        // The offset argument is sent under the p key, where the other searches send a page
        // number.
        SimpleParamsRequest simpleParamsRequest = SimpleParamsRequest
                        .create()
                        .addParams("query", keyword)
                        .addParams("p", offset)
                        .addParams("search_id", searchContext)
                        .addParams("search_type", SearchTrack.Companion.getRequestId())
                        .addParams("session_key",SessionManager.getInstance().getUserSession().getToken());
        // A limit of zero or less leaves the parameter out.
        if (limit > 0) {
            simpleParamsRequest
                    .addParams("limit",limit);
        }
        BCYCaller.call(BCYCaller.createService(CommonSearchApi.class).searchUser(
                simpleParamsRequest
        ),wrapCallback(callback,"user"));
    }

    public static void autoComplete2(String keyword, final BCYDataCallback<List<SearchRealNameData>> callback){
        if (PatchProxy.proxy(new Object[]{keyword, callback}, null, redirect, true, 11986).isSupported) {
            return;
        }
        // The caller's callback is passed unwrapped, so autocomplete results are not reported to
        // SearchMonitor.
        BCYCaller.call(BCYCaller.createService(SearchApiV2.class).autoComplete(
                SimpleParamsRequest
                        .create()
                        .addParams("query", keyword)
                        .addParams("session_key",SessionManager.getInstance().getUserSession().getToken())
        ),callback);
    }


    /**
     * 获取关注者的文本
     */
    public static String formatFollowerText(UserDetail userDetail) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userDetail}, null, redirect, true, 11984);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Stays 0 if reading or converting the follower value throws.
        int followNum = 0;
        try {
            followNum = Integer.valueOf(userDetail.getFollower());
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder tagText = new StringBuilder();
        List<Utags> tags = userDetail.getUtags();
        // Example: tags A and B give "A B " with a trailing space, which selects the
        // follower-and-tag format. No tags give an empty string and the count-only format.
        if (tags != null) {
            for (Utags tag : tags) {
                tagText.append(tag.getUt_name()).append(" ");
            }
        }

        String tagStr = tagText.toString();
        if (TextUtils.isEmpty(tagStr)) {
            return String.format(App.context().getString(R.string.search_user_follower_cnt), String.valueOf(followNum));
        } else {
            return String.format(App.context().getString(R.string.search_user_follower_tag), String.valueOf(followNum), tagStr);
        }
    }

    /**
     * Wraps a callback so that its outcome is also reported to SearchMonitor under resultType;
     * delegate may be null.
     */
    private static <T> BCYDataCallback<T> wrapCallback(final BCYDataCallback<T> delegate, final String resultType){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{delegate, resultType}, null, redirect, true, 11990);
        if (result.isSupported) {
            return (BCYDataCallback<T>) result.result;
        }
        // Captured when the wrapper is built, just before BCYCaller.call runs, so the reported
        // time starts right before the request is sent.
        final long startTime = System.currentTimeMillis();
        return new BCYDataCallback<T>() {
            public static ChangeQuickRedirect redirect;

            @Override
            public void onDataResult(T data) {
                if (PatchProxy.proxy(new Object[]{data}, this, redirect, false, 11983).isSupported) {
                    return;
                }
                // The delegate runs before reporting, so its own handling time is included in the
                // elapsed time.
                if(delegate != null){
                    delegate.onDataResult(data);
                }
                SearchMonitor.reportSearchSuccess(resultType);
                SearchMonitor.reportSearchTime(resultType,System.currentTimeMillis()-startTime);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, redirect, false, 11982).isSupported) {
                    return;
                }
                // The base onDataError runs before the delegate sees the error.
                super.onDataError(error);
                if(delegate != null){
                    delegate.onDataError(error);
                }
                // Only BCYDataError failures are reported, with their status and an empty message;
                // other network errors, and the elapsed time on failure, are not reported.
                if(error instanceof BCYDataError){
                    SearchMonitor.reportSearchFail(resultType,error.status,"");
                }
            }
        };
    }
}
