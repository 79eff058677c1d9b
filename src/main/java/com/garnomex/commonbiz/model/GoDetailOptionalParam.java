/*
 * Holds optional data for a detail screen. Some of it is post display data: time, views, tags,
 * images, author and text. Some is interaction state: liked, favored and the counts. The rest is
 * record values such as rule, collection, comment, recommend type and video size, plus an optional
 * DetailAnimation. The accessors only store and return values. The class is both Serializable and
 * Parcelable, but only the record values, the flags, replyType and the animation go through a
 * Parcel, and the Parcel constructor must read them in exactly the order writeToParcel writes
 * them.
 */
package com.garnomex.commonbiz.model;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

import kotlin.Pair;

/**
 * @describe 可选的并不是必须传递的 参数
 */
public class GoDetailOptionalParam implements Parcelable, Serializable {
    /**
     * Hook for the hotfix proxy consulted at the start of writeToParcel; when the proxy reports
     * the call as supported, the normal body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private String ctime;
    private String viewCount;
    /**
     * Defaults to 1 rather than 0. It is not parceled, so an object rebuilt from a Parcel gets 1
     * again from this initializer.
     */
    private int visibleStatus = 1;

    private List<TagDetail> postTags;

    private int visibleLevel;
    private List<ClearMulti> imageList;

    private ExtraProperties extraProperties;

    private String followState;
    private String authorId;
    private String uname;
    private String avatar;
    private String content;
    private String title;
    private boolean valueUser;

    private List<CyxRight> rights;

    //功能相关
    private boolean userLiked;
    private int likeCount;
    private int reply_count;
    private int favor_num;
    private boolean userFavored;

    //record
    private String mRuleId;
    /**
     * Starts at -2, and collectionItemCtime and collectionItemOt start at -1, so an unset value
     * differs from 0. All three are parceled, so these defaults carry across unchanged when never
     * set.
     */
    private int mCollectionId = -2;
    private boolean mIsFromComment;
    private boolean mIsPlayed;
    private String mOrderType;
    private int mItemOffset;
    private String mCommentId;
    private String mRecommendType;
    public int collectionItemCtime = -1;
    public double collectionItemOt = -1;
    private int videoWidth;
    private int videoHeight;

    public GoDetailOptionalParam() {

    }

    /**
     * Field initializers run before this body, so every field that is not parceled gets its
     * declared default: visibleStatus 1, and lists, strings and atUsers null. Reads must match
     * writeToParcel one for one. Swapping two reads of the same type, such as videoHeight and
     * videoWidth, would silently exchange values instead of failing.
     */
    public GoDetailOptionalParam(Parcel in) {
        mRuleId = in.readString();
        collectionItemCtime = in.readInt();
        collectionItemOt = in.readDouble();
        mCollectionId = in.readInt();
        mOrderType = in.readString();
        mCommentId = in.readString();
        mRecommendType = in.readString();
        mItemOffset = in.readInt();
        // Booleans travel as single bytes, so any nonzero byte reads back as true.
        mIsPlayed = in.readByte() != 0;
        mIsFromComment = in.readByte() != 0;
        mIsHistoryFromComment = in.readByte() != 0;
        mVid = in.readString();
        // Returns null when writeToParcel wrote a null detailAnimation; this class's loader is
        // used to resolve the DetailAnimation type.
        detailAnimation = in.readParcelable(getClass().getClassLoader());
        mIsFromPush = in.readByte() != 0;
        // Height is read before width, as in writeToParcel, which is the reverse of setVideoInfo's
        // argument order.
        videoHeight = in.readInt();
        videoWidth = in.readInt();
        replyType = in.readString();
        isFromSelectedComment = in.readByte() != 0;
    }

    public int getCollectionItemCtime() {
        return collectionItemCtime;
    }

    public void setCollectionItemCtime(int collectionItemCtime) {
        this.collectionItemCtime = collectionItemCtime;
    }

    public double getCollectionItemOt() {
        return collectionItemOt;
    }

