/*
 * Declares the circle feature's HTTP endpoints as a bytedance Retrofit service interface: each
 * method is bound by its POST annotation to a path under /apiv2, sends its argument as the request
 * body and returns a Call whose payload is wrapped in BaseDataResponse. Retrofit builds the
 * implementation from these annotations, and no request is sent until the returned Call is
 * executed or enqueued. Most endpoints take a SimpleParamsRequest, while a few take dedicated
 * request types such as FeedRequest, CreateCircleRequest, CircleEditRequest, GridBannerRequest or
 * EmptyParamsRequest. Methods typed with a raw BaseDataResponse, such as the block and unblock
 * calls, declare no data payload, so callers can only inspect the envelope. The string constants
 * at the top are shared parameter names for building request bodies.
 */
package com.garnomex.biz.circle.utils.net;

import com.garnomex.biz.circle.apply.CreateCircleRequest;
import com.garnomex.biz.circle.block.model.BlockRecord;
import com.garnomex.biz.circle.edit.request.CircleEditRequest;
import com.garnomex.biz.circle.member.model.CircleMember;
import com.garnomex.biz.circle.rank.model.CircleRankType;
import com.garnomex.biz.circle.review.model.CircleReview;
import com.garnomex.commonbiz.model.BannerDetail;
import com.garnomex.commonbiz.model.CircleCustomBean;
import com.garnomex.commonbiz.model.CircleHotBean;
import com.garnomex.commonbiz.model.CircleItem;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.model.DiscoverBanner;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.FeedRequest;
import com.garnomex.commonbiz.model.FollowCircleData;
import com.garnomex.commonbiz.model.GridBannerRequest;
import com.garnomex.commonbiz.model.GroupWork;
import com.garnomex.commonbiz.model.HotSearchData;
import com.garnomex.commonbiz.model.PrivacySetting;
import com.garnomex.commonbiz.model.RelativeCircleData;
import com.garnomex.commonbiz.model.explore.ExploreListData;
import com.garnomex.commonbiz.model.feed.JuniorBanner;
import com.garnomex.commonbiz.model.feed.TopRecommendData;
import com.garnomex.lib.net.request.EmptyParamsRequest;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

import java.util.List;

/**
 * Every path begins with a slash, so Retrofit resolves it against the root of the base URL's host,
 * and any path segment in the base URL is dropped rather than prefixed.
 */
public interface CircleApi {

    /**
     * Interface fields are implicitly public static final, so these keys are compile-time
     * constants that get inlined into any class that references them.
     */
    String keyId = "id";
    String keyName = "name";
    String keyP = "p";
    String keyFollow = "follow";
    String keyUnfollow = "unfollow";
    String keySince = "since";
    String keyUid = "uid";
    /**
     * The wire name is the string value, not the constant name, so renaming a constant is harmless
     * but editing its value changes what the server receives.
     */
    String keyItemId = "item_id";
    String keyBtype = "btype";
    String keyTabCircleId = "tab_circle_id";
    /**
     * Holds the same text as keyName, so both constants name a single body field; changing one
     * without the other makes them diverge.
     */
    String keyCircleName = "name";
    String keyNickname = "nickname";
    String keyIntro = "intro";
    String keyCover = "cover";
    String keyOffset = "offset";
    String keyTag = "tag";
    String keyWork = "work";
    String keyType = "type";
    String keyTitle = "title";
    String keyContent = "content";
    String keyAnnounceId = "announce_id";
    /**
     * Holds the same text as keyType, so the two constants cannot be told apart on the wire.
     */
    String keyCircleType = "type";
    String keySort = "sort";
    String keyLimit = "limit";
    String keyIsRecordReddot = "is_record_reddot";

