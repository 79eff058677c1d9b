/*
 * Declares the detail page's view and presenter pair: the presenter methods request a detail item,
 * recommendations, comments and recommend pages, and the view methods show a detail item,
 * recommendations, comments, feeds, the comment count and a loading state.
 */
package com.garnomex.biz.item.detail.contract;

import android.content.Context;

import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.DetailRequestParam;
import com.garnomex.commonbiz.model.Feed;

import java.util.List;

public interface DetailContract {
    interface DetailView extends BaseView {
        void showComplexDetail(Complex complexDetailDataBean);

        void showRecommendation(Complex recResult);

        void showComments(List<DetailComment> comments, String comment_type);

        /**
         * The isRefresh flag tells the view whether the feeds should replace the shown list or be
         * added to it.
         */
        void showFeeds(List<Feed> feeds, boolean isRefresh);

        void showLoadingView();

        void hideLoadingView();

        void showCommentCount(int commentCount);

        /**
         * Works like showComplexDetail, with an extra flag telling whether the Complex was read
         * from cache.
         */
        void showComplexDetailWithFlag(Complex complexDetailDataBean, boolean fromCache);
    }

    interface DetailPresenter extends BasePresenter {
        /**
         * 请求详情页的complex
         *
         * @param requestParam 请求详情页的参数
         */
        void requestDetail(String typeName, DetailRequestParam requestParam, String commentId, String action);

        void loadComplexRecommend(String type, String detail, Context ctx, Complex item);

        void requestComments(String uid, String iid, String type, boolean isReply);

        /**
         * The page index and the total page count are passed along with the page, so the
         * implementation can tell how far paging has gone.
         */
        void requestRecommendPage(String detail, String page, int pageIndex, int totalPage);
    }


}
