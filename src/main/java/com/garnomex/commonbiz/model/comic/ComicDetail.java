/*
 * Models one comic work as Gson reads it from JSON: its ids, covers, publishing and charge data,
 * categories, follow state and the reader's progress. Most status fields are Strings here, while
 * ComicChapterDetail keeps the matching ones as ints, so callers must not assume the same type
 * across the two. The work can carry its last read chapter as a ComicChapterDetail, which in turn
 * can point back to a work. The only field outside JSON mapping is the transient sort index.
 */
package com.garnomex.commonbiz.model.comic;

import com.garnomex.commonbiz.model.User;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 漫画中心的实体类
 */
public class ComicDetail implements Serializable {
    /**
     * Values for serialStatus: 1 while the work is still being serialized and 2 once it is
     * complete. No method here compares against them.
     */
    public static final int SERIAL_STATUS_UPDATING = 1;
    public static final int SERIAL_STATUS_COMPLETE = 2;

    /**
     * Identifier kept as a String, the same as itemId in ComicChapterDetail.
     */
    @SerializedName("item_id")
    private String itemId;
    @SerializedName("cp_media_id")
    private String cpMediaId;

    //cp信息
    @SerializedName("cp_info")
    private ComicCompanyInfo cpInfo;
    //标题
    @SerializedName("title")
    private String title;
    //漫画简介
    @SerializedName("intro")
    private String intro;
    //漫画简介
    @SerializedName("description")
    private String description;
    //1:条漫 2:格漫
    @SerializedName("comic_type")
    private int comicType;

    //漫画横版封面
    @SerializedName("horizontal_cover")
    private ComicCover horizontalCover;
    //漫画竖版封面
    @SerializedName("vertical_cover")
    private ComicCover verticalCover;
    //0 主账号 1 马甲号
    @SerializedName("article_type")
    private String articleType;
    //漫画作品连载信息状态。1:连载;2:完结;
    @SerializedName("serial_status")
    private int serialStatus;

    //漫画作品总章节数
    @SerializedName("total_chapter_count")
    private String totalChapterCount;

    //原创/同人创作类型
    @SerializedName("publish_type")
    private String publishType;
    //原创作品声明
    @SerializedName("claim_origin")
    private boolean claimOrigin;
    //独家类型
    @SerializedName("is_exclusive")
    private boolean isExclusive;

    //编辑后台投稿状态
    @SerializedName("editor_status")
    private String editorStatus;
    //多种状态的叠加
    @SerializedName("avail_status")
    private String availStatus;
    //漫画作品等级（付费属性）0:免费主页 1:付费主页 2:推荐主页
    @SerializedName("item_level")
    private String itemLevel;
    //创建时间
    @SerializedName("ctime")
    private String ctime;
    //修改时间
    @SerializedName("rtime")
    private String rtime;
    //最后记录的阅读时间
    @SerializedName("latest_read_time_nano")
    private long lastReadTime;
    //漫画收费信息
    @SerializedName("item_charge")
    private ComicItemCharge itemCharge;
    //漫画价格
    @SerializedName("base_price")
    private ComicPrice basePrice;
    //漫画优先价格
    @SerializedName("discount_price")
    private ComicPrice discountPrice;
    //插画作品的用户关联信息
    @SerializedName("user_infos")
    private List<User> userInfos;
    //最后阅读的章节
    @SerializedName("comic_chapter_info")
    private ComicChapterDetail lastReadChapter;

    //一级标签
    @SerializedName("primary_category")
    private List<ComicCategory> primaryCategory;
    //二级标签
    @SerializedName("second_category")
    private List<ComicCategory> secondCategory;

    //相关圈子列表
    @SerializedName("circle_infos")
    private List<ComicCircleInfo> circleInfos;

    //是否收藏
    @SerializedName("followed")
    private boolean isFollowed;
    //收藏数
    @SerializedName("follow_count")
    private int followCount;
    //用于记录排序状态下的index
    private transient int index = 0;
    //是否看完
    @SerializedName("is_finished")
    private boolean isFinishRead;
    //是否有更新
    @SerializedName("has_update_chapter_after_last_read")
    private boolean hasUpdate;

    //漫画推荐理由
    @SerializedName("recommend_reason")
    private String recommendReason;
    /**
     * 漫画角标
     */
    @SerializedName("corner_mark_list")
    private List<ComicCorner> comicMarkList;

    /**
     * A boxed Long that stays null when the key is absent, so unboxing it without a check throws.
     * It is public and has no accessor.
     */
    @SerializedName("latest_chapter_num")
    public Long latestChapterNum;//最新已发布章节

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCpMediaId() {
        return cpMediaId;
    }

