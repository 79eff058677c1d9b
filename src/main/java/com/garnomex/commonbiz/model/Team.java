/*
 * Maps a team JSON object onto fields through Gson SerializedName keys, together with its posts as
 * AnswerInfo entries, its TagDetail tags, at-users, multi entries and feed actions. Under Gson's
 * default naming, fields without an annotation, such as impressionStartTime,
 * realImpressionStartTime and since, use their own names as keys. Gson skips the transient isRead
 * and requestID by default, and so does Java serialization. Because a no-argument constructor
 * exists, field initializers run before parsing, so absent keys leave type as team and multi,
 * posts and tags as empty lists.
 */
package com.garnomex.commonbiz.model;

import com.garnomex.commonbiz.model.feed.FeedAction;
import com.garnomex.lib.net.response.RequestIdAware;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Team implements RequestIdAware, Serializable {

    @SerializedName("id")
    private String mId;

    @SerializedName("cover")
    private String mCover;

    @SerializedName("name")
    private String mName;

    @SerializedName("code")
    private String mCode;

    @SerializedName("uid")
    private String mUid;

    @SerializedName("intro")
    private String mIntro;

    @SerializedName("gid")
    private String mGid;

    @SerializedName("is_creator")
    private String mIsCreator;

    /**
     * Post, member and plain counts are kept as strings; nothing here parses or validates them.
     */
    @SerializedName("post_num")
    private String mPostNum;

    @SerializedName("member_num")
    private String mMemberNum;

    @SerializedName("img_src")
    private String mImgSrc;

    @SerializedName("count")
    private String mCount;

    /**
     * Primitive, so false when need_attend is absent; mStartTime likewise reads 0 when start_time
     * is missing.
     */
    @SerializedName("need_attend")
    private boolean mNeedAttend;

    /**
     * Has no initializer, so it is null when at_users is absent, unlike the list fields that
     * default to empty.
     */
    @SerializedName("at_users")
    private List<AtUser> mAtUsers;

    @SerializedName("start_time")
    private long mStartTime;

    /**
     * Defaults to team when the JSON has no type key; an explicit null in the JSON still
     * overwrites it.
     */
    @SerializedName("type")
    private String mType = "team";

    @SerializedName("ptime")
    private String mPTime;

    //新帖数
    @SerializedName("new_count")
    public int newCount;

    //log 信息参数
    @SerializedName("log_param")
    public Map<String, String> logParam;

    @SerializedName("log_pb")
    public String logPb;

    public long impressionStartTime;
    public long realImpressionStartTime;
    public String since;

    //action_list
    @SerializedName("action_list")
    public List<FeedAction> actionList;

    @SerializedName("ctime")
    public String ctime;

    public transient boolean isRead;

    @SerializedName("editor_status")
    public String editorStatus;

    /**
     * setMulti replaces this list, while getMulti, getPosts and getTags return the live lists.
     */
    @SerializedName("multi")
    private List<Multi> mMulti = new ArrayList<>();

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    @SerializedName("posts")
    private List<AnswerInfo> mPosts = new ArrayList<>();

    @SerializedName("tags")
    private List<TagDetail> mTags = new ArrayList<>();

    @SerializedName("work")
    private String mWork;

    public List<AnswerInfo> getPosts() {
        return mPosts;
    }

    public String getCover() {
        return mCover;
    }

    public void setCover(String cover) {
        mCover = cover;
    }

    public String getImgSrc() {
        return mImgSrc;
    }

    public String getGid() {
        return mGid;
    }

    public void setGid(String gid) {
        mGid = gid;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getIntro() {
        return mIntro;
    }

    public void setIntro(String intro) {
        mIntro = intro;
    }

    public String getIsCreator() {
        return mIsCreator;
    }

    public String getPostNum() {
        return mPostNum;
    }

    public String getMemberNum() {
        return mMemberNum;
    }

    public void setMemberNum(String memberNum) {
        mMemberNum = memberNum;
    }

    public List<Multi> getMulti() {
        return mMulti;
    }

    public void setMulti(List<Multi> multi) {
        mMulti = multi;
    }

    public String getWork() {
        return mWork;
    }

    public void setWork(String work) {
        mWork = work;
    }

    public List<TagDetail> getTags() {
        return mTags;
    }

    public void setTags(List<TagDetail> tags) {
        mTags = tags;
    }

    public Team() {
    }

    /**
     * Sets only the count; every other field keeps its default, including type team and the empty
     * lists.
     */
    public Team(String count) {
        mCount = count;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getCount() {
        return mCount;
    }

    public void setCount(String count) {
        mCount = count;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

    public boolean isNeedAttend() {
        return mNeedAttend;
    }

    public List<AtUser> getAtUsers() {
        return mAtUsers;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public String getPtime() {
        return mPTime;
    }

    private transient String requestID;

    @Override
    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    @Override
    public String getRequestID() {
        return this.requestID;
    }

    /**
     * Describes one entry of posts; its private fields have no setters, so they are filled by
     * deserialization.
     */
    public static class AnswerInfo implements Serializable {

        @SerializedName("cover")
        private String mCover;

        @SerializedName("type")
        private String mType;

        @SerializedName("item_id")
        private String mItemId;

        @SerializedName("plain")
        private String mPlain;

        @SerializedName("ctime")
        private String ctime;

        @SerializedName("uname")
        private String mUname;

        /**
         * Here log_param is read as a single string, whereas Team reads the same key as a string
         * map, so each JSON object must carry the shape its class expects for Gson to parse it.
         */
        @SerializedName("log_param")
        public String logParams;

        @SerializedName("uid")
        private String mUid;

        public String getPlain() {
            return mPlain;
        }

        public String getCover() {
            return mCover;
        }

        public String getType() {
            return mType;
        }

        public String getItemId() {
            return mItemId;
        }

        public String getUid() {
            return mUid;
        }

        public String getUname() {
            return mUname;
        }

        public String getCtime() {
            return ctime;
        }

    }

}
