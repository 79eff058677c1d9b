/*
 * Holds a user's summary profile from JSON: numeric uid and ttuid, counts, tags, rights and a list
 * of notice cards. equals compares every field except ttuid: primitives with ==, strings and lists
 * through Objects.equals, and notices through sameNotices, because NoticeInfo has no equals of its
 * own. hashCode uses only uid, which agrees with equals because equal objects share a uid. Both
 * methods first defer to the patch proxy when a patch claims them.
 */
package com.garnomex.commonbiz.model;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class UserIndex implements Serializable {
    // 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;
    private String uname;
    private int following;
    private String location;
    private String self_intro;
    private int follower;
    private int value_user;
    private int sex;

    private int circle_apply_count;

    public int getCircle_apply_count() {
        return circle_apply_count;
    }

    /**
     * One notice card with public fields under snake_case keys. It does not override equals, so
     * sameNotices compares its six fields directly.
     */
    public static class NoticeInfo implements Serializable {
        @SerializedName("image_url")
        public String imageUrl;
        @SerializedName("log_param")
        public Map<String, String> logParams;
        @SerializedName("title")
        public String title;
        @SerializedName("subtitle")
        public String subTitle;
        @SerializedName("action_url")
        public String actionUrl;
        @SerializedName("action_name")
        public String actionName;
    }

    private String avatar;
    private long uid;
    /**
     * Not part of equals, so two indexes that differ only in ttuid compare equal.
     */
    private long ttuid;
    private boolean new_registered_user;
    private int like_count;

    /**
     * Stays null when the response has no notice_info key.
     */
    @SerializedName("notice_info")
    public List<NoticeInfo> noticeInfo;

    private List<Utags> utags;
    private String like_percent;
    private List<CyxRight> rights = new ArrayList<>();

    public long getUid() {
        return uid;
    }

    public long getTtuid() {
        return ttuid;
    }

    public String getUname() {
        return uname;
    }

    public String getSelf_intro() {
        return self_intro;
    }

    public int getFollowing() {
        return following;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public int getFollower() {
        return follower;
    }

    public void setFollower(int follower) {
        this.follower = follower;
    }

    public int getValue_user() {
        return value_user;
    }

    public int getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLocation() {
        return location;
    }

    public List<Utags> getUtags() {
        return utags;
    }

    public int getLike_count() {
        return like_count;
    }

    public String getLike_percent() {
        return like_percent;
    }

    public boolean isNewRegisteredUser() {
        return new_registered_user;
    }

    public List<CyxRight> getRights() {
        return rights;
    }

    public void setRights(List<CyxRight> rights) {
        this.rights = rights;
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19872);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserIndex userIndex = (UserIndex) o;
        // List equality is by position, and utags elements use Utags.equals on id and name. For
        // example, the same uid with following 10 and 11 gives unequal objects that still share a
        // hash.
        return uid == userIndex.uid &&
                (following == userIndex.following) &&
                (follower == userIndex.follower) &&
                value_user == userIndex.value_user &&
                sex == userIndex.sex &&
                like_count == userIndex.like_count &&
                circle_apply_count == userIndex.circle_apply_count &&
                new_registered_user == userIndex.new_registered_user &&
                Objects.equals(uname, userIndex.uname) &&
                Objects.equals(self_intro, userIndex.self_intro) &&
                Objects.equals(avatar, userIndex.avatar) &&
                Objects.equals(location, userIndex.location) &&
                Objects.equals(utags, userIndex.utags) &&
                Objects.equals(like_percent, userIndex.like_percent) &&
                Objects.equals(rights, userIndex.rights) &&
                sameNotices(noticeInfo, userIndex.noticeInfo);
    }

    /**
     * Two lists match when they are the same reference, or when they are the same size and each
     * notice matches the one at the same index on all six fields. A null list matches only null,
     * so null and an empty list differ. For example, swapping the two items of a list gives false.
     */
    private static boolean sameNotices(List<NoticeInfo> a, List<NoticeInfo> b) {
        if (a == b) return true;
        if (a == null || b == null || a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            NoticeInfo x = a.get(i);
            NoticeInfo y = b.get(i);
            // The same reference, including two null entries, counts as a match before the field
            // checks.
            if (x == y) continue;
            if (x == null || y == null) return false;
            if (!Objects.equals(x.imageUrl, y.imageUrl)
                    || !Objects.equals(x.logParams, y.logParams)
                    || !Objects.equals(x.title, y.title)
                    || !Objects.equals(x.subTitle, y.subTitle)
                    || !Objects.equals(x.actionUrl, y.actionUrl)
                    || !Objects.equals(x.actionName, y.actionName)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19871);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Hashing uid alone keeps the hash stable while setFollowing, setFollower or setRights
        // change other fields of a stored object.
        return Objects.hash(uid);
    }
}