    public void setCpMediaId(String cpMediaId) {
        this.cpMediaId = cpMediaId;
    }

    public ComicCompanyInfo getCpInfo() {
        return cpInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getComicType() {
        return comicType;
    }

    public void setComicType(int comicType) {
        this.comicType = comicType;
    }

    /**
     * Despite the parameter name, this stores into horizontalCover.
     */
    public void setHorizontalCover(ComicCover horizontalBanner) {
        this.horizontalCover = horizontalBanner;
    }

    public ComicCover getHorizontalCover() {
        return horizontalCover;
    }

    public ComicCover getVerticalCover() {
        return verticalCover;
    }

    public void setVerticalCover(ComicCover verticalBanner) {
        this.verticalCover = verticalBanner;
    }

    public String getArticleType() {
        return articleType;
    }

    public int getSerialStatus() {
        return serialStatus;
    }

    public void setSerialStatus(int serialStatus) {
        this.serialStatus = serialStatus;
    }

    /**
     * Kept as the raw String; callers must parse it before doing arithmetic.
     */
    public String getTotalChapterCount() {
        return totalChapterCount;
    }

    public void setTotalChapterCount(String totalChapterCount) {
        this.totalChapterCount = totalChapterCount;
    }

    public String getPublishType() {
        return publishType;
    }

    public void setPublishType(String publishType) {
        this.publishType = publishType;
    }

    public boolean isClaimOrigin() {
        return claimOrigin;
    }

    public void setClaimOrigin(boolean claimOrigin) {
        this.claimOrigin = claimOrigin;
    }

    /**
     * Returns the value read from "is_exclusive".
     */
    public boolean isIsExclusive() {
        return isExclusive;
    }

    public void setIsExclusive(boolean isExclusive) {
        this.isExclusive = isExclusive;
    }

    /**
     * A String here, whereas ComicChapterDetail stores editor_status as an int.
     */
    public String getEditorStatus() {
        return editorStatus;
    }

    public void setEditorStatus(String editorStatus) {
        this.editorStatus = editorStatus;
    }

    /**
     * A String here, whereas ComicChapterDetail stores avail_status as an int.
     */
    public String getAvailStatus() {
        return availStatus;
    }

    public void setAvailStatus(String availStatus) {
        this.availStatus = availStatus;
    }

    public String getItemLevel() {
        return itemLevel;
    }

    public void setItemLevel(String itemLevel) {
        this.itemLevel = itemLevel;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getRtime() {
        return rtime;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }

    /**
     * itemCharge, basePrice and discountPrice have getters but no setters, so only deserialization
     * fills them.
     */
    public ComicItemCharge getItemCharge() {
        return itemCharge;
    }

    public ComicPrice getBasePrice() {
        return basePrice;
    }

    public ComicPrice getDiscountPrice() {
        return discountPrice;
    }

    /**
     * Holds the shared User model, not the ComicUserInfo type that ComicChapterDetail uses for its
     * "user_infos".
     */
    public List<User> getUserInfos() {
        return userInfos;
    }

    public List<ComicCategory> getPrimaryCategory() {
        return primaryCategory;
    }

    public List<ComicCategory> getSecondCategory() {
        return secondCategory;
    }

    public List<ComicCircleInfo> getCircleInfos() {
        return circleInfos;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    /**
     * Returns the value from "latest_read_time_nano" as received, with no unit conversion. It is 0
     * when the key is missing.
     */
    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    /**
     * Nested chapter from "comic_chapter_info". That chapter's own comicWorkInfo can hold another
     * ComicDetail.
     */
    public ComicChapterDetail getLastReadChapter() {
        return lastReadChapter;
    }

    public void setLastReadChapter(ComicChapterDetail lastReadChapter) {
        this.lastReadChapter = lastReadChapter;
    }

    /**
     * Read-only from "is_finished"; there is no setter.
     */
    public boolean isFinishRead() {
        return isFinishRead;
    }

    /**
     * Read from "has_update_chapter_after_last_read". The setter lets callers clear or set it
     * locally.
     */
    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public String getRecommendReason() {
        return recommendReason;
    }

    public void setRecommendReason(String recommendReason) {
        this.recommendReason = recommendReason;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The index field is transient, so Gson skips it by default and Java serialization does not
     * write it. It starts at 0 on every new or deserialized object until setIndex assigns a sort
     * position.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<ComicCorner> getComicMarkList() {
        return comicMarkList;
    }

    public void setComicMarkList(List<ComicCorner> comicMarkList) {
        this.comicMarkList = comicMarkList;
    }
}
