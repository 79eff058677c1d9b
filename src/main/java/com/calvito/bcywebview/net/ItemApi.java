/*
 * Declares the item endpoints as retrofit2 POST methods, each sending its request object as the
 * body. They cover detail, comments and replies, favorites, likes, groups, rankings, sharing and
 * user info. Most return a Call typed as BaseDataResponse. Four return Call<String> and leave
 * parsing to the caller, and two return a coroutine Deferred for the favorite endpoints. A Call is
 * sent only when it is executed or enqueued.
 */
package com.calvito.bcywebview.net;

import com.garnomex.commonbiz.model.ChannelRankBrief;
import com.garnomex.commonbiz.model.CommentRequest;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.CyxUserInfo;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.FeedRequest;
import com.garnomex.commonbiz.model.RankType;
import com.garnomex.commonbiz.model.ReplyCommentRequest;
import com.garnomex.commonbiz.model.UploadResult;
import com.garnomex.commonbiz.model.publish.PushAskRequest;
import com.garnomex.lib.net.request.BaseRequest;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Path;

import java.util.List;

import kotlinx.coroutines.Deferred;

public interface ItemApi {

    @POST("/apiv2/item/detail")
    Call<BaseDataResponse<Complex>> getItemDetail(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * Raw String body: the caller must parse the item type itself.
     */
    @POST("/apiv2/item/getItemType")
    Call<String> getItemType(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/reply/getonereplydata")
    Call<String> getSingleReply(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * Like getItemType and getSingleReply, the comment list comes back unparsed as a String.
     */
    @POST("/apiv2/item/comment/commentlist")
    Call<String> getCommentList(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * 删除吐槽评论
     *
     * @param simpleParamsRequest 请求参数
     * */
    @POST("/apiv2/item/reply/deletereply")
    Call<BaseDataResponse<String>> deleteComment(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * 删除回复评论
     *
     * @param simpleParamsRequest 请求参数
     */
    @POST("/apiv2/item/comment/deletereplycomment")
    Call<BaseDataResponse<String>> deleteReplyComment(@Body SimpleParamsRequest simpleParamsRequest);


    /**
     * Takes a FeedRequest rather than a SimpleParamsRequest and returns a list of Feed entries.
     */
    @POST("/apiv2/item/favor/itemlist")
    Call<BaseDataResponse<List<Feed>>> getUserFavorList(@Body FeedRequest feedRequest);

    @POST("/apiv2/item/favor/add")
    Call<BaseDataResponse<String>> addFavor(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * Same endpoint as addFavor, returned as a kotlinx Deferred for coroutine callers who await it
     * instead of handling a Call.
     */
    @POST("/apiv2/item/favor/add")
    Deferred<BaseDataResponse<String>> addFavorAsync(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/favor/delete")
    Call<BaseDataResponse<String>> deleteFavor(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * Coroutine counterpart of deleteFavor on the same endpoint.
     */
    @POST("/apiv2/item/favor/delete")
    Deferred<BaseDataResponse<String>> deleteFavorAsync(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/del")
    Call<BaseDataResponse<String>> deletePost(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/group/add")
    Call<BaseDataResponse<UploadResult>> publishAddGroupV2(@Body PushAskRequest pushAskGroupRequest);

    /**
     * The data part is typed Void, so only the response's other fields carry information.
     */
    @POST("/apiv2/item/group/del")
    Call<BaseDataResponse<Void>> deleteGroupV2(@Body BaseRequest baseRequest);


    /**
     * Sends a CommentRequest and returns the created DetailComment; doReplyComment uses a
     * ReplyCommentRequest and a separate endpoint but has the same result type.
     */
    @POST("/apiv2/item/reply/doreply")
    Call<BaseDataResponse<DetailComment>> doComment(@Body CommentRequest simpleParamsRequest);

    @POST("/apiv2/item/reply/doreplylike")
    Call<BaseDataResponse<String>> likeComment(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/reply/cancelreplylike")
    Call<BaseDataResponse<String>> cancelLikeComment(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/comment/doreplycomment")
    Call<BaseDataResponse<DetailComment>> doReplyComment(@Body ReplyCommentRequest simpleParamsRequest);

    @POST("/apiv2/item/comment/doreplycommentlike")
    Call<BaseDataResponse<String>> likeReply(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/comment/cancelreplycommentlike")
    Call<BaseDataResponse<String>> cancelLikeReply(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * The path is placed under /apiv2, so a path of "abc" posts to /apiv2/abc, and the answer
     * comes back as an unparsed String.
     */
    @POST("/apiv2/{path}")
    Call<String> replyUpLoadToken(@Body SimpleParamsRequest simpleParamsRequest, @Path("path") String path);

    /**
     * Unlike replyUpLoadToken, the path sits at the root, so "abc" posts to /abc rather than
     * /apiv2/abc.
     */
    @POST("/{path}")
    Call<BaseDataResponse<String>> denounce(@Body SimpleParamsRequest simpleParamsRequest, @Path("path") String path);

    @POST("/apiv2/item/like/do")
    Call<BaseDataResponse<String>> doPostLike(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/like/cancel")
    Call<BaseDataResponse<String>> cancelPostLike(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * The three toplist calls share the /apiv2/item/toplist prefix: the brief, the rank types, and
     * the ranked Feed list.
     */
    @POST("/apiv2/item/toplist/brief")
    Call<BaseDataResponse<ChannelRankBrief>> getChannelRankBrief(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/toplist/ranktypes")
    Call<BaseDataResponse<RankType>> getRankTypes(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/toplist/items")
    Call<BaseDataResponse<List<Feed>>> getRankFeed(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/share/post")
    Call<BaseDataResponse<Void>> shareItem(@Body SimpleParamsRequest params);

    @POST("/apiv2/extra/ciyuanstar/getuserinfo")
    Call<BaseDataResponse<CyxUserInfo>> getCyxUserInfo(@Body SimpleParamsRequest params);
}
