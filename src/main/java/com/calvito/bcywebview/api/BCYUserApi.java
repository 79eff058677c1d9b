/*
 * Declares the Retrofit-style HTTP interface for user, greeting (ask), private message,
 * notification and settings requests, plus a few shared constants. Each method binds one POST path
 * and returns a Call whose BaseDataResponse is typed to the payload that endpoint sends back. All
 * but three methods take a SimpleParamsRequest as the request body: followHotSub's second overload
 * and getHotSubFollow take RequestParams, and verifyThirdAuth sends form fields. The methods share
 * no state, so they can be called in any order.
 */
package com.calvito.bcywebview.api;

import com.garnomex.commonbiz.model.Ask;
import com.garnomex.commonbiz.model.AskHeaderInfo;
import com.garnomex.commonbiz.model.AtUser;
import com.garnomex.commonbiz.model.HotSubFollowItem;
import com.garnomex.commonbiz.model.DiscoverData;
import com.garnomex.commonbiz.model.Identify;
import com.garnomex.commonbiz.model.IdentifyGroup;
import com.garnomex.commonbiz.model.MineInfo;
import com.garnomex.commonbiz.model.NotificationData;
import com.garnomex.commonbiz.model.NotifyMessageData;
import com.garnomex.commonbiz.model.PrivacySetting;
import com.garnomex.commonbiz.model.PrivateMessageData;
import com.garnomex.commonbiz.model.RecommendTagsResp;
import com.garnomex.commonbiz.model.RecommendUser;
import com.garnomex.commonbiz.model.SettingList;
import com.garnomex.commonbiz.model.Stat;
import com.garnomex.commonbiz.model.TopAbility;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.lib.net.params.RequestParams;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.Headers;
import com.bytedance.retrofit2.http.POST;

import de.greenrobot.daoexample.model.UserRelevance;

import java.util.List;
import java.util.Map;

/**
 * Interface fields are implicitly public static final, so the six constants below are compile-time
 * constants shared by every caller.
 */
public interface BCYUserApi {

    String reasonKey = "reason";
    /**
     * Holds the Chinese word for "other".
     */
    String otherReason = "其他";
    String genderKey = "gender";
    /**
     * A format string with one %s slot: String.format(privateMessageFormat, "hello") gives
     * "私信：hello", where the prefix means "private message:".
     */
    String privateMessageFormat = "私信：%s";
    int valueOne = 1;
    int valueTwo = 2;

    /**
     * Returns the user's tags as a flat list of Identify; getUserTagList below returns them
     * grouped as IdentifyGroup.
     */
    @POST("/apiv2/user/getusertag")
    Call<BaseDataResponse<List<Identify>>> getUserTag(@Body SimpleParamsRequest request);

    @POST("/apiv2/user/getusertaglist")
    Call<BaseDataResponse<List<IdentifyGroup>>> getUserTagList(@Body SimpleParamsRequest request);

    @POST("/apiv2/user/getrecommendtags")
    Call<BaseDataResponse<RecommendTagsResp>> getRecommendTags(@Body SimpleParamsRequest request);

    /**
     * The reply data is a list of Integer, not the saved tags themselves.
     */
    @POST("/apiv2/user/setusertag")
    Call<BaseDataResponse<List<Integer>>> setUserTag(@Body SimpleParamsRequest request);

    /**
     * The path is user/data/uploader/set, and the reply payload is a single String.
     */
    @POST("/apiv2/user/data/uploader/set")
    Call<BaseDataResponse<String>> uploadImg(@Body SimpleParamsRequest request);

    @POST("/apiv2/user/recommend")
    Call<BaseDataResponse<List<RecommendUser>>> getRecommendUserList(@Body SimpleParamsRequest request);

    /**
     * Posts to token/relevance rather than a user path, and maps the reply to UserRelevance from
     * the greenDAO model package.
     */
    @POST("/apiv2/token/relevance")
    Call<BaseDataResponse<UserRelevance>> getTokenRelevance(@Body SimpleParamsRequest request);

