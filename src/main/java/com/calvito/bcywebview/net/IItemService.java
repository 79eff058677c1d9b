/*
 * Declares the HTTP endpoints for posts and everything around them: publishing and editing
 * articles, notes, videos and groups, fetching upload tokens, comments, replies, likes, favorites,
 * drafts, rankings and item detail. Each method is a POST whose body object becomes the request
 * payload. Each returns a Retrofit-style Call, which sends nothing until the caller executes or
 * enqueues it. Methods typed Call<String> hand back the raw response text for the caller to parse,
 * while BaseDataResponse<T> results arrive wrapped with a typed data field. Several operations
 * exist under both an /api and an /apiv2 route with the same body type, so the caller picks which
 * one to hit.
 */
package com.calvito.bcywebview.net;

import com.calvito.bcywebview.biz.post.request.ItemPublishParams;
import com.calvito.bcywebview.biz.post.request.GroupPublishRequest;
import com.calvito.bcywebview.biz.post.request.PostPublishRequest;
import com.calvito.bcywebview.biz.post.request.ItemRequestBody;
import com.garnomex.commonbiz.model.ChannelRankBrief;
import com.garnomex.commonbiz.model.CommentRequest;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.CyxUserInfo;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.FeedRequest;
import com.garnomex.commonbiz.model.SeriesItem;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.PostSucc;
import com.garnomex.commonbiz.model.PostTag;
import com.garnomex.commonbiz.model.PublishToken;
import com.garnomex.commonbiz.model.RankType;
import com.garnomex.commonbiz.model.RecommendTagRequest;
import com.garnomex.commonbiz.model.ReplyCommentRequest;
import com.garnomex.commonbiz.model.UploadImageInfo;
import com.garnomex.commonbiz.model.UploadResult;
import com.garnomex.commonbiz.model.VideoEditRequest;
import com.garnomex.lib.net.request.BaseRequest;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Path;

import java.util.List;

/**
 * The client builds a proxy from this interface at runtime; every route string is resolved against
 * that client's base URL.
 */
