/*
 * Holds a user's full profile as read from JSON: identity, avatar and banner images, follow and
 * block state, counts, tags, rights and recommended users. Most members are plain accessors; the
 * ones with logic are the numeric view of the string uid, the combined block check and a shallow
 * copy. getUidLong and getClone first ask the hotfix patch proxy, and when it reports the call as
 * supported they return its result instead of running their own body. The request ID and
 * impression start time are transient, so callers set them after parsing.
 */
package com.garnomex.commonbiz.model;

import com.garnomex.lib.net.response.RequestIdAware;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserDetail implements RequestIdAware, Serializable, Cloneable {
    /**
     * Marks a favor count the response did not supply. Using -1 keeps a missing value apart from a
     * real count of 0. The field is static but not final, so a change affects only objects created
     * afterwards.
     */
    public static int DATA_NULL_VALUE = -1;
    // 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("birthday")
    private String birthday;
    private String banner;
    private String avatar;
    /**
     * 大图头像
     */
    private String avatar_fat;
    private String uid;
    private String uname;
    private String self_intro;
    private int sex;
    private String location;
    @SerializedName("like_percent")
    private String likePercent;
    @SerializedName("followstate")
    private String followState;

    /**
     * 在当前页面是否被屏蔽
     * 1为是
     */
    @SerializedName("is_blocked_by_user")
    public int isBlockedByUser = 0;

    /**
     * 个人主页返回的推荐博主
     */
    private List<RecommendUser> user_rec;
    /**
     * 标识当前的推荐用户是什么渠道.
     */
    @SerializedName("auto_expand_user_rec")
    private int recommendChannel;

    /**
     * The class has a no-argument constructor, so Gson runs these initializers, and a key missing
     * from the response leaves the count at DATA_NULL_VALUE rather than 0.
     */
    @SerializedName("item_favor_counts")
    private int itemFavorCounts = DATA_NULL_VALUE;
    @SerializedName("collection_favor_counts")
    private int collectionFavorCounts = DATA_NULL_VALUE;
    @SerializedName("group_favor_counts")
    private int groupFavorCounts = DATA_NULL_VALUE;


    private int like_count;
    private String ttuid;
    private String follower;
    private String following;
    private String answer_count;
    private boolean value_user;
    /**
     * Read through getValueUserDesc, whose name differs from this field; the class has no setter
     * for it.
     */
    private String vu_description;
    private int core_num;
    private int group_num;

    private int unanswer_count;

    /**
     * These lists start empty, but the setters accept any list or null, so a caller cannot assume
     * non-null after a set.
     */
    private List<Role> roles = new ArrayList<>();
    private List<Utags> utags = new ArrayList<>();

    private List<CyxRight> rights = new ArrayList<>();
    /**
     * The search answer's log parameters for this user, a JSON object as text.
     */
    @SerializedName("log_param")
    private String logParam;
    /**
     * Comes from the RequestIdAware setter, not from JSON. Transient fields are skipped by Java
     * serialization and by Gson's default exclusions.
     */
    private transient String requestID;

    //关注的圈子数量
    @SerializedName("following_circle_count")
    private int followingCircleCount;

    @SerializedName("collection_num")
    private int collectionNum;

    @SerializedName("is_blocked")
    private int isBlocked;

    /**
     * A caller-owned timestamp that starts at 0 and is lost across Java serialization.
     */
    private transient long impressionStartTime;

    public UserDetail() {
    }

    public String getLikePercent() {
        return likePercent;
    }

    public void setLikePercent(String likePercent) {
        this.likePercent = likePercent;
    }

    public int getItemFavorCounts() {
        return itemFavorCounts;
    }

    public void setItemFavorCounts(int itemFavorCounts) {
        this.itemFavorCounts = itemFavorCounts;
    }

    public int getCollectionFavorCounts() {
        return collectionFavorCounts;
    }

    public void setCollectionFavorCounts(int collectionFavorCounts) {
        this.collectionFavorCounts = collectionFavorCounts;
    }

    public int getGroupFavorCounts() {
        return groupFavorCounts;
    }

    public void setGroupFavorCounts(int groupFavorCounts) {
        this.groupFavorCounts = groupFavorCounts;
    }

    public String getValueUserDesc() {
        return vu_description;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFollowstate(String followstate) {
        this.followState = followstate;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSelf_intro(String self_intro) {
        this.self_intro = self_intro;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatar_fat() {
        return this.avatar_fat;
    }

    public String getLogParam() {
        return logParam;
    }

    public String getFollowstate() {
        return followState;
    }

    public String getLocation() {
        return location;
    }

    public String getSelf_intro() {
        return self_intro;
    }

    public int getSex() {
        return sex;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Parses uid as a base-10 long. A null, non-numeric or out-of-range uid makes parseLong throw,
     * and the catch turns that into 0, so 0 also means unknown. For example "10086" gives 10086,
     * and "u10086" gives 0.
     */
    public long getUidLong() {
        // When an installed patch claims this method, isSupported is true and its boxed result
        // replaces the code below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19870);
        if (result.isSupported) {
            return (Long) result.result;
        }
        try {
            return Long.parseLong(uid);
        } catch (Exception e) {
            return 0L;
        }
    }

    public String getTtuid() {
        return ttuid;
    }

    public void setTtuid(String ttuid) {
        this.ttuid = ttuid;
    }

    public String getUname() {
        return uname;
    }

    public int getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(int isBlocked) {
        this.isBlocked = isBlocked;
    }

    public String getAnswer_count() {
        return answer_count;
    }

    public void setAnswer_count(String answer_count) {
        this.answer_count = answer_count;
    }

    public boolean isValue_user() {
        return value_user;
    }

    public void setValue_user(boolean value_user) {
        this.value_user = value_user;
    }

    public String getFollower() {
        return follower;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public int getLikeCount() {
        return like_count;
    }

    public List<Utags> getUtags() {
        return utags;
    }

    public void setUtags(List<Utags> utags) {
        this.utags = utags;
    }

    public String getBanner() {
        return banner;
    }

    public List<RecommendUser> getUser_rec() {
        return user_rec;
    }

    public void setUser_rec(List<RecommendUser> user_rec) {
        this.user_rec = user_rec;
    }

    public int getRecommendChannel() {
        return recommendChannel;
    }

    public List<CyxRight> getRights() {
        return rights;
    }

    public void setRights(List<CyxRight> rights) {
        this.rights = rights;
    }

    public int getFollowingCircleCount() {
        return followingCircleCount;
    }

    public void setFollowingCircleCount(int followingCircleCount) {
        this.followingCircleCount = followingCircleCount;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setImpressionStartTime(long startTime) {
        impressionStartTime = startTime;
    }

    public long getImpressionStartTime() {
        return impressionStartTime;
    }

    @Override
    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    @Override
    public String getRequestID() {
        return requestID;
    }

    public int getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(int collectionNum) {
        this.collectionNum = collectionNum;
    }


    /**
     * True when either the isBlocked flag or the page-level isBlockedByUser flag is exactly 1. For
     * example 0 and 1 gives true, while 0 and 2 gives false.
     */
    public boolean isBlockedState() {
        return (isBlocked == 1 || isBlockedByUser == 1);
    }

    /**
     * Object.clone makes a shallow copy. Strings and numbers are copied, but lists such as utags,
     * rights and user_rec are shared with the original, so changing one list shows in both.
     * Transient fields are copied too. Any exception yields null, so callers must handle null.
     */
    public UserDetail getClone() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19869);
        if (result.isSupported) {
            return (UserDetail) result.result;
        }
        try {
            return (UserDetail) clone();
        } catch (Exception e) {
            return null;
        }
    }
}