    @POST("/apiv2/user/detail")
    Call<BaseDataResponse<UserDetail>> getDetail(@Body SimpleParamsRequest request);

    @POST("/apiv2/user/atList")
    Call<BaseDataResponse<List<AtUser>>> getAtList(@Body SimpleParamsRequest request);

    @POST("/apiv2/user/follow")
    Call<BaseDataResponse<String>> followUser(@Body SimpleParamsRequest request);

    @POST("/apiv2/user/stats")
    Call<BaseDataResponse<Stat>> getUserStats(@Body SimpleParamsRequest request);

    @POST("/apiv2/item/banrec")
    Call<BaseDataResponse<String>> banRecommend(@Body SimpleParamsRequest request);

    /**
     * The method keeps the spelling denouceUser and callers must use it as spelled, while the path
     * reads denounceUser.
     */
    @POST("/apiv2/user/denounceUser")
    Call<BaseDataResponse<String>> denouceUser(@Body SimpleParamsRequest request);

    @POST("/apiv2/user/removefans")
    Call<BaseDataResponse<String>> removeFans(@Body SimpleParamsRequest request);

    @POST("/apiv2/user/data/update")
    Call<BaseDataResponse<String>> updateUserInfo(@Body SimpleParamsRequest request);

    /**
     * These three methods use banKeywords paths even though their names speak of blocking circles;
     * the list comes back as DiscoverData items.
     */
    @POST("/apiv2/user/banKeywordsList")
    Call<BaseDataResponse<List<DiscoverData>>> getBlockCircleList(@Body SimpleParamsRequest request);

    @POST("/apiv2/user/addBanKeywords")
    Call<BaseDataResponse<String>> blockCircle(@Body SimpleParamsRequest request);

    @POST("/apiv2/user/delBanKeywords")
    Call<BaseDataResponse<String>> removeBlockCircle(@Body SimpleParamsRequest request);

    /**
     * Of the three item/top endpoints, able returns a TopAbility payload, while save and del
     * return a String.
     */
    @POST("/apiv2/user/item/top/able")
    Call<BaseDataResponse<TopAbility>> getTopAbility(@Body SimpleParamsRequest request);

    @POST("/apiv2/user/item/top/save")
    Call<BaseDataResponse<String>> setTopWork(@Body SimpleParamsRequest request);

    @POST("/apiv2/user/item/top/del")
    Call<BaseDataResponse<String>> delTopWork(@Body SimpleParamsRequest request);

    /**
     * The greeting methods map to ask paths: getGreetings to listAsk and getTodoGreetings to
     * answer, and both return lists of Ask.
     */
    @POST("/apiv2/ask/listAsk")
    Call<BaseDataResponse<List<Ask>>> getGreetings(@Body SimpleParamsRequest request);

    @POST("/apiv2/ask/answer")
    Call<BaseDataResponse<List<Ask>>> getTodoGreetings(@Body SimpleParamsRequest request);

    @POST("/apiv2/ask/index")
    Call<BaseDataResponse<AskHeaderInfo>> getGreetingIndex(@Body SimpleParamsRequest request);

    /**
     * doDing and undoDing return Void data, so callers can rely only on the response envelope, not
     * on a payload.
     */
    @POST("/apiv2/ask/doDing")
    Call<BaseDataResponse<Void>> likeGreeting(@Body SimpleParamsRequest request);

    @POST("/apiv2/ask/undoDing")
    Call<BaseDataResponse<Void>> dislikeGreeting(@Body SimpleParamsRequest request);

    @POST("/apiv2/ask/doSaveSet")
    Call<BaseDataResponse<Void>> saveGreetingSetting(@Body SimpleParamsRequest request);

    @POST("/apiv2/ask/doAsk")
    Call<BaseDataResponse<Void>> greet(@Body SimpleParamsRequest request);