    /**
     * 圈子状态
     *
     * @param simpleParamsRequest
     * @return
     */
    @POST("/apiv2/circle/status")
    Call<BaseDataResponse<CircleStatus>> getCircleStatus(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * 热门圈子
     *
     * @param simpleParamsRequest
     * @return
     */

    @POST("/apiv2/circle/banner/gethotcircle")
    Call<BaseDataResponse<List<CircleStatus>>> getHotCircle(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * 热门作品
     *
     * @return
     */
    @POST("/apiv2/circle/itemhotworks")
    Call<BaseDataResponse<CircleHotBean>> getHotWorks(@Body FeedRequest request);

    /**
     * 热门标签
     *
     * @param request
     * @return
     */
    @POST("/apiv2/circle/itemhottags")
    Call<BaseDataResponse<CircleHotBean>> getHotTags(@Body FeedRequest request);


    /**
     * 关注的标签或者作品
     *
     * @param simpleParamsRequest
     * @return
     */
    @POST("/apiv2/circle/following")
    Call<BaseDataResponse<List<CircleStatus>>> getFollowTags(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * Same body and result type as getFollowTags but a separate path, so followed works and
     * followed tags come back as two independent CircleStatus lists.
     */
    @POST("/apiv2/circle/work/following")
    Call<BaseDataResponse<List<CircleStatus>>> getFollowWorks(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * 最近标签
     *
     * @param simpleParamsRequest
     * @return
     */
    @POST("/apiv2/circle/item/recent/tags")
    Call<BaseDataResponse<List<Feed>>> getRecentTags(@Body SimpleParamsRequest simpleParamsRequest);


    /**
     * 自定义Tab栏内容
     *
     * @param simpleParamsRequest
     * @return
     */
    @POST("/apiv2/circle/item/bytab")
    Call<BaseDataResponse<CircleCustomBean>> getCustomCircle(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * 获取圈子屏蔽的投稿列表
     *
     * @param simpleParamsRequest
     * @return
     */
    @POST("/apiv2/circle/item/ban/list")
    Call<BaseDataResponse<List<Feed>>> getBlockedItemList(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * 获取圈子屏蔽的用户列表
     *
     * @param simpleParamsRequest
     * @return
     */
    @POST("/apiv2/circle/user/ban/list")
    Call<BaseDataResponse<List<BlockRecord>>> getBlockedUserList(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * 保存屏蔽投稿
     *
     * @param simpleParamsRequest
     * @return
     */
    @POST("/apiv2/circle/item/ban/add")
    Call<BaseDataResponse> blockItem(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * 解除屏蔽投稿
     *
     * @param simpleParamsRequest
     * @return
     */
    @POST("/apiv2/circle/item/ban/del")
    Call<BaseDataResponse> unblockItem(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * 屏蔽用户投稿网络请求
     *
     * @param simpleParamsRequest
     * @return
     */
    @POST("/apiv2/circle/user/ban/add")
    Call<BaseDataResponse> blockUser(@Body SimpleParamsRequest simpleParamsRequest);


    /**
     * 解除用户投稿屏蔽
     *
     * @param simpleParamsRequest
     * @return
     */
    @POST("/apiv2/circle/user/ban/del")
    Call<BaseDataResponse> unblockUser(@Body SimpleParamsRequest simpleParamsRequest);


    /**
     * 删除圈子公告
     *
     * @param simpleParamsRequest
     * @return
     */
    @POST("/apiv2/circle/announce/del")
    Call<BaseDataResponse> deleteAnnounce(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * 申请创建圈子
     *
     * @param createCircleRequest
     * @return
     */
    @POST("/apiv2/circle/team/add")
    Call<BaseDataResponse<String>> createCircle(@Body CreateCircleRequest createCircleRequest);


    /**
     * 更新圈子信息
     *
     * @param circleEditRequest
     * @return
     */
    @POST("/apiv2/circle/team/update")
    Call<BaseDataResponse<CircleStatus>> updateCircle(@Body CircleEditRequest circleEditRequest);


    /**
     * 获取推荐的圈子
     *
     * @param request
     * @return
     */
    @POST("/apiv2/circle/recommend")
    Call<BaseDataResponse<FollowCircleData>> getCircleFollow(@Body SimpleParamsRequest request);

    /**
     * Unlike the other circle listings here, which return CircleStatus, this one yields CircleItem
     * elements, so its results cannot be mixed into those lists without conversion.
     */
    @POST("/apiv2/circle/filterlist")
    Call<BaseDataResponse<List<CircleItem>>> getCircleFilterList(@Body SimpleParamsRequest request);

    /**
     * 圈冒泡关注接口
     *
     * @param request request
     * @return
     */
    @POST("/apiv2/circle/follow")
    Call<BaseDataResponse<String>> followCircle(@Body SimpleParamsRequest request);

    /**
     * 获取圈子Banner
     */
    @POST("/apiv2/circle/banner/getslidesbanner")
    Call<BaseDataResponse<List<DiscoverBanner>>> getBanner(@Body SimpleParamsRequest request);

    /**
     * 获取发现页首页关注的圈子及推荐的圈子
     */
    @POST("/apiv2/timeline/grid_banner")
    Call<BaseDataResponse<TopRecommendData>> getFavorCircle(@Body GridBannerRequest request);


    /**
     * 获取发现页首页金刚分类目录。
     */
    @POST("/apiv2/catalog/list")
    Call<BaseDataResponse<ExploreListData>> getExploreList(@Body SimpleParamsRequest request);

    /**
     * Lives under /apiv2/item rather than /apiv2/circle, and its payload is a single JuniorBanner,
     * not a list.
     */
    @POST("/apiv2/item/selected")
    Call<BaseDataResponse<JuniorBanner>> getSelectedItems(@Body SimpleParamsRequest request);

    /*零碎数据 */


    @POST("/apiv2/circle/group/list")
    Call<BaseDataResponse<List<GroupWork>>> getCircleGroup(@Body SimpleParamsRequest request);

    /**
     * 成员
     */
    @POST("/apiv2/circle/members")
    Call<BaseDataResponse<List<CircleMember>>> getCircleMember(@Body SimpleParamsRequest request);


    /**
     * 进圈问卷
     */
    @POST("/apiv2/circle/applypage")
    Call<BaseDataResponse<CircleReview>> getCircleReview(@Body SimpleParamsRequest request);

    /**
     * 获取圈子列表
     *
     * @param simpleParamsRequest
     * @return
     */
    @POST("/apiv2/circle/team/list")
    Call<BaseDataResponse<List<CircleStatus>>> getCircleList(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * 发布公告
     */
    @POST("/apiv2/circle/announce/add")
    Call<BaseDataResponse<String>> postAnnounce(@Body SimpleParamsRequest request);


    /**
     * 取消申请管理员
     */
    @POST("/apiv2/circle/team/cancel")
    Call<BaseDataResponse<Void>> cancelApplyAdmin(@Body SimpleParamsRequest request);


    /**
     * 获取榜单类型
     */
    @POST("/apiv2/circle/toplist/ranktypes")
    Call<BaseDataResponse<CircleRankType>> getCircleRankTypes(@Body EmptyParamsRequest request);


    /**
     * 获取榜单下关联的圈子信息
     *
     * @param simpleParamsRequest
     * @return
     */
    @POST("/apiv2/circle/toplist/circles")
    Call<BaseDataResponse<List<CircleStatus>>> getTopListCircles(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * 圈子相关属性
     *
     * @param request
     * @return
     */
    @POST("/apiv2/circle/relative")
    Call<BaseDataResponse<RelativeCircleData>> getRelaProps(@Body SimpleParamsRequest request);

    /**
     * 查询用户设置
     *
     * @param request
     * @return
     */
    @POST("/apiv2/user/setting/privacy/get")
    Call<BaseDataResponse<PrivacySetting>> getCirclePrivacySetting(@Body SimpleParamsRequest request);

    /**
     * 查询搜索热点
     *
     * @param request
     * @return
     */
    @POST("/apiv2/search/gethotwords")
    Call<BaseDataResponse<HotSearchData>> getSearchTags(@Body SimpleParamsRequest request);

    /**
     * 查询热点
     *
     * @param request
     * @return
     */
    @POST("/apiv2/circle/banner/gethotbanner")
    Call<BaseDataResponse<List<DiscoverBanner>>> getHotBanner(@Body SimpleParamsRequest request);

    /**
     * 查询热点详情
     * /apiv2/search/gethotcard
     *
     * @param request
     * @return
     */
    @POST("/apiv2/search/gethotcard")
    Call<BaseDataResponse<BannerDetail>> getHotspot(@Body SimpleParamsRequest request);
}