public interface IItemService {
    @POST("/api/item/deletePost")
    Call<BaseDataResponse<String>> deletePost(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/extra/ciyuanstar/getuserinfo")
    Call<BaseDataResponse<CyxUserInfo>> getCyxUserInfo(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * Yields a PublishToken, the same result type as the video permission check and the video and
     * cover uploader lookups below, so callers can treat these tokens alike.
     */
    @POST("/apiv2/item/postuploadparam")
    Call<BaseDataResponse<PublishToken>> getPostUserToken(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/video/geteditinfo")
    Call<BaseDataResponse<PostItem>> getVideoEditInfo(@Body VideoEditRequest videoEditRequest);

    @POST("/apiv2/item/checkvideopostpermission")
    Call<BaseDataResponse<PublishToken>> publishCheckVideoPermission(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/getvideouploader")
    Call<BaseDataResponse<PublishToken>> getVideoUploaderToken(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/getcovertosuploader")
    Call<BaseDataResponse<PublishToken>> getCoverUploaderToken(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/article/geteditinfo")
    Call<BaseDataResponse<PostItem>> getArticleEditInfo(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/article/postuploadimage")
    Call<BaseDataResponse<UploadImageInfo>> getArticleImageInfo(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * The article and note publish calls come in pairs. V1 posts to an /api/item/do... route and
     * V2 posts to /apiv2/item/<kind>/add or edit. Both take a PostPublishRequest and both return
     * UploadResult.
     */
    @POST("/api/item/doNewArticlePost")
    Call<BaseDataResponse<UploadResult>> publishArticleV1(@Body PostPublishRequest postPublishRequest);

    @POST("/apiv2/item/article/add")
    Call<BaseDataResponse<UploadResult>> publishArticleV2(@Body PostPublishRequest postPublishRequest);

    @POST("/api/item/doEditArticlePost")
    Call<BaseDataResponse<UploadResult>> publishEditArticleV1(@Body PostPublishRequest postPublishRequest);

    @POST("/apiv2/item/article/edit")
    Call<BaseDataResponse<UploadResult>> publishEditArticleV2(@Body PostPublishRequest postPublishRequest);

    @POST("/api/item/doNewNotePost")
    Call<BaseDataResponse<UploadResult>> publishNoteV1(@Body PostPublishRequest postPublishRequest);

    @POST("/apiv2/item/note/add")
    Call<BaseDataResponse<UploadResult>> publishNoteV2(@Body PostPublishRequest postPublishRequest);

    @POST("/api/item/doEditNotePost")
    Call<BaseDataResponse<UploadResult>> publishEditNoteV1(@Body PostPublishRequest postPublishRequest);

    @POST("/apiv2/item/note/edit")
    Call<BaseDataResponse<UploadResult>> publishEditNoteV2(@Body PostPublishRequest postPublishRequest);

    @POST("/apiv2/item/posttags")
    Call<BaseDataResponse<PostTag>> publishGetRecommendTags(@Body RecommendTagRequest recommendTagsRequest);

    /**
     * The token comes back as raw text rather than a wrapped response, so the caller has to parse
     * it.
     */
    @POST("/apiv2/pick/multi/token/qn/get")
    Call<String> publishGetPickQiniuToken(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * The V1 and V2 group creation calls share the GroupPublishRequest body and the UploadResult
     * result; only the route differs.
     */
    @POST("/api/group/addGroup")
    Call<BaseDataResponse<UploadResult>> publishAddGroup(@Body GroupPublishRequest groupPublishRequest);

    @POST("/apiv2/item/group/add")
    Call<BaseDataResponse<UploadResult>> publishAddGroupV2(@Body GroupPublishRequest groupPublishRequest);

    /**
     * Video add and edit send the PostItem itself as the body, whereas articles and notes wrap
     * their content in a PostPublishRequest.
     */
    @POST("/apiv2/item/video/add")
    Call<BaseDataResponse<UploadResult>> publishVideo(@Body PostItem param);

    @POST("/apiv2/item/video/edit")
    Call<BaseDataResponse<UploadResult>> postVideoEditInfo(@Body PostItem param);

    /**
     * Four publishItemResponse overloads share the /api/{path} template and differ only in body
     * type. Java picks the overload from the static type of the first argument at compile time.
     * The path argument replaces {path}, so passing "abc" posts to /api/abc.
     */
    @POST("/api/{path}")
    Call<String> publishItemResponse(@Body ItemPublishParams param, @Path("path") String path);

    @POST("/api/{path}")
    Call<String> publishItemResponse(@Body PostPublishRequest param, @Path("path") String path);

    @POST("/api/{path}")
    Call<String> publishItemResponse(@Body ItemRequestBody param, @Path("path") String path);

    /**
     * Unlike the /api/{path} templates, this route and denounce place the caller's path straight
     * after the root, so any api or apiv2 prefix has to be part of the path argument.
     */
    @POST("/{path}")
    Call<String> publishRecommTags(@Body SimpleParamsRequest param, @Path("path") String path);

    /**
     * Void data means only the status fields of the wrapper carry information.
     */
    @POST("/api/group/inviteUser")
    Call<BaseDataResponse<Void>> publishGroupInviteUser(@Body SimpleParamsRequest param);

    @POST("/api/group/verifyName")
    Call<String> publishVerifyName(@Body SimpleParamsRequest param);

    @POST("/api/item/getItemType")
    Call<String> getItemType(@Body SimpleParamsRequest param);

    @POST("/api/itemset/myItemSet")
    Call<BaseDataResponse<List<SeriesItem>>> publishItemSet(@Body SimpleParamsRequest param);

    @POST("/apiv2/item/favor/add")
    Call<BaseDataResponse<String>> addFavor(@Body SimpleParamsRequest param);

    /**
     * Going by the routes, doReplyComment targets comment/doreplycomment while doComment targets
     * reply/doreply. Likewise, likeComment and cancelLikeComment hit reply routes, and likeReply
     * and cancelLikeReply hit comment routes. Check the route, not the method name, when changing
     * these.
     */
    @POST("/apiv2/item/comment/doreplycomment")
    Call<BaseDataResponse<DetailComment>> doReplyComment(@Body ReplyCommentRequest param);

    /**
     * The comment list is returned as raw text for the caller to parse.
     */
    @POST("/apiv2/item/comment/commentlist")
    Call<String> getCommentList(@Body SimpleParamsRequest param);

    @POST("/apiv2/item/like/do")
    Call<BaseDataResponse<String>> doPostLike(@Body SimpleParamsRequest param);

    @POST("/apiv2/item/like/cancel")
    Call<BaseDataResponse<String>> cancelPostLike(@Body SimpleParamsRequest param);

    @POST("/apiv2/item/reply/doreply")
    Call<BaseDataResponse<DetailComment>> doComment(@Body CommentRequest param);

    @POST("/apiv2/item/reply/getonereplydata")
    Call<String> getSingleReply(@Body SimpleParamsRequest param);

    @POST("/apiv2/item/reply/doreplylike")
    Call<BaseDataResponse<String>> likeComment(@Body SimpleParamsRequest param);

    @POST("/apiv2/item/reply/cancelreplylike")
    Call<BaseDataResponse<String>> cancelLikeComment(@Body SimpleParamsRequest param);

    @POST("/apiv2/item/comment/doreplycommentlike")
    Call<BaseDataResponse<String>> likeReply(@Body SimpleParamsRequest param);

    @POST("/apiv2/item/comment/cancelreplycommentlike")
    Call<BaseDataResponse<String>> cancelLikeReply(@Body SimpleParamsRequest param);

    @POST("/apiv2/item/favor/delete")
    Call<BaseDataResponse<String>> deleteFavor(@Body SimpleParamsRequest param);

    @POST("/apiv2/item/reply/deletereply")
    Call<BaseDataResponse<String>> deleteComment(@Body SimpleParamsRequest param);

    /**
     * Shares the /api/{path} template with the publish overloads, so the caller's path alone
     * decides which upload token endpoint is reached.
     */
    @POST("/api/{path}")
    Call<String> replyUpLoadToken(@Body SimpleParamsRequest param, @Path("path") String path);

    /**
     * Both group deletion calls take a BaseRequest body instead of the SimpleParamsRequest used by
     * most other calls here.
     */
    @POST("/api/group/delGroup")
    Call<BaseDataResponse<Void>> deleteGroup(@Body BaseRequest baseRequest);

    @POST("/apiv2/item/group/del")
    Call<BaseDataResponse<Void>> deleteGroupV2(@Body BaseRequest baseRequest);

    @POST("/apiv2/item/comment/deletereplycomment")
    Call<BaseDataResponse<String>> deleteReplyComment(@Body SimpleParamsRequest param);

    /**
     * All six draft calls type their data as Object, so the caller must inspect or convert it
     * before use.
     */
    @POST("/apiv2/item/draft/count")
    Call<BaseDataResponse<Object>> getDraftCount(@Body SimpleParamsRequest param);

    @POST("/apiv2/item/draft/list")
    Call<BaseDataResponse<Object>> getDraftList(@Body SimpleParamsRequest param);

    @POST("/apiv2/item/draft/get")
    Call<BaseDataResponse<Object>> getArticleDraft(@Body SimpleParamsRequest param);

    @POST("/apiv2/item/draft/add")
    Call<BaseDataResponse<Object>> addDraft(@Body SimpleParamsRequest param);

    @POST("/apiv2/item/draft/edit")
    Call<BaseDataResponse<Object>> editDraft(@Body SimpleParamsRequest param);

    @POST("/apiv2/item/draft/del")
    Call<BaseDataResponse<Object>> deleteDraft(@Body SimpleParamsRequest param);

    @POST("/apiv2/item/share/post")
    Call<BaseDataResponse<Void>> shareItem(@Body SimpleParamsRequest param);

    @POST("/{path}")
    Call<BaseDataResponse<String>> denounce(@Body SimpleParamsRequest param, @Path("path") String path);

    /**
     * Uses the same /api/{path} template as the raw-text calls, but decodes the reply into a
     * wrapped PostSucc.
     */
    @POST("/api/{path}")
    Call<BaseDataResponse<PostSucc>> publishSuccResponse(@Body SimpleParamsRequest param, @Path("path") String path);

    /**
     * Fourth publishItemResponse overload, chosen when the body's static type is
     * SimpleParamsRequest.
     */
    @POST("/api/{path}")
    Call<String> publishItemResponse(@Body SimpleParamsRequest param, @Path("path") String path);

    /**
     * Identical in route and types to the SimpleParamsRequest publishItemResponse overload; only
     * the method name differs.
     */
    @POST("/api/{path}")
    Call<String> publishVideoTokenResponse(@Body SimpleParamsRequest param, @Path("path") String path);

    @POST("/apiv2/item/detail")
    Call<BaseDataResponse<Complex>> getItemDetail(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/note/getnoteeditinfo")
    Call<BaseDataResponse<PostItem>> getNoteEditInfo(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * Takes a FeedRequest and returns a list of Feed entries, the same element type as the rank
     * feed below.
     */
    @POST("/apiv2/item/favor/itemlist")
    Call<BaseDataResponse<List<Feed>>> getUserFavorList(@Body FeedRequest feedRequest);

    /**
     * These three toplist calls all take a SimpleParamsRequest body. They return the ranked feed,
     * the available rank types and a per-channel brief.
     */
    @POST("/apiv2/item/toplist/items")
    Call<BaseDataResponse<List<Feed>>> getRankFeed(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/toplist/ranktypes")
    Call<BaseDataResponse<RankType>> getRankTypes(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/toplist/brief")
    Call<BaseDataResponse<ChannelRankBrief>> getChannelRankBrief(@Body SimpleParamsRequest simpleParamsRequest);
}
