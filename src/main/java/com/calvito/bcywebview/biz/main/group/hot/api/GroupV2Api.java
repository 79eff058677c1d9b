/*
 * Declares the Retrofit-style HTTP calls for group features. Every method is a POST to a fixed
 * /apiv2 path whose JSON body is the given request object. Each returns an unexecuted Call that
 * the caller must enqueue or execute. Responses arrive wrapped in BaseDataResponse with the
 * payload type named per method, or Void where only success matters. The calls share no state, so
 * they can be made in any order.
 */
package com.calvito.bcywebview.biz.main.group.hot.api;

import com.calvito.bcywebview.biz.main.group.GroupInfo;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.model.FeedGAnswerDetail;
import com.garnomex.commonbiz.model.MineInfo;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.garnomex.commonbiz.model.Team;
import com.garnomex.lib.net.request.EmptyParamsRequest;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

import de.greenrobot.daoexample.model.PostCore;

import java.util.List;

public interface GroupV2Api {
    /**
     * Interface fields are implicitly public static final; these four are string constants for
     * callers to use when building request parameters, and no method here reads them.
     */
    String LOADMORE = "loadmore";
     String REFRESH = "refresh";
     String DIRECTION = "direction";
     String SESSION_KEY = "session_key";

    /**
     * Hot search and hot group content take EmptyParamsRequest; they are the only two calls sent
     * without caller parameters.
     */
    @POST("/apiv2/group/hotSearch")
    Call<BaseDataResponse<List<GroupInfo>>> getHotSearch(@Body EmptyParamsRequest params);

    @POST("/apiv2/group/hotattend")
    Call<BaseDataResponse<List<Team>>> getHotAttend(@Body SimpleParamsRequest params);

    @POST("/apiv2/group/hotGroupContent")
    Call<BaseDataResponse<List<Team>>> getHotGroupContent(@Body EmptyParamsRequest params);

    @POST("/apiv2/group/userGroups")
    Call<BaseDataResponse<List<Team>>> getUserGroups(@Body SimpleParamsRequest params);

    @POST("/apiv2/group/indextags")
    Call<BaseDataResponse<List<String>>> indexTags(@Body SimpleParamsRequest params);

    @POST("/apiv2/circle/status")
    Call<BaseDataResponse<CircleStatus>> getCircleStatus(@Body SimpleParamsRequest params);

    @POST("/apiv2/group/getfocusedgroup")
    Call<BaseDataResponse<List<Team>>> getFocusedGroup(@Body SimpleParamsRequest params);

    @POST("/apiv2/group/setfocus")
    Call<BaseDataResponse<Void>> follow(@Body SimpleParamsRequest params);

    @POST("/apiv2/group/unfocus")
    Call<BaseDataResponse<Void>> unFollow(@Body SimpleParamsRequest params);

    @POST("/apiv2/group/coreTags")
    Call<BaseDataResponse<Team>> getCoreTags(@Body SimpleParamsRequest params);

    @POST("/apiv2/group/deleteTag")
    Call<BaseDataResponse<Void>> deleteTag(@Body SimpleParamsRequest params);

    @POST("/apiv2/group/addTag")
    Call<BaseDataResponse<Object>> addTag(@Body SimpleParamsRequest params);

    @POST("/apiv2/group/detail")
    Call<BaseDataResponse<QuestionInfo>> getQuestionDetail(@Body SimpleParamsRequest params);

    /**
     * modifyQustionIntroV2, modifyName and modifyWork all post to the same modify path, so which
     * field changes is decided only by the parameters the caller puts in the request; of the
     * three, only modifyWork decodes a payload.
     */
    @POST("/apiv2/item/group/modify")
    Call<BaseDataResponse<Void>> modifyQustionIntroV2(@Body SimpleParamsRequest params);

    @POST("/apiv2/item/group/modify")
    Call<BaseDataResponse<Void>> modifyName(@Body SimpleParamsRequest params);

    /**
     * The group's work, on the same modify path (the "work" param); answers the work it is now.
     */
    @POST("/apiv2/item/group/modify")
    Call<BaseDataResponse<PostCore>> modifyWork(@Body SimpleParamsRequest params);

    @POST("/apiv2/group/listposts")
    Call<BaseDataResponse<List<FeedGAnswerDetail>>> getListPost(@Body SimpleParamsRequest params);

    @POST("/apiv2/group/members")
    Call<BaseDataResponse<List<MineInfo>>> getMembers(@Body SimpleParamsRequest params);
}