    public void setCollectionItemOt(double collectionItemOt) {
        this.collectionItemOt = collectionItemOt;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public int getVisibleStatus() {
        return visibleStatus;
    }

    public void setVisibleStatus(int visibleStatus) {
        this.visibleStatus = visibleStatus;
    }

    public List<TagDetail> getPostTags() {
        return postTags;
    }

    public void setPostTags(List<TagDetail> postTags) {
        this.postTags = postTags;
    }

    public int getVisibleLevel() {
        return visibleLevel;
    }

    public void setVisibleLevel(int visibleLevel) {
        this.visibleLevel = visibleLevel;
    }

    public List<ClearMulti> getImageList() {
        return imageList;
    }

    public void setImageList(List<ClearMulti> imageList) {
        this.imageList = imageList;
    }

    public ExtraProperties getExtraProperties() {
        return extraProperties;
    }

    public void setExtraProperties(ExtraProperties extraProperties) {
        this.extraProperties = extraProperties;
    }

    public String getFollowState() {
        return followState;
    }

    public void setFollowState(String followState) {
        this.followState = followState;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getValueUser() {
        return valueUser;
    }

    public void setValueUser(boolean valueUser) {
        this.valueUser = valueUser;
    }

    public List<CyxRight> getRights() {
        return rights;
    }

    public void setRights(List<CyxRight> rights) {
        this.rights = rights;
    }

    public boolean isUserLiked() {
        return userLiked;
    }

    public void setUserLiked(boolean userLiked) {
        this.userLiked = userLiked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public int getFavor_num() {
        return favor_num;
    }

    public void setFavor_num(int favor_num) {
        this.favor_num = favor_num;
    }

    public boolean isUserFavored() {
        return userFavored;
    }

    public void setUserFavored(boolean userFavored) {
        this.userFavored = userFavored;
    }

    public int getCollectionId() {
        return mCollectionId;
    }

    public void setCollectionId(int collectionId) {
        mCollectionId = collectionId;
    }

    public String getRuleId() {
        return mRuleId;
    }

    public String getRecommendType() {
        return mRecommendType;
    }

    public void setRecommendType(String recommendType) {
        mRecommendType = recommendType;
    }

    public void setRuleId(String ruleId) {
        mRuleId = ruleId;
    }

    public boolean isPlayed() {
        return mIsPlayed;
    }

    public void setIsPlayed(boolean played) {
        mIsPlayed = played;
    }

    public boolean isFromComment() {
        return mIsFromComment;
    }

    public void setIsFromComment(boolean isFromComment) {
        mIsFromComment = isFromComment;
    }

    public boolean isHistoryFromComment() {
        return mIsHistoryFromComment;
    }

    public void setIsHistoryFromComment(boolean historyFromComment) {
        mIsHistoryFromComment = historyFromComment;
    }

    private boolean mIsHistoryFromComment;

    public String getOrderType() {
        return mOrderType;
    }

    public void setOrderType(String orderType) {
        mOrderType = orderType;
    }

    public int getItemOffset() {
        return mItemOffset;
    }

    public void setItemOffset(int itemOffset) {
        mItemOffset = itemOffset;
    }

    public String getCommentId() {
        return mCommentId;
    }

    public void setCommentId(String commentId) {
        mCommentId = commentId;
    }

    public String getVid() {
        return mVid;
    }

    public void setVid(String vid) {
        mVid = vid;
    }

    private String mVid;

    public boolean isFromPush() {
        return mIsFromPush;
    }

    public void setIsFromPush(boolean isFromPush) {
        mIsFromPush = isFromPush;
    }

    private boolean mIsFromPush;

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Width comes first and height second: setVideoInfo(1080, 1920) gives getVideoWidth() 1080 and
     * getVideoHeight() 1920.
     */
    public void setVideoInfo(int videoWidth, int videoHeight) {
        this.videoHeight = videoHeight;
        this.videoWidth = videoWidth;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    private String replyType;

    public void setReplyType(String replyType) {
        this.replyType = replyType;
    }

    public String getReplyType() {
        return replyType;
    }

    private DetailAnimation detailAnimation;

    public DetailAnimation getDetailAnimation() {
        return detailAnimation;
    }

    public void setDetailAnimation(DetailAnimation detailAnimation) {
        this.detailAnimation = detailAnimation;
    }

    public boolean isFromSelectedComment() {
        return isFromSelectedComment;
    }

    public void setFromSelectedComment(boolean fromSelectedComment) {
        isFromSelectedComment = fromSelectedComment;
    }

    private boolean isFromSelectedComment;
    /**
     * Not written to the Parcel, so it is null on an object rebuilt from one.
     */
    private List<AtUser> atUsers;
    public List<AtUser> getAtUsers() {
        return atUsers;
    }
    public void setAtUsers(List<AtUser> atUsers) {
        this.atUsers = atUsers;
    }

    /**
     * Describes how to animate into the detail screen using a source view rectangle, a pair of
     * enter and exit animation resource ids, or a transition Bundle. Each constructor fills
     * exactly one of the three and leaves the others null, while the setters can fill more than
     * one. All three are parceled in a fixed order.
     */
    public static class DetailAnimation implements Parcelable, Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Rect sourceViewRect;
        private Pair<Integer, Integer> animResource;
        private Bundle transitionBundle;

        public DetailAnimation(Rect sourceViewRect) {
            this.sourceViewRect = sourceViewRect;
        }

        public DetailAnimation(Bundle transitionBundle) {
            this.transitionBundle = transitionBundle;
        }

        /**
         * The ids are boxed into a kotlin Pair, with the enter id first and the exit id second.
         */
        public DetailAnimation(int enterAnimId, int exitAnimId) {
            this.animResource = new Pair<>(enterAnimId, exitAnimId);
        }

        public Rect getSourceViewRect() {
            return sourceViewRect;
        }

        public Bundle getTransitionBundle() {
            return transitionBundle;
        }

        public Pair<Integer, Integer> getAnimResource() {
            return animResource;
        }

        public void setSourceViewRect(Rect sourceViewRect) {
            this.sourceViewRect = sourceViewRect;
        }

        public void setAnimResource(int enterAnimId, int exitAnimId) {
            // When the hotfix proxy reports this call as supported, animResource is left as it
            // was.
            if (PatchProxy.proxy(new Object[]{new Integer(enterAnimId), new Integer(exitAnimId)}, this, changeQuickRedirect, false, 19831).isSupported) {
                return;
            }
            this.animResource = new Pair<>(enterAnimId, exitAnimId);
        }

        public void setTransitionBundle(Bundle transitionBundle) {
            this.transitionBundle = transitionBundle;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 19830).isSupported) {
                return;
            }
            // The Rect is written as a Parcelable, the Pair through Java serialization and the
            // Bundle natively; a null value is written as a null marker and reads back as null.
            dest.writeParcelable(sourceViewRect, flags);
            dest.writeSerializable(animResource);
            dest.writeBundle(transitionBundle);
        }

        public static final Creator<DetailAnimation> CREATOR = new Creator<DetailAnimation>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public DetailAnimation createFromParcel(Parcel in) {
                // If the proxy supplies a result, that object is returned instead of reading the
                // Parcel.
                PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 19829);
                if (result.isSupported) {
                    return (DetailAnimation) result.result;
                }
                return new DetailAnimation(in);
            }

            @Override
            public DetailAnimation[] newArray(int size) {
                return new DetailAnimation[size];
            }
        };

