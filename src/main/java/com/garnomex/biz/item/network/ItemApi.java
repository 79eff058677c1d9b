/*
 * Declares the item, reply and group-invite HTTP endpoints as a retrofit2-style interface, each
 * posting a request body and wrapping the reply in BaseDataResponse. Several paths are declared
 * twice, as a Call for enqueue or execute use and as a Deferred for Kotlin coroutine callers, both
 * hitting the same path. It also holds status and type numbers; several of them reappear as
 * literals in ItemDataCallback's success set.
 */
package com.garnomex.biz.item.network;

import com.garnomex.biz.item.network.request.ItemInviteUserRequest;
import com.garnomex.commonbiz.model.CommentRequest;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.FavorUserList;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.FeedRequest;
import com.garnomex.commonbiz.model.GaskSearchUserWithTotal;
import com.garnomex.commonbiz.model.InviteFriendsWithTotal;
import com.garnomex.commonbiz.model.InviteUserWithTotal;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

import java.util.List;

import kotlinx.coroutines.Deferred;

public interface ItemApi {
    /**
     * Status values 4000, 4010, 4050 and 540001 are also members of
     * ItemDataCallback.successStatusCodes, so a response carrying one of them counts as a success
     * there; 4020 is not in that set.
     */
    public static final int STATUS_CODE_4000 = 4000;
    public static final int STATUS_CODE_4010 = 4010;
    public static final int STATUS_CODE_4020 = 4020;
    public static final int STATUS_CODE_4050 = 4050;
    public static final int STATUS_CODE_540001 = 540001;
    public static final String SCENE_KEY = "scene";
    /**
     * TYPE_120 and TYPE_140 share their numbers with entries in
     * ItemDataCallback.successStatusCodes, while 110, 130, 141, 21 and 1 do not appear there.
     */
    public static final int TYPE_110 = 110;
    public static final int TYPE_120 = 120;
    public static final int TYPE_130 = 130;
    public static final int TYPE_140 = 140;
    public static final int TYPE_141 = 141;
    public static final int TYPE_21 = 21;
    public static final int TYPE_ONE=1;

    /**
     * Posts a new reply and yields the resulting DetailComment; doCommentAsync below posts the
     * same CommentRequest to the same path.
     */
    @POST("/apiv2/item/reply/doreply")
    Call<BaseDataResponse<DetailComment>> doComment(@Body CommentRequest commentRequest);

    /**
     * Deferred form of doComment: the result is obtained by awaiting it in a coroutine rather than
     * by enqueueing or executing a Call.
     */
    @POST("/apiv2/item/reply/doreply")
    Deferred<BaseDataResponse<DetailComment>> doCommentAsync(@Body CommentRequest commentRequest);

    @POST("/apiv2/item/like/userinfo")
    Call<BaseDataResponse<FavorUserList>> getFavorUserInfo(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * Search results come with a total, as do the friend and recommended-user lists below, unlike
     * the reply and feed endpoints, which return bare lists.
     */
    @POST("/apiv2/group/searchuser")
    Call<BaseDataResponse<GaskSearchUserWithTotal>> getGaskSearchUser(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/group/detail")
    Call<BaseDataResponse<QuestionInfo>> getGroupDetail(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/group/friends")
    Call<BaseDataResponse<InviteFriendsWithTotal>> getInviteFriendList(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/group/recommenduser")
    Call<BaseDataResponse<InviteUserWithTotal>> getInviteRecommendUserList(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * ItemDataCallback is typed on Complex, so it matches the Call forms of detail, detailv2 and
     * relative, which all yield a Complex.
     */
    @POST("/apiv2/item/detail")
    Call<BaseDataResponse<Complex>> getItemDetail(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/detail")
    Deferred<BaseDataResponse<Complex>> getItemDetailAsync(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/detailv2")
    Call<BaseDataResponse<Complex>> getItemDetailV2(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/detailv2")
    Deferred<BaseDataResponse<Complex>> getItemDetailV2Async(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * Unlike the detail endpoints, relative and relativefeedstyle take a FeedRequest body instead
     * of a SimpleParamsRequest.
     */
    @POST("/apiv2/item/relative")
    Call<BaseDataResponse<Complex>> getItemRelative(@Body FeedRequest feedRequest);

    @POST("/apiv2/item/relative")
    Deferred<BaseDataResponse<Complex>> getItemRelativeAsync(@Body FeedRequest feedRequest);

    @POST("/apiv2/item/reply/getreply")
    Call<BaseDataResponse<List<DetailComment>>> getItemReply(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/reply/getreply")
    Deferred<BaseDataResponse<List<DetailComment>>> getItemReplyAsync(@Body SimpleParamsRequest simpleParamsRequest);

    @POST("/apiv2/item/relativefeedstyle")
    Call<BaseDataResponse<List<Feed>>> getRecommendFeed(@Body FeedRequest feedRequest);

    @POST("/apiv2/item/relativefeedstyle")
    Deferred<BaseDataResponse<List<Feed>>> getRecommendFeedAsync(@Body FeedRequest feedRequest);

    /**
     * The Void payload means only the BaseDataResponse wrapper itself tells the caller whether the
     * invite went through.
     */
    @POST("/apiv2/group/inviteUser")
    Call<BaseDataResponse<Void>> inviteUser(@Body ItemInviteUserRequest itemInviteUserRequest);
}