    /**
     * deletePrivateMsg sits among the greeting calls but posts to message/delete.
     */
    @POST("/apiv2/message/delete")
    Call<BaseDataResponse<Void>> deletePrivateMsg(@Body SimpleParamsRequest request);

    @POST("/apiv2/ask/delAsk")
    Call<BaseDataResponse<Void>> deleteGreetings(@Body SimpleParamsRequest request);

    /**
     * Inbox and outbox share the PrivateMessageData reply type.
     */
    @POST("/apiv2/message/inbox")
    Call<BaseDataResponse<PrivateMessageData>> getPrivateMessageInbox(@Body SimpleParamsRequest request);

    @POST("/apiv2/message/outbox")
    Call<BaseDataResponse<PrivateMessageData>> getPrivateMessageOutbox(@Body SimpleParamsRequest request);

    /**
     * For privacy settings, list returns a SettingList, get returns one PrivacySetting, and save
     * returns no data.
     */
    @POST("/apiv2/user/setting/privacy/list")
    Call<BaseDataResponse<SettingList>> getPrivacySettings(@Body SimpleParamsRequest request);

    @POST("/apiv2/user/setting/privacy/save")
    Call<BaseDataResponse<Void>> savePrivacySetting(@Body SimpleParamsRequest request);

    @POST("/apiv2/user/setting/privacy/get")
    Call<BaseDataResponse<PrivacySetting>> getPrivacySetting(@Body SimpleParamsRequest request);

    /**
     * The block list comes back as full UserDetail records, the same type getDetail returns.
     */
    @POST("/apiv2/user/setting/block/list")
    Call<BaseDataResponse<List<UserDetail>>> getBlockList(@Body SimpleParamsRequest request);

    /**
     * followHotSub is overloaded on the body type, and both versions post to the same
     * user/followhotsub path, so the argument type the caller passes picks the body format.
     */
    @POST("/apiv2/user/followhotsub")
    Call<BaseDataResponse<Void>> followHotSub(@Body SimpleParamsRequest request);

    @POST("/apiv2/user/followhotsub")
    Call<BaseDataResponse<Void>> followHotSub(@Body RequestParams params);

    /**
     * The hot-sub follow list is offered only with a RequestParams body.
     */
    @POST("/apiv2/user/gethotsubfollow")
    Call<BaseDataResponse<List<HotSubFollowItem>>> getHotSubFollow(@Body RequestParams params);

    /**
     * Notify settings mirror the privacy pair: list returns a SettingList and save returns no
     * data.
     */
    @POST("/apiv2/user/setting/notify/list")
    Call<BaseDataResponse<SettingList>>  getNotifySettings(@Body SimpleParamsRequest request);

    @POST("/apiv2/user/setting/notify/save")
    Call<BaseDataResponse<Void>> saveNotifySetting(@Body SimpleParamsRequest request);

    @POST("/apiv2/user/mynotifyresult")
    Call<BaseDataResponse<NotifyMessageData>> getNotifyMessage(@Body SimpleParamsRequest request);

    /**
     * noticecount sits under message, not user, and returns NotificationData.
     */
    @POST("/apiv2/message/noticecount")
    Call<BaseDataResponse<NotificationData>> getNoticeCount(@Body SimpleParamsRequest request);

    /**
     * The follow list reply is typed as MineInfo items, not UserDetail.
     */
    @POST("/apiv2/user/followlist")
    Call<BaseDataResponse<List<MineInfo>>> getFollowList(@Body SimpleParamsRequest request);

    /**
     * This is the only call outside apiv2 and the only form post: each map entry is sent as an
     * encoded key=value field, and the explicit header adds a UTF-8 charset to the content type.
     */
    @POST("/passport/auth/verify/")
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    Call<BaseDataResponse<String>> verifyThirdAuth(
            @FieldMap Map<String, String> map);
}
