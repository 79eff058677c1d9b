package com.garnomex.commonbiz.service.circle;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.model.GroupWork;
import com.garnomex.commonbiz.model.feed.TopRecommendData;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.cmc.service.ICMCService;
import com.garnomex.lib.net.BCYDataCallback;

import java.util.List;

public interface ICircleService extends ICMCService {

    int TYPE_DEFAULT = 0;
    int TYPE_GAME = 1;

    public static final String CIRCLE_SORT_RECENT = "recent";//最新
    public static final String CIRCLE_SORT_HOT = "hot";//最热
    public static final String CIRCLE_BRANCH_NEW = "new";//最新
    public static final String CIRCLE_BRANCH_HOT = "hot";//最热
    public static final String CIRCLE_BRANCH_COLLECTION = "collection";//收藏最多
    public static final String CIRCLE_BRANCH_DISCUSS = "discuss";//最多讨论

    public static final String CIRCLE_TAB_RELATE = "relate";//关联

    public static final String INTENT_IS_RECORD_REDDOT = "intent_is_record_reddot";//圈子关注是否记录小红点

    public static final String CIRCLE_TYPE = "type";//圈子类型
    public static final String CIRCLE_TYPE_WORK = "work";
    public static final String CIRCLE_TYPE_EVENT = "event";
    public static final String CIRCLE_TYPE_GAME = "game";
    public static final String CIRCLE_TYPE_TAG = "tag";
    public static final String CIRCLE_FOLLOW = "follow";
    public static final String CIRCLE_UN_FOLLOW = "unfollow";

    /**
     * 显示圈子详情
     *
     * @param context
     * @param id
     * @param type
     * @param fromPage
     */
    public void goCircle(Context context, String id, String type, String fromPage);

    public void goUserCircle(Context context, String id, String fromPage);

    /**
     * 显示圈子详情
     *
     * @param context
     * @param id
     * @param type
     * @param fromPage
     * @param fromExtra
     */
    public void goCircle(Context context, String id, String type, String fromPage, String fromExtra);

    /**
     * 显示广场页面
     *
     * @param context
     */
    public void goCircleSquare(Context context);

    /**
     * 显示圈子详情
     *
     * @param context
     * @param circleId
     * @param tagName
     * @param fromPage
     */
    void goCircleTag(Context context, String circleId, String tagName, String fromPage);

    void goCircleTag(Context context, String circleId, String tagName);

    /**
     * 显示标签作品详情
     *
     * @param context
     * @param circleId
     * @param tagName
     */
    Intent getCircleTagIntent(Context context, String circleId, String tagName);


    /**
     * 显示圈子作品详情
     *
     * @param context
     * @param circleId
     * @param workId
     */
    void goCircleWork(Context context, String circleId, String workId);

    /**
     * 显示圈子作品详情
     *
     * @param context
     * @param circleId
     * @param workId
     * @param fromPage
     */
    void goCircleWork(Context context, String circleId, String workId, String fromPage);

    /**
     * 圈子更多作品列表
     *
     * @param context
     * @param circleId
     * @param workId
     * @return
     */
    Intent getCircleWorkIntent(Context context, String circleId, String workId);

    /**
     * 关注指定圈子
     *
     * @param trackHandler
     * @param id         goId or eventId
     * @param type       CIRCLE_TYPE_GAME or CIRCLE_TYPE_WORK
     * @param fromPhrase
     */
    public void followCircle(ITrackHandler trackHandler, String id, String type, String fromPhrase);

    /**
     * 关注指定圈子
     *
     * @param trackHandler
     * @param id
     * @param type
     * @param fromPhrase
     * @param callback
     */
    public void followCircle(ITrackHandler trackHandler, String id, String type, String fromPhrase, CircleFollowCallback callback);

    /**
     * 取消关注指定圈子
     *
     * @param trackHandler
     * @param id
     * @param type
     * @param fromPhrase
     */
    public void unFollowCircle(ITrackHandler trackHandler, String id, String type, String fromPhrase);

    /**
     * 取消关注指定圈子
     *
     * @param trackHandler
     * @param id
     * @param type
     * @param fromPhrase
     * @param callback
     */
    public void unFollowCircle(ITrackHandler trackHandler, String id, String type, String fromPhrase, CircleFollowCallback callback);


    public void goCircleWithTabId(Context context, String circleId, String tabId, String circleType, String sortType);

    /**
     * @param circleId
     * @param circleType
     * @param sortType   ICircleService#CIRCLE_SORT_HOT or ICircleService#CIRCLE_SORT_RECENT
     * @param cursor
     * @param count
     * @param page
     * @param callback   callback
     */
    public void getCircleGroup(String circleId, String circleType, String sortType, String cursor, int count, int page, CircleGroupCallback callback);

    public void getFavorCircle(FavorCircleCallback callback);

    /**
     * 获取关注Circle Status
     */
    public void getCircleStatus(String circleId, String uid, CircleStatusCallback callback);

    /**
     * 获取关注标签
     *
     * @param uid
     * @param pn
     * @param callback
     */
    public void getFollowTags(Long uid, int pn, BCYDataCallback<List<CircleStatus>> callback);

    public Fragment getCircleFragment();

    public interface CircleGroupCallback {
        public void onSuccess(List<GroupWork> workList);

        public void onError(String errorMsg);
    }

    public interface CircleFollowCallback {
        void onFollowSuccess(String id);

        void onFollowFailure(String errorMsg);
    }

    public interface FavorCircleCallback {
        void onSuccess(TopRecommendData result);

        void onError(String msg);
    }

    public interface CircleStatusCallback {
        void onSuccess(CircleStatus circleStatus);

        void onError(String errorMsg);
    }


}