        /**
         * Reads in the same order writeToParcel writes. If deserializing the Pair throws, the
         * exception is swallowed, animResource stays null and reading goes on to the Bundle.
         */
        public DetailAnimation(Parcel in) {
            sourceViewRect = in.readParcelable(Rect.class.getClassLoader());
            try {
                animResource = (Pair<Integer, Integer>) in.readSerializable();
            } catch (Exception e) {
            }
            transitionBundle = in.readBundle(getClass().getClassLoader());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // When the hotfix proxy reports this call as supported, nothing is written here.
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 19832).isSupported) {
            return;
        }
        // The order of these writes is the contract with GoDetailOptionalParam(Parcel). Display,
        // author, count and tag fields are not written.
        dest.writeString(mRuleId);
        dest.writeInt(collectionItemCtime);
        dest.writeDouble(collectionItemOt);
        dest.writeInt(mCollectionId);
        dest.writeString(mOrderType);
        dest.writeString(mCommentId);
        dest.writeString(mRecommendType);
        dest.writeInt(mItemOffset);
        dest.writeByte((byte) (mIsPlayed ? 1 : 0));
        dest.writeByte((byte) (mIsFromComment ? 1 : 0));
        dest.writeByte((byte) (mIsHistoryFromComment ? 1 : 0));
        dest.writeString(mVid);
        // The animation is written with flags 0 rather than the caller's flags.
        dest.writeParcelable(detailAnimation, 0);
        dest.writeByte((byte) (mIsFromPush ? 1 : 0));
        dest.writeInt(videoHeight);
        dest.writeInt(videoWidth);
        dest.writeString(replyType);
        dest.writeByte((byte) (isFromSelectedComment ? 1 : 0));
    }

    /**
     * Android finds this static field by name to rebuild instances. createFromParcel defers to the
     * Parcel constructor unless the hotfix proxy returns a result.
     */
    public static final Parcelable.Creator<GoDetailOptionalParam> CREATOR = new Parcelable.Creator<GoDetailOptionalParam>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public GoDetailOptionalParam createFromParcel(Parcel in) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 19828);
            if (result.isSupported) {
                return (GoDetailOptionalParam) result.result;
            }
            return new GoDetailOptionalParam(in);
        }

        @Override
        public GoDetailOptionalParam[] newArray(int size) {
            // Allocates an array whose slots are all null.
            return new GoDetailOptionalParam[size];
        }
    };
}
