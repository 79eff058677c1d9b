/*
 * Declares the HTTP endpoints the publishing feature uses for drafts, posting and editing
 * articles, notes, videos, answers, reposts and picture groups, plus tag suggestions, group search
 * and invites. Each method maps one POST under /apiv2 to a request body object and hands back a
 * Call, which sends nothing until the caller executes or enqueues it. Most responses arrive
 * wrapped in BaseDataResponse around a typed payload, while publishItemResponse and
 * searchAutoComplete yield the raw body as a String for the caller to parse. publishSuccResponse
 * and publishItemResponse fill the {path} segment at call time, so one method reaches several
 * endpoints. The draft add and delete URLs are each declared twice with different payload types,
 * so callers pick the method whose result type they need.
 */
package com.garnomex.biz.publish.component;

import com.garnomex.biz.publish.component.model.TeamSearchResponse;
import com.garnomex.biz.publish.request.PublishInviteUserRequest;
import com.garnomex.commonbiz.model.ArticleDraftResult;
import com.garnomex.commonbiz.model.DraftContainer;
import com.garnomex.commonbiz.model.PickWork;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.PostSucc;
import com.garnomex.commonbiz.model.PostTag;
import com.garnomex.commonbiz.model.PublishPicWorkItem;
import com.garnomex.commonbiz.model.PublishToken;
import com.garnomex.commonbiz.model.RecommendTagRequest;
import com.garnomex.commonbiz.model.RepostRequest;
import com.garnomex.commonbiz.model.SavePickWork;
import com.garnomex.commonbiz.model.SearchItemRequest;
import com.garnomex.commonbiz.model.SearchItemResponseData;
import com.garnomex.commonbiz.model.UploadImageInfo;
import com.garnomex.commonbiz.model.UploadResult;
import com.garnomex.commonbiz.model.VideoEditRequest;
import com.garnomex.commonbiz.model.publish.PublishGuide;
import com.garnomex.commonbiz.model.publish.PublishStartData;
import com.garnomex.commonbiz.model.publish.PushAnswerRequest;
import com.garnomex.commonbiz.model.publish.PushAskRequest;
import com.garnomex.commonbiz.model.publish.PushEditAnswerRequest;
import com.garnomex.commonbiz.model.publish.PushRequest;
import com.garnomex.commonbiz.model.publish.PushSet;
import com.garnomex.lib.net.request.BaseRequest;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Path;

public interface IPublishNetService {
    /**
     * 获取用户草稿箱数量
     */
    @POST("/apiv2/item/draft/count")
    Call<BaseDataResponse<Object>> getDraftCount(@Body SimpleParamsRequest requestBody);

    /**
     * 获取草稿箱的列表
     */
    @POST("/apiv2/item/draft/list")
    Call<BaseDataResponse<Object>> getDraftList(@Body SimpleParamsRequest requestBody);

    /**
     * 发布作品入口
     */
    @POST("/apiv2/item/post/activity")
    Call<BaseDataResponse<PublishStartData>> getPublishStartData(@Body SimpleParamsRequest requestBody);

    /**
     * 底层发布接口
     */
    @POST("/apiv2/{path}")
    Call<BaseDataResponse<PostSucc>> publishSuccResponse(@Body SimpleParamsRequest requestBody, @Path("path") String path);

    /**
     * 发布获取 token 接口
     */
    @POST("/apiv2/item/postuploadparam")
    Call<BaseDataResponse<PublishToken>> getPostUserToken(@Body SimpleParamsRequest requestBody);

    /**
     * 获取草稿信息
     */
    @POST("/apiv2/item/draft/get")
    Call<BaseDataResponse<DraftContainer>> getDraftContent(@Body SimpleParamsRequest requestBody);

    /**
     * 保存草稿
     */
    @POST("/apiv2/item/draft/add")
    Call<BaseDataResponse<Object>> addDraft(@Body SimpleParamsRequest requestBody);

    /**
     * 底层发布画集接口
     */
    @POST("/apiv2/item/group/add")
    Call<BaseDataResponse<UploadResult>> publishAddGroupV2(@Body PushAskRequest requestBody);

    /**
     * 删除草稿
     */
    @POST("/apiv2/item/draft/del")
    Call<BaseDataResponse<Object>> deleteDraft(@Body SimpleParamsRequest requestBody);

    /*文章发布*/

    /**
     * 获取推荐标签
     */
    @POST("/apiv2/item/posttags")
    Call<BaseDataResponse<PostTag>> publishGetRecommendTags(@Body RecommendTagRequest requestBody);

    /**
     * Counterpart of publishAddGroupV2. It takes the base BaseRequest type instead of
     * SimpleParamsRequest, and its Void payload means callers can only look at the wrapper's
     * status, not at returned data.
     */
    @POST("/apiv2/item/group/del")
    Call<BaseDataResponse<Void>> deleteGroupV2(@Body BaseRequest requestBody);

    /**
     * 获取新手向导注释弹窗
     */
    @POST("/apiv2/setting/publisherguide")
    Call<BaseDataResponse<PublishGuide>> publishGuide(@Body SimpleParamsRequest requestBody);

    /**
     * 发布获取结果返回数据
     */
    @POST("/apiv2/{path}")
    Call<String> publishItemResponse(@Body PushSet requestBody, @Path("path") String path);

    /**
     * 发布文章接口
     */
    @POST("/apiv2/item/article/add")
    Call<BaseDataResponse<UploadResult>> publishArticleV2(@Body PushRequest requestBody);

