/*
 * Holds one comment on a detail page as parsed from JSON: its author, content, attached media,
 * like state, a list of reply comments of the same type, and the post it belongs to as a Complex.
 * equals compares id and comments_count, while hashCode uses only id, so two snapshots of one
 * comment that differ only in reply count are unequal but hash alike. getTrendCommentImage returns
 * the first attachment only when it is a usable image. myClone makes a deep copy by writing the
 * object through Java serialization and reading it back. Methods with logic first defer to
 * PatchProxy.proxy, as in Complex.
 */
package com.garnomex.commonbiz.model;

import android.text.TextUtils;

import com.bytedance.article.common.impression.ImpressionItem;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DetailComment implements Serializable {

    public static final int FOLLOW_STATE_NONE = 0;  //没有关系
    public static final int FOLLOW_STATE_FOLLOW = 1; //我单方面关注他
    public static final int FOLLOW_STATE_EACH_FOLLOW = 2; //双方互相关注
    public static ChangeQuickRedirect changeQuickRedirect;

    /*评论类型*/
    private int type;
    private String content;
    private String ctime;
    private boolean is_end;
    private String id;
    private String uid;
    private String replyCotent;
    private String uname;
    private String avatar;
    private boolean user_liked;
    private boolean is_delete;
    private long like_count;
    /**
     * Lists start empty so Gson, which uses the implicit no-arg constructor, leaves them non-null
     * when keys are absent; an explicit JSON null or a null passed to a setter still makes them
     * null.
     */
    private List<AtUser> at_users = new ArrayList<>();

    private List<Role> roles = new ArrayList<>();
    private String replyedName;
    private Complex post;

    private List<Utags> utags = new ArrayList<>();
    @SerializedName("relation")
    public int relation;
    private List<Multi> multi = new ArrayList<>();

    /**
     * Replies are DetailComment objects themselves, so myClone copies this whole nested tree, and
     * equals on a reply follows the same id and count rule.
     */
    private List<DetailComment> comments = new ArrayList<>();
    private int comments_count;

    @SerializedName("show_reply_list")
    private boolean showReplyList;

    private int value_user;//倔犟值用户 0是普通用户，1是
    private String vu_description;//倔犟值用户描述，如：北京考古队专家

    private List<CyxRight> rights = new ArrayList<>();


    public boolean isShowReplyList() {
        return showReplyList;
    }

    public void setShowReplyList(boolean showReplyList) {
        this.showReplyList = showReplyList;
    }

    public boolean is_end() {
        return is_end;
    }

    public void setIs_end(boolean is_end) {
        this.is_end = is_end;
    }

    public String getContent() {
        return content;
    }

    public String getCtime() {
        return ctime;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getReplyCotent() {
        return replyCotent;
    }

    public int getType() {
        return type;
    }

    public String getUname() {
        return uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<AtUser> getAt_users() {
        return at_users;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setReplyCotent(String replyCotent) {
        this.replyCotent = replyCotent;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAt_users(List<AtUser> at_users) {
        this.at_users = at_users;
    }

    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public List<DetailComment> getComments() {
        return comments;
    }

    public void setComments(List<DetailComment> comments) {
        this.comments = comments;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public String getReplyedName() {
        return replyedName;
    }

    public void setReplyedName(String replyedName) {
        this.replyedName = replyedName;
    }

    public Complex getPost() {
        return post;
    }

    public void setPost(Complex post) {
        this.post = post;
    }

    public List<Multi> getMulti() {
        return multi;
    }

    public void setMulti(List<Multi> multi) {
        this.multi = multi;
    }

    public List<Utags> getUtags() {
        return utags;
    }

    public void setUtags(List<Utags> utags) {
        this.utags = utags;
    }

    public long getLike_count() {
        return like_count;
    }


    public boolean isUser_liked() {
        return user_liked;
    }

    public boolean isIs_end() {
        return is_end;
    }

    public void setLike_count(long like_count) {
        this.like_count = like_count;
    }

    public void setUser_liked(boolean user_liked) {
        this.user_liked = user_liked;
    }

    public boolean isIs_delete() {
        return is_delete;
    }

    public void setIs_delete(boolean is_delete) {
        this.is_delete = is_delete;
    }


    public String sortType;  // 屏蔽处理数据用
    @SerializedName("item_reply_disable")
    public boolean itemReplyDisable;

    /**
     * Equal only when both ids are non-null and equal and both comments_count values match. A
     * comment with a null id equals only itself, through the identity check. Example: two comments
     * with id "7" and counts 2 and 3 are unequal.
     */
    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19785);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        if (this == obj) {
            return true;
        }
        // Comparing exact classes rather than using instanceof makes a subclass instance never
        // equal to a plain DetailComment, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DetailComment comment = (DetailComment) obj;
        return id != null && id.equals(comment.id) && comments_count == comment.comments_count;
    }

    /**
     * Depends on id alone, which stays consistent with equals because equal comments always share
     * a non-null id. Every comment with a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19784);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Every ImpressionItem method returns a fixed value: null for the id and the extras, zero for
     * the type, the durations and the percentage. ReplyImpressionItem below does the same.
     */
    public static class CommentImpressionItem implements Serializable, ImpressionItem {

        @Override
        public String getImpressionId() {
            return null;
        }

        @Override
        public long getMinValidDuration() {
            return 0;
        }

        @Override
        public int getImpressionType() {
            return 0;
        }

        @Override
        public float getMinViewabilityPercentage() {
            return 0;
        }

        @Override
        public long getMinViewablityDuration() {
            return 0;
        }

        @Override
        public JSONObject getImpressionExtras() {
            return null;
        }

    }

    public static class ReplyImpressionItem implements Serializable, ImpressionItem {

        @Override
        public String getImpressionId() {
            return null;
        }

        @Override
        public long getMinValidDuration() {
            return 0;
        }

        @Override
        public int getImpressionType() {
            return 0;
        }

        @Override
        public float getMinViewabilityPercentage() {
            return 0;
        }

        @Override
        public long getMinViewablityDuration() {
            return 0;
        }

        @Override
        public JSONObject getImpressionExtras() {
            return null;
        }
    }

    public CommentImpressionItem commentImpressionItem = new CommentImpressionItem();

    /**
     * Starts with three reply impression holders for each comment, however many entries the
     * comments list has.
     */
    public ReplyImpressionItem[] replyImpressionItems = new ReplyImpressionItem[]{new ReplyImpressionItem(), new ReplyImpressionItem(), new ReplyImpressionItem()};

    /**
     * Only a value of exactly 1 counts; 0 and every other value give false.
     */
    public boolean isValueUser() {
        return value_user == 1;
    }

    public String getValueUserDesc() {
        return vu_description;
    }

    /**
     * 评论首图。首图非图片的不允许展示
     */
    public Multi getTrendCommentImage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19786);
        if (result.isSupported) {
            return (Multi) result.result;
        }
        // Only the first attachment is examined. If it is null, has a null or empty path
        // (TextUtils.isEmpty treats both alike), or its type is not exactly "image", the result is
        // null, even when later entries are images. Putting the constant first means a null type
        // simply fails the test.
        if (!CollectionUtils.isEmpty(multi)) {
            Multi multi0 = multi.get(0);
            if (multi0 != null && !TextUtils.isEmpty(multi0.getPath()) && "image".equals(multi0.getType())) {

                return multi0;
            }
        }
        return null;
    }


    public List<CyxRight> getRights() {
        return rights;
    }

    public void setRights(List<CyxRight> rights) {
        this.rights = rights;
    }

    /**
     * Returns a deep copy. Every non-transient field reachable from this comment, including
     * replies, the post and its lists, is written to a byte array and read back as new objects.
     * Any exception along the way, such as an object in the graph that is not serializable, gives
     * null instead, so callers must check for null. Transient fields such as Complex's requestID
     * come back unset.
     */
    public DetailComment myClone() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19787);
        if (result.isSupported) {
            return (DetailComment) result.result;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            return (DetailComment) ois.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
