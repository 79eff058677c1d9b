/*
 * Builds SimpleParamsRequest bodies for user, follow, block, privacy, collection and comic
 * endpoints and hands each Call with a callback to BCYCaller, which resolves the service
 * interface. The token of the signed-in session from SessionManager is the usual credential, and
 * the new-user-structure experiment value shapes the detail and home-config requests.
 * getFollowList2 wraps the caller's callback to report results to UserMonitor, syncLikedPrivacy
 * uses its own callback to write the liked-privacy flag through SPHelper, and getPromoEntry skips
 * BCYCaller for a plain GET to a fixed URL.
 */
package com.garnomex.biz.user.net;

import android.content.Context;
import android.text.TextUtils;

import com.calvito.bcywebview.api.BCYUserApi;
import com.calvito.bcywebview.api.CollectionApi;
import com.garnomex.biz.user.UserMonitor;
import com.garnomex.biz.user.cert.VerifiedStatus;
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder;
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.MineInfo;
import com.garnomex.commonbiz.model.MyInfoItemList;
import com.garnomex.commonbiz.model.PrivacySetting;
import com.garnomex.commonbiz.model.RecommendUser;
import com.garnomex.commonbiz.model.TopAbility;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.model.UserIndex;
import com.garnomex.commonbiz.model.collection.CollectionList;
import com.garnomex.commonbiz.model.comic.MyFollowComic;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.BCYNetworkUtils;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.retrofit2.Callback;

import java.util.List;

public class UserRequests {

    /**
     * Request keys added to getUserDetail only when the new user structure value is exactly 1; any
     * other value omits all three.
     */
    public static final String needItemFavorCounts = "need_item_favor_counts";
    public static final String needCollectionFavorCounts = "need_collection_favor_counts";
    public static final String needGroupFavorCounts = "need_group_favor_counts";
    private static final String actionType = "action_type";
    private static final String postType = "post_type";
    private static final String isNotifyMerge = "is_notify_merge";
    private static final String isNewHomepage = "is_new_homepage";
    /**
     * Page size for the post and like lists: posts send it as the int limit, likes send the String
     * form from pageSizeText as size, so both ask for 15.
     */
    private static final int pageSize = 15;
    private static final String pageSizeText = String.valueOf(pageSize);

    public static void getUserDetail(long uid, BCYDataCallback<UserDetail> callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("uid", uid)
                .addParams("face", "f");
        // Only the value 1 adds the favor-count flags; for example 0 or 2 sends just uid and face.
        if (NewUserStructureHolder.INSTANCE.getNewUserStructure() == 1) {
            request.addParams(needItemFavorCounts, true)
                    .addParams(needCollectionFavorCounts, true)
                    .addParams(needGroupFavorCounts, true);
        }
        // The session key is optional here: an empty or null token leaves it out instead of
        // sending a blank value, so signed-out users can still load a profile.
        if (!TextUtils.isEmpty(SessionManager.getInstance().getUserSession().getToken())) {
            request.addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        }
        BCYCaller.call(BCYCaller.getService(UserApiV2.class).getDetail(request), callback);
    }

    /**
     * Unlike getUserDetail, this and most methods below add the token unconditionally, whatever
     * the sign-in state; type 3 and source user are fixed values.
     */
    public static void getRecommendedUsers(long uid, BCYDataCallback<List<RecommendUser>> callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("type", 3)
                .addParams("uid", uid)
                .addParams("source", "user");
        BCYCaller.call(BCYCaller.getService(UserApiV2.class).getRecommendUserList(request), callback);
    }

    /**
     * Follows the optional session key rule of getUserDetail; the endpoint carries the 86400
     * X-LibNetCache header.
     */
    public static void getUserIndex2(BCYDataCallback<UserIndex> callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create();
        if (!TextUtils.isEmpty(SessionManager.getInstance().getUserSession().getToken())) {
            request.addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        }
        BCYCaller.call(BCYCaller.getService(UserApiV2.class).getUserIndex(request), callback);
    }