    /**
     * 获取文章上传图片信息
     */
    @POST("/apiv2/item/article/postuploadimage")
    Call<BaseDataResponse<UploadImageInfo>> getArticleImageInfo(@Body SimpleParamsRequest requestBody);

    /**
     * 发布笔记接口
     */
    @POST("/apiv2/item/note/add")
    Call<BaseDataResponse<UploadResult>> publishNoteV2(@Body PushRequest requestBody);

    /**
     * 文章编辑接口
     */
    @POST("/apiv2/item/article/edit")
    Call<BaseDataResponse<UploadResult>> publishEditArticleV2(@Body PushRequest requestBody);

    /**
     * 笔记编辑接口
     */
    @POST("/apiv2/item/note/edit")
    Call<BaseDataResponse<UploadResult>> publishEditNoteV2(@Body PushRequest requestBody);

    /**
     * 文章编辑信息获取接口
     */
    @POST("/apiv2/item/article/geteditinfo")
    Call<BaseDataResponse<PostItem>> getArticleEditInfo(@Body SimpleParamsRequest requestBody);

    /**
     * 笔记编辑信息获取接口
     */
    @POST("/apiv2/item/note/getnoteeditinfo")
    Call<BaseDataResponse<PostItem>> getNoteEditInfo(@Body SimpleParamsRequest requestBody);

    /**
     * 获取驳回理由
     */
    @POST("/apiv2/item/illegalreason")
    Call<BaseDataResponse<Object>> getRejectReasons(@Body SimpleParamsRequest requestBody);

    /**
     * Reads the current pick work as a PickWork. Saving goes through savePickWork below, which
     * sends a different type, PublishPicWorkItem, so the read model is not posted back unchanged.
     */
    @POST("/apiv2/pick/work/get")
    Call<BaseDataResponse<PickWork>> getPickWork(@Body SimpleParamsRequest requestBody);

    /**
     * Returns a SavePickWork payload describing the save result rather than echoing the saved
     * item.
     */
    @POST("/apiv2/pick/work/save")
    Call<BaseDataResponse<SavePickWork>> savePickWork(@Body PublishPicWorkItem requestBody);

    /**
     * 视频相关
     */

    @POST("/apiv2/item/video/add")
    Call<BaseDataResponse<UploadResult>> publishVideo(@Body PostItem requestBody);

    /**
     * Sends the same PostItem body type as publishVideo, so creating and editing a video differ
     * only by URL. An item filled from getVideoEditInfo can be posted here after the user changes
     * it.
     */
    @POST("/apiv2/item/video/edit")
    Call<BaseDataResponse<UploadResult>> postVideoEditInfo(@Body PostItem requestBody);

    /**
     * Unlike the article, note and answer edit-info calls, which take a SimpleParamsRequest, this
     * one takes its own VideoEditRequest body. It returns the PostItem that feeds the video edit
     * screen.
     */
    @POST("/apiv2/item/video/geteditinfo")
    Call<BaseDataResponse<PostItem>> getVideoEditInfo(@Body VideoEditRequest requestBody);

    /*回答相关*/

    /**
     * 创建回答
     */
    @POST("/apiv2/item/answer/add")
    Call<BaseDataResponse<UploadResult>> publishAnswer(@Body PushAnswerRequest requestBody);

    /**
     * 编辑回答
     */
    @POST("/apiv2/item/answer/edit")
    Call<BaseDataResponse<UploadResult>> publishAnswerEditInfo(@Body PushEditAnswerRequest requestBody);

    /**
     * 获取已经发布回答的详情
     */
    @POST("/apiv2/item/answer/geteditinfo")
    Call<BaseDataResponse<PostItem>> getAnswerEditInfo(@Body SimpleParamsRequest requestBody);

    /*转发*/

    /**
     * 转发
     */
    @POST("/apiv2/item/repost/add")
    Call<BaseDataResponse<UploadResult>> publishRepost(@Body RepostRequest requestBody);

    /**
     * 圈子与搜索
     */

    @POST("/apiv2/search/group")
    Call<BaseDataResponse<TeamSearchResponse>> searchGroup(@Body SimpleParamsRequest requestBody);

    /**
     * Takes and returns dedicated search models rather than the generic params request.
     */
    @POST("/apiv2/search/item/bytag")
    Call<BaseDataResponse<SearchItemResponseData>> searchItemByTag(@Body SearchItemRequest requestBody);

    /**
     * Returns Call<String>, so there is no BaseDataResponse unwrapping: the caller receives the
     * response text and must parse it itself.
     */
    @POST("/apiv2/search/autoComplete")
    Call<String> searchAutoComplete(@Body SimpleParamsRequest request);

    /**
     * Void payload: success or failure is read from the response wrapper alone.
     */
    @POST("/apiv2/group/inviteUser")
    Call<BaseDataResponse<Void>> publishGroupInviteUser(@Body PublishInviteUserRequest request);

    /**
     * 保存草稿
     */
    @POST("/apiv2/item/draft/add")
    Call<BaseDataResponse<ArticleDraftResult>> addArticleDraft(@Body SimpleParamsRequest request);

    /**
     * 编辑草稿
     */
    @POST("/apiv2/item/draft/edit")
    Call<BaseDataResponse<ArticleDraftResult>> editArticleDraft(@Body SimpleParamsRequest request);

    /**
     * 删除草稿
     */
    @POST("/apiv2/item/draft/del")
    Call<BaseDataResponse<Object>> deleteArticleDraft(@Body SimpleParamsRequest request);
}
