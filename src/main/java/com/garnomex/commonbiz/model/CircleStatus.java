/*
 * Holds one circle's data as Gson reads it from JSON through the @SerializedName keys, plus a
 * request ID kept outside the JSON. Most members are plain accessors. The derived ones all read
 * the admin user list: isOfficial, getAdminId, getAdminName and isAdmin inspect adminUsers, and
 * createLogHashTag combines id, relative wid, name, the mapped type and isOfficial into a tracking
 * tag. Each non-trivial method first asks PatchProxy through the static changeQuickRedirect, and
 * returns that result when the proxy reports support. Nested classes model admin entries, the top
 * list, the last updating user, announcements and tabs.
 */
package com.garnomex.commonbiz.model;

import android.text.TextUtils;

import com.garnomex.commonbiz.model.circle.Affiche;
import com.garnomex.lib.base.track.entity.LogHashTag;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.net.response.RequestIdAware;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CircleStatus implements RequestIdAware, Serializable {

    public static final String UPDATE_TYPE_CREATE = "create";
    public static final String UPDATE_TYPE_UPDATE = "update_content";

    /**
     * Values of adminStatus; getAdminStatus returns the raw int, so a value not listed here passes
     * through unchanged.
     */
    public static final int ADMIN_STATUS_PUBLIC  = 10;
    public static final int ADMIN_STATUS_PUBLISH = 1;
    public static final int ADMIN_STATUS_OFFLINE = 4;
    /**
     * Static hook that every PatchProxy.proxy call in this class receives; while the proxy reports
     * an unsupported result, each method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("id")
    private String  id;

    @SerializedName("log_param")
    public String logParam;

    @SerializedName("event_id")
    private String  eventId;
    /**
     * 圈子关联ID
     */
    @SerializedName("relative_wid")
    private String relativeWid;

    /**
     * Transient, so Gson skips it by default and Java serialization leaves it null after a round
     * trip; it only gets a value through setRequestID.
     */
    private transient String requestID;

    @Override
    public void setRequestID(String id) {
        requestID = id;
    }

    @Override
    public String getRequestID() {
        return requestID;
    }

    @SerializedName("name")
    private String                  name;
    @SerializedName("follow_status")
    private boolean                 followStatus;
    @SerializedName("nickname")
    private String                  nickName;
    @SerializedName("follow_count")
    private long                    followCount;
    @SerializedName("red_dot")
    private int                     redDot;
    @SerializedName("post_count")
    private long                    postCount;
    @SerializedName("cover")
    private String                  cover;
    @SerializedName("type")
    private String                  type;
    @SerializedName("intro")
    private String                  intro;
    @SerializedName("affiches")
    private List<Affiche>           affiches;
    @SerializedName("admin_users")
    private List<AdminUsersBean>    adminUsers;

    @SerializedName("update_user")
    private UpdateUser updateUser;

    /**
     * Gson reads ctime and rtime into these m-prefixed fields; getCreateTime and getUpdateTime
     * return them without any unit conversion.
     */
    @SerializedName("ctime")
    private long mCreateTime;
    @SerializedName("rtime")
    private long mUpdateTime;


    /**
     * @see CircleStatus#ADMIN_STATUS_PUBLIC
     */
    @SerializedName("admin_status")
    private int adminStatus;

    /**
     * @see CircleStatus#UPDATE_TYPE_CREATE
     */
    @SerializedName("update_type")
    private String                  updateType;
    @SerializedName("abgroup")
    private String abGroup;
    /**
     * Gson builds this object through the implicit no-argument constructor and overwrites only the
     * keys present, so -1 remains when the JSON has no affiche_type.
     */
    @SerializedName("affiche_type")
    private int affiche_type = -1; //-1:没有;0:内置:1:活动


    @SerializedName("announces")
    private List<Announce> announces;

    @SerializedName("top_list")
    private TopList topList;
    @SerializedName("members")
    private List<User> members;


    private int themeColor;

    /**
     * Same default rule as affiche_type: with no default_tab key in the JSON, the value stays -1.
     */
    @SerializedName("default_tab")
    private int defaultTab = -1;

    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public List<User> getMembers() {
        return members;
    }

    public void setMembers(List<User> members) {
        this.members = members;
    }

    public int getDefaultTab() {
        return defaultTab;
    }

    public void setDefaultTab(int defaultTab) {
        this.defaultTab = defaultTab;
    }

    @SerializedName("tabs")
    private List<TabInfo> tabs;

    public List<TabInfo> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabInfo> tabs) {
        this.tabs = tabs;
    }

    public TopList getTopList() {
        return topList;
    }

    public void setTopList(TopList topList) {
        this.topList = topList;
    }

    public List<Announce> getAnnounces() {
        return announces;
    }

    public void setAnnounces(List<Announce> announces) {
        this.announces = announces;
    }

    /**
     * Maps the raw value "team" to "tag" and returns every other value unchanged, null included,
     * because TextUtils.equals tolerates null. For example, "team" gives "tag" and "circle" gives
     * "circle". createLogHashTag goes through this method, so the mapping also reaches the
     * tracking tag.
     */
    public String getType() {
        // When PatchProxy reports the call as supported, its result replaces the body below; the
        // same guard opens every method here that does more than read or write a field.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19768);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.equals("team", type)) {
            return "tag";
        }
        return type;
    }

    public int getAffiche_type() {
        return affiche_type;
    }

    public void setAffiche_type(int affiche_type) {
        this.affiche_type = affiche_type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * Parses id as a decimal long. A null, empty, non-numeric or out-of-range id makes parseLong
     * throw, and the catch returns 0. For example, "12345" gives 12345 and "abc" gives 0.
     */
    public long getIdLong() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19769);
        if (result.isSupported) {
            return (Long) result.result;
        }
        try {
            return Long.parseLong(id);
        } catch (Exception e) {
            return 0L;
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRelativeWid() {
        return relativeWid;
    }

    public void setRelativeWid(String relativeWid) {
        this.relativeWid = relativeWid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(boolean followStatus) {
        this.followStatus = followStatus;
    }

    public long getFollowCount() {
        return followCount;
    }

    public void setFollowCount(long followCount) {
        this.followCount = followCount;
    }

    public long getPostCount() {
        return postCount;
    }

    public void setPostCount(long postCount) {
        this.postCount = postCount;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public List<Affiche> getAffiches() {
        return affiches;
    }

    public void setAffiches(List<Affiche> affiches) {
        this.affiches = affiches;
    }

    public List<AdminUsersBean> getAdminUsers() {
        return adminUsers;
    }

    public void setAdminUsers(List<AdminUsersBean> adminUsers) {
        this.adminUsers = adminUsers;
    }

    /**
     * Never returns null; a missing nickname comes back as the empty string.
     */
    public String getNickName() {
        return nickName == null ? "" : nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRedDot() {
        return redDot;
    }

    public void setRedDot(int redDot) {
        this.redDot = redDot;
    }

    /**
     * Returns whatever CollectionUtils.nullOrEmpty reports for the admin list. A circle with no
     * admin users therefore counts as official, and a list holding any entry makes it unofficial,
     * even if that entry is null.
     */
    public boolean isOfficial() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19770);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return CollectionUtils.nullOrEmpty(getAdminUsers());
    }

    /**
     * Reads through the getters rather than the fields, so the type passes through the team-to-tag
     * mapping and isOfficial reflects the admin list at the moment of the call.
     */
    public LogHashTag createLogHashTag() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19771);
        if (result.isSupported) {
            return (LogHashTag) result.result;
        }
        return LogHashTag.create().setHashTagID(getId()).setHashTagWID(getRelativeWid()).setHashTagName(getName()).setHashTagType(getType()).setIsOfficial(isOfficial());
    }

    /**
     * Looks only at the first admin entry. The result is null when the list is empty, when the
     * first entry is null or when that entry has no user. A null first entry is not skipped in
     * favour of a later one.
     */
    public String getAdminId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19772);
        if (result.isSupported) {
            return (String) result.result;
        }
        return CollectionUtils.notEmpty(getAdminUsers()) && getAdminUsers().get(0) != null && getAdminUsers().get(0).getUser() != null ? getAdminUsers().get(0).getUser().getUid() : null;
    }

    /**
     * Follows the same first-entry rule as getAdminId, but returns that user's uname instead of
     * the uid.
     */
    public String getAdminName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19773);
        if (result.isSupported) {
            return (String) result.result;
        }
        return CollectionUtils.notEmpty(getAdminUsers()) && getAdminUsers().get(0) != null && getAdminUsers().get(0).getUser() != null ? getAdminUsers().get(0).getUser().getUname() : null;
    }

    /**
     * Unlike getAdminId, scans every entry, skipping null entries and entries without a user. It
     * compares uids with TextUtils.equals, so a null uid matches an admin whose uid is also null.
     * For example, with admins whose uids are "7" and "9", isAdmin("9") returns true and
     * isAdmin("8") returns false.
     */
    public boolean isAdmin(String uid) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 19767);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        List<AdminUsersBean> adminUsers = getAdminUsers();
        if (CollectionUtils.notEmpty(adminUsers)) {
            for (AdminUsersBean bean : adminUsers) {
                if (bean != null && bean.user != null && android.text.TextUtils.equals(bean.user.getUid(), uid)) {
                    return true;
                }
            }
        }

        return false;
    }

    public String getUpdateType() {
        return updateType;
    }

    public UpdateUser getUpdateUser() {
        return updateUser;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public String getAbGroup() {
        return abGroup;
    }

    public void setAbGroup(String abGroup) {
        this.abGroup = abGroup;
    }

    public int getAdminStatus() {
        return adminStatus;
    }

    public void setAdminStatus(int adminStatus) {
        this.adminStatus = adminStatus;
    }

    /**
     * One admin entry wrapping a User; the outer class reads its private user field directly
     * inside isAdmin.
     */
    public static class AdminUsersBean implements Serializable {
        @SerializedName("user")
        private com.garnomex.commonbiz.model.User user;

        public com.garnomex.commonbiz.model.User getUser() {
            return user;
        }

        public void setUser(com.garnomex.commonbiz.model.User user) {
            this.user = user;
        }
    }

    /**
     * Ranking data for the circle. The JSON key hybrid_path is stored as url, and rank and score
     * stay strings exactly as received.
     */
    public static class TopList implements Serializable {
        @SerializedName("hybrid_path")
        private String url;
        @SerializedName("rank")
        private String rank;
        @SerializedName("score")
        private String score;
        @SerializedName("type_set")
        private TypeSet typeSet;

        public TypeSet getTypeSet() {
            return typeSet;
        }

        public void setTypeSet(TypeSet typeSet) {
            this.typeSet = typeSet;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Read-only record of the user behind the last update; its uid is a long, whereas admin users'
     * uids are read as strings.
     */
    public static class UpdateUser implements Serializable {
        @SerializedName("uid")
        private long uid;
        @SerializedName("uname")
        private String userName;

        public long getUid() {
            return uid;
        }

        public String getUserName() {
            return userName;
        }
    }

    /**
     * One announcement with its own id and ctime, separate from the circle's id and creation time.
     */
    public static class Announce implements Serializable {
        @SerializedName("id")
        private long id;
        @SerializedName("title")
        private String title;
        @SerializedName("content")
        private String content;
        @SerializedName("ctime")
        private long createTime;

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * One tab of the circle page. It has its own tab_type and name keys, which are unrelated to
     * the outer class's type mapping.
     */
    public static class TabInfo implements Serializable {
        @SerializedName("tab_id")
        private long tabId;

        @SerializedName("name")
        private String name;

        @SerializedName("tab_type")
        private String type;

        @SerializedName("hide_x")
        private int hideX;

        @SerializedName("tab_circle_id")
        private String tabCircleId;

        @SerializedName("tab_circle_name")
        private String tabCircleName;

        public long getTabId() {
            return tabId;
        }

        public void setTabId(long tabId) {
            this.tabId = tabId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Only a hide_x of exactly 1 hides. A value of 0, a missing key (which reads as 0) or any
         * other number such as 2 all count as not hidden.
         */
        public boolean isHideBlock() {
            return hideX == 1;
        }

        public int getHideX() {
            return hideX;
        }

        public void setHideX(int hideX) {
            this.hideX = hideX;
        }

        public String getTabCircleId() {
            return tabCircleId;
        }

        public void setTabCircleId(String tabCircleId) {
            this.tabCircleId = tabCircleId;
        }

        public String getTabCircleName() {
            return tabCircleName;
        }

        public void setTabCircleName(String tabCircleName) {
            this.tabCircleName = tabCircleName;
        }
    }

}