    /**
     * Follows the same optional session key rule; the endpoint carries the 3600 X-LibNetCache
     * header.
     */
    public static void getUserHomeUiConfig2(BCYDataCallback<List<MyInfoItemList>> callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create();
        if (!TextUtils.isEmpty(SessionManager.getInstance().getUserSession().getToken())) {
            request.addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        }
        // both flags carry the experiment's raw value
        request.addParams(isNewHomepage, NewUserStructureHolder.INSTANCE.getNewUserStructure());
        request.addParams(isNotifyMerge, NewUserStructureHolder.INSTANCE.getNewUserStructure());
        BCYCaller.call(BCYCaller.getService(UserApiV2.class).getUserHomeUiConfig(request), callback);
    }


    /**
     * Sends item_id with the session key to BCYUserApi.setTopWork; delTopWork2 sends the same body
     * shape to delTopWork.
     */
    public static void setTopWork2(long targetId, BCYDataCallback<String> callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("item_id", targetId);
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).setTopWork(request), callback);
    }

    public static void delTopWork2(long targetId, BCYDataCallback<String> callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("item_id", targetId);
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).delTopWork(request), callback);
    }

    public static void getTopAbility2(long uid, BCYDataCallback<TopAbility> callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("uid", uid);
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).getTopAbility(request), callback);
    }

    /**
     * General privacy lookup that includes the session key; syncLikedPrivacy and
     * getLikedPrivacySetting reach the same endpoint with key liked but without a session key.
     */
    public static void getPrivacySettingByKey(long uid, String key, BCYDataCallback<PrivacySetting> callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("uid", uid)
                .addParams("key", key);
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).getPrivacySetting(request), callback);
    }

    /**
     * uid and type are Strings here and the page number goes out as p unchanged; the wrapped
     * callback forwards results before reporting them.
     */
    public static void getFollowList2(String uid, String type, int page, final BCYDataCallback<List<MineInfo>> callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("uid", uid)
                .addParams("type", type)
                .addParams("p", page);
        BCYCaller.call(BCYCaller.getService(UserApiV2.class).getFollowList(request), new BCYDataCallback<List<MineInfo>>() {
            @Override
            public void onDataResult(List<MineInfo> data) {
                handleFollowList(data);
            }

            // The caller's callback runs first, then the result is reported with status 1 and a
            // flag of 1 when uid is the signed-in user, 0 otherwise.
            private void handleFollowList(List<MineInfo> data) {
                callback.onDataResult(data);
                UserMonitor.reportUserFollowListResult(1, SessionManager.getInstance().isSelf(uid) ? 1 : 0);
            }

            @Override
            public void onDataError(BCYNetError error) {
                callback.onDataError(error);
                // A null error is reported as status 0, otherwise error.status; for example the
                // viewer's own list failing with status 500 reports 500 and 1.
                UserMonitor.reportUserFollowListResult(error == null ? 0 : error.status, SessionManager.getInstance().isSelf(uid) ? 1 : 0);
            }
        });
    }

    /**
     * Sends type dofollow, then reports the click_follow security event right after handing off
     * the call, without looking at the result; unfollowUser reports nothing.
     */
    public static void followUser4(String uid, BCYDataCallback<String> callback) {

        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("uid", uid)
                .addParams("type", "dofollow");

        BCYCaller.call(BCYCaller.getService(UserApiV2.class).followUser(request), callback);
        BcyGuardSecurity.reportEvent("click_follow");
    }

    public static void unfollowUser(String uid, BCYDataCallback<String> callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("uid", uid)
                .addParams("type", "unfollow");

        BCYCaller.call(BCYCaller.getService(UserApiV2.class).followUser(request), callback);
    }

    /**
     * since is passed through unchanged, limit is pageSize so each page asks for 15 posts, and
     * type goes out under the post_type key.
     */
    public static void getUserPostList2(Long uid, String since, String gridType, String type, BCYDataCallback<List<Feed>> callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("uid", uid)
                .addParams("since", since)
                .addParams("limit", pageSize)
                .addParams("grid_type", gridType)
                .addParams(postType, type);

        BCYCaller.call(BCYCaller.getService(UserApiV2.class).getUserPostList(request), callback);
    }

    /**
     * Same paging as getUserPostList2, except the count key is size with the String 15 and there
     * is no post type.
     */
    public static void getUserLikeList2(Long uid, String since, String gridType, BCYDataCallback<List<Feed>> callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("uid", uid)
                .addParams("size", pageSizeText)
                .addParams("since", since)
                .addParams("grid_type", gridType);

        BCYCaller.call(BCYCaller.getService(UserApiV2.class).getUserLikeList(request), callback);
    }

    /**
     * Bypasses BCYCaller and the session entirely: a GET to a fixed absolute URL whose body
     * reaches the Retrofit Callback as a raw String.
     */
    public static void getPromoEntry(Callback<String> callback) {
        BCYNetworkUtils.enqueueGet("https://api.example/apiv3/common/promo/entry", callback);
    }

    /**
     * The page size comes from the caller rather than from pageSize.
     */
    public static void getMyFollowComic2(int size, BCYDataCallback<List<MyFollowComic>> callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("size", size);
        BCYCaller.call(BCYCaller.getService(UserApiV2.class).getMyFollowComic(request), callback);
    }

    /**
     * Reads the signed-in user's liked privacy setting without a session key and stores its enable
     * flag through SPHelper; nothing is returned to a caller, and only onDataResult is overridden
     * here.
     */
    public static void syncLikedPrivacy(final Context context) {
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("uid", SessionManager.getInstance().getUserSession().getUid())
                .addParams("key", "liked");
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).getPrivacySetting(request), new BCYDataCallback<PrivacySetting>() {
            @Override
            public void onDataResult(PrivacySetting data) {
                handlePrivacySetting(data);
            }

            private void handlePrivacySetting(PrivacySetting data) {
                // Written under bcy_privacy_setting and privacy_setting_like; the captured Context
                // is used at response time, so it must still be usable then.
                SPHelper.putBoolean(context, "bcy_privacy_setting", "privacy_setting_like", data.getEnable());
            }
        });
    }

    /**
     * Same liked lookup for any uid, again without a session key, passing the setting straight to
     * the caller.
     */
    public static void getLikedPrivacySetting(String uid, BCYDataCallback<PrivacySetting> callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("uid", uid)
                .addParams("key", "liked");

        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).getPrivacySetting(request), callback);
    }

    /**
     * Defaults to 20 collections per page instead of pageSize.
     */
    public static void getCollectionList2(String since, String uid, BCYDataCallback<CollectionList> callback) {
        getCollectionListPage(since, uid, 20, callback);
    }

    /**
     * The user id goes out under the key mid, alongside since and limit.
     */
    public static void getCollectionListPage(String since, String uid, int limit, BCYDataCallback<CollectionList> callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("mid", uid)
                .addParams("since", since)
                .addParams("limit", limit);
        BCYCaller.call(BCYCaller.getService(CollectionApi.class).getCollectionList(request), callback);
    }

    /**
     * action_type 1 here and 2 in unblockUser are the only difference between the two calls on the
     * shared endpoint.
     */
    public static void blockUser(String bid, BCYDataCallback<String> callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("bid", bid)
                .addParams(actionType, 1);

        BCYCaller.call(BCYCaller.getService(UserApiV2.class).blockUserAction(request), callback);
    }

    public static void unblockUser(String bid, BCYDataCallback<String> callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("bid", bid)
                .addParams(actionType, 2);

        BCYCaller.call(BCYCaller.getService(UserApiV2.class).blockUserAction(request), callback);
    }

    /**
     * Sends an empty body with no session key at all.
     */
    public static void getVerifiedStatus2(BCYDataCallback<VerifiedStatus> callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create();

        BCYCaller.call(BCYCaller.getService(UserApiV2.class).getVerifiedStatus(request), callback);
    }
}
