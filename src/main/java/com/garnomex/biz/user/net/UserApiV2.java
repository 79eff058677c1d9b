/*
 * Declares the user-related server endpoints as Retrofit-style POST calls; each takes a request
 * body and returns a Call whose payload sits in BaseDataResponse, and UserRequests fills those
 * bodies and runs them through BCYCaller. Most take a SimpleParamsRequest, while the comic follow,
 * comic id and report calls take their own request types.
 */
package com.garnomex.biz.user.net;

import com.garnomex.biz.user.bookshelf.remote.ComicFollowRequest;
import com.garnomex.biz.user.bookshelf.ComicIdsRequest;
import com.garnomex.biz.user.cert.VerifiedStatus;
import com.garnomex.biz.user.report.UserReportRequest;
import com.garnomex.biz.user.setting.InvitationState;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.MineInfo;
import com.garnomex.commonbiz.model.MyInfoItemList;
import com.garnomex.commonbiz.model.RecommendUser;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.model.UserIndex;
import com.garnomex.commonbiz.model.comic.MyFollowComic;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.Headers;
import com.bytedance.retrofit2.http.POST;

import java.util.List;

public interface UserApiV2 {

    /**
     * Shared string constants; none of the endpoint methods below refers to them.
     */
    String KEY_REASON = "reason";
    String REASON_OTHER = "其他";
    /**
     * Takes exactly one argument through its single %s slot when used with String.format.
     */
    String PRIVATE_MESSAGE_FORMAT = "私信：%s";
    String KEY_IDENTITY_NUMBER = "identity_number";
    String KEY_IDENTITY_NAME = "identity_name";


    @POST("/apiv2/user/doverify")
    Call<BaseDataResponse<Void>> goCert(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/user/verifiedstatus")
    Call<BaseDataResponse<VerifiedStatus>> getVerifiedStatus(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * Unlike the other comic calls, this one posts a ComicFollowRequest body to the follow-list
     * path and expects no data back.
     */
    @POST("/app/comic/work/list_follow")
    Call<BaseDataResponse<Void>> deleteBook(@Body ComicFollowRequest comicFollowRequest);

    /**
     * Only this endpoint and getUserHomeUiConfig carry an X-LibNetCache header, with 86400 here
     * against 3600 there.
     */
    @Headers({"X-LibNetCache:86400"})
    @POST("/apiv2/user/getuserindex")
    Call<BaseDataResponse<UserIndex>> getUserIndex(@Body SimpleParamsRequest simpleParamsRequest);

    @Headers({"X-LibNetCache:3600"})
    @POST("/apiv2/user/gethomeuiconfig")
    Call<BaseDataResponse<List<MyInfoItemList>>> getUserHomeUiConfig(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/app/comic-follow/user-comic")
    Call<BaseDataResponse<List<MyFollowComic>>> getMyFollowComic(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * Shares the MyFollowComic list payload with getMyFollowComic but is queried by a
     * ComicIdsRequest instead of a size parameter.
     */
    @POST("/app/comic-follow/list-comic")
    Call<BaseDataResponse<List<MyFollowComic>>> getComicStatus(@Body ComicIdsRequest comicIdsRequest);

    @POST("/apiv2/user/recommend")
    Call<BaseDataResponse<List<RecommendUser>>> getRecommendUserList(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/user/detail")
    Call<BaseDataResponse<UserDetail>> getDetail(@Body SimpleParamsRequest request);

    @POST("/apiv2/user/likeitem/get")
    Call<BaseDataResponse<List<Feed>>> getUserLikeList(@Body SimpleParamsRequest request);

    @POST("/apiv2/timeline/user/post")
    Call<BaseDataResponse<List<Feed>>> getUserPostList(@Body SimpleParamsRequest userRequest);

    @POST("/apiv2/denounce")
    Call<BaseDataResponse<String>> denounceUser(@Body UserReportRequest reportRequest);

    @POST("/apiv2/user/followlist")
    Call<BaseDataResponse<List<MineInfo>>> getFollowList(@Body SimpleParamsRequest request);

    /**
     * One endpoint serves both block and unblock; UserRequests tells them apart with action_type 1
     * or 2.
     */
    @POST("/apiv2/user/setting/block/action")
    Call<BaseDataResponse<String>> blockUserAction(@Body SimpleParamsRequest request);

    /**
     * Follow and unfollow share this endpoint, selected by the type parameter dofollow or
     * unfollow.
     */
    @POST("/apiv2/user/follow")
    Call<BaseDataResponse<String>> followUser(@Body SimpleParamsRequest request);

    /**
     * These two setters and the two getters below all exchange InvitationState.
     */
    @POST("/apiv2/user/setting/group/invite/save")
    Call<BaseDataResponse<InvitationState>> setInvitationState(@Body SimpleParamsRequest request);

    @POST("/apiv2/user/setting/setfirstpicbyai")
    Call<BaseDataResponse<InvitationState>> setAISetting(@Body SimpleParamsRequest request);

    @POST("/apiv2/user/setting/group/invite/get")
    Call<BaseDataResponse<InvitationState>> getInvitationState(@Body SimpleParamsRequest request);

    @POST("/apiv2/user/setting/firstpicbyaistatus")
    Call<BaseDataResponse<InvitationState>> getAISettingState(@Body SimpleParamsRequest request);

}
