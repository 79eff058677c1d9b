/*
 * Models one comic chapter as Gson reads it from JSON. Ids, timestamps and statuses are kept as
 * the raw strings and ints the server sends. Most members are plain getters and setters over those
 * fields. The derived answers come from isLocked, isNoPrev and isNoNext, which read availStatus
 * and the neighbour chapter ids. A chapter nests its work as a ComicDetail, and a ComicDetail can
 * nest a chapter again as its last read chapter.
 */
package com.garnomex.commonbiz.model.comic;

import android.text.TextUtils;

import com.garnomex.commonbiz.model.payment.VirtualAccountBalance;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * editor_status	item_list	作家状态：0-待审核,4-审核通过,7-定时发布 8-系统冻结 9-转草稿
 * item_id	item_list	章节 item_id
 * cp_media_id	item_list	cp_media_id
 * comic_work_id	item_list	漫画作品id
 * chapter_index	item_list	认识第几章
 * title	item_list	标题
 * horizontal_cover	item_list	封面图
 * publish_time	item_list	发布时间戳
 * prev_chapter_id	item_list	前一章 item_id
 * next_chapter_id	item_list	后一章 item_id
 * avail_status	item_list	状态（0:可见，1:自己可见 2:VIP用户可见 3:审核中 4:未通过，待修改 5:被否决 7:定时发布 8:冻结 9:草稿）
 * ctime	item_list	创建时间
 * comic_work_info	item_list	作品信息
 * uids	item_list	一级标签用户
 * multi_list	item_list	多宫格信息列表
 * user_infos	item_list	用户信息列表
 * item_charge	item_list	章节收费信息
 * base_price	item_list	章节价格信息
 * discount_price	item_list	章节价格信息
 * avail_version	item_list	前端版本号
 * read_status	item_list	0:不可用，1：可以阅读，2：无权限，3：作者已下架，4：阶段性下架 5未通过,6已锁定
 * not_avail_tip	item_list	阅读不可用文案提示
 */
public class ComicChapterDetail implements Serializable {

    /**
     * 章节阅读进度状态：未读
     */
    public static int STATUS_UNREAD = 1;
    /**
     * 章节阅读进度状态：正在读
     */
    public static int STATUS_READING = 2;
    /**
     * 章节阅读进度状态：已读完
     */
    public static int STATUS_READ = 3;
    /**
     * 章节阅读进度状态：已锁定
     */
    public static int STATUS_LOCKED = 6;
    /**
     * prevChapterId/nextChapterId为空时代表没有上一话或下一话，item_id为0也代表没有上一话或下一话
     */
    public static String EMPTY_ITEM_ID = "0";
    /**
     * Fixed type code that getPtype returns for every instance, whatever the chapter's own fields
     * hold.
     */
    public static int COMIC_CHAPTER = 6;
    /**
     * Static, so all instances share it, and both Java serialization and Gson's default field
     * handling skip it. It is passed as the redirect argument to each PatchProxy.proxy call below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    //详情
    @SerializedName("item_id")
    private String itemId;
    @SerializedName("cp_media_id")
    private String cpMediaId;
    @SerializedName("comic_work_id")
    private String comicWorkId;
    /**
     * The chapter position is a String, so comparing two values without parsing them is textual.
     * For example, "10" sorts before "2".
     */
    @SerializedName("chapter_index")
    private String chapterIndex;
    @SerializedName("ctime")
    private String ctime;

    /**
     * publish_time and actual_publish_time come from separate keys, and nothing in this class
     * derives one from the other. Either stays null when its key is absent.
     */
    @SerializedName("publish_time")
    private String publishTime;
    @SerializedName("actual_publish_time")
    private String actualPublishTime;

    /**
     * An absent, empty or "0" value here means there is no previous chapter; isNoPrev applies that
     * rule.
     */
    @SerializedName("prev_chapter_id")
    private String prevChapterId;
    /**
     * The same rule as prevChapterId applies to the following chapter and is checked by isNoNext.
     */
    @SerializedName("next_chapter_id")
    private String nextChapterId;

    /**
     * isLocked compares this value with STATUS_LOCKED. When the key is missing, Gson leaves it at
     * 0.
     */
    @SerializedName("avail_status")
    private int availStatus;
    @SerializedName("editor_status")
    private int editorStatus;

    //0:不可用，1：可以阅读，2：无权限，3：作者已下架,4.阶段性下架 5未通过,6已锁定
    @SerializedName("read_status")
    private int readStatus;
    /**
     * Kept as an opaque string; this class does not parse or compare it.
     */
    @SerializedName("avail_version")
    private String availVersion;
    @SerializedName("not_avail_tip")
    private String notAvailTip;

    //不够未全显示成功的tip
    @SerializedName("lock_tip")
    private String lockTip;

    //banner图
    @SerializedName("horizontal_cover")
    private ComicCover horizontalCover;

    //标题以及副标题
    @SerializedName("title")
    private String title;

    @SerializedName("uids")
    private List<String> uids;

    //章节内多宫格图片列表
    @SerializedName("multi_list")
    private List<ComicImageInfo> multiList;

    @SerializedName("user_infos")
    private List<ComicUserInfo> userInfos;

    //评论数
    @SerializedName("reply_comment_count")
    private int commentCount;
    //点赞数
    @SerializedName("like_count")
    private int likeCount;
    //用户是否点赞
    @SerializedName("user_liked")
    private boolean isUserLike;

    //用户阅读信息
    @SerializedName("user_related_info")
    private UserRelatedInfo userRelatedInfo;

    //用户无权限阅览的原因，用于优先情况外下的提示。
    @SerializedName("reason")
    private String reason;
    //用户没首充时上升的提示文案
    @SerializedName("first_recharge_tip")
    private String firstRechargeTip;

    //收费信息
    @SerializedName("item_charge")
    private ComicItemCharge itemCharge;

    //章节原价
    @SerializedName("base_price")
    private ComicPrice basePrice;
    //章节优先价
    @SerializedName("discount_price")
    private ComicPrice discountPrice;

    /**
     * Nested error object taken from "comic_error". It is null when the response has no such key.
     */
    @SerializedName("comic_error")
    private ComicError comicError;
    //允许自动解锁
    @SerializedName("is_auto_purchase")
    private boolean isAutoPurchase;

    //账户信息
    @SerializedName("virtual_account_balance")
    private VirtualAccountBalance virtualAccountBalance;

    //漫画作品信息
    @SerializedName("comic_work_info")
    private ComicDetail comicWorkInfo;

    /**
     * There is no setter for this field, so in this class only Gson deserialization from "cp_info"
     * fills it.
     */
    @SerializedName("cp_info")
    private ComicCompanyInfo cpInfo;
    /**
     * Read-only like cpInfo; the "price" object reaches it only through deserialization.
     */
    @SerializedName("price")
    private PriceUnite priceUnite;

    public String getActualPublishTime() {
        return actualPublishTime;
    }

    public void setActualPublishTime(String actualPublishTime) {
        this.actualPublishTime = actualPublishTime;
    }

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

    public String getComicWorkId() {
        return comicWorkId;
    }

    public void setComicWorkId(String comicWorkId) {
        this.comicWorkId = comicWorkId;
    }

    public String getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(String chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ComicCover getHorizontalCover() {
        return horizontalCover;
    }

    public void setHorizontalCover(ComicCover horizontalCover) {
        this.horizontalCover = horizontalCover;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getPrevChapterId() {
        return prevChapterId;
    }

    public void setPrevChapterId(String prevChapterId) {
        this.prevChapterId = prevChapterId;
    }

    public String getNextChapterId() {
        return nextChapterId;
    }

    public void setNextChapterId(String nextChapterId) {
        this.nextChapterId = nextChapterId;
    }

    public int getEditorStatus() {
        return editorStatus;
    }

    public void setEditorStatus(int editorStatus) {
        this.editorStatus = editorStatus;
    }

    public int getAvailStatus() {
        return availStatus;
    }

    public void setAvailStatus(int availStatus) {
        this.availStatus = availStatus;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public ComicDetail getComicWorkInfo() {
        return comicWorkInfo;
    }

    public void setComicWorkInfo(ComicDetail comicWorkInfo) {
        this.comicWorkInfo = comicWorkInfo;
    }

    public List<String> getUids() {
        return uids;
    }

    public void setUids(List<String> uids) {
        this.uids = uids;
    }

    public List<ComicImageInfo> getMultiList() {
        return multiList;
    }

    public void setMultiList(List<ComicImageInfo> multiList) {
        this.multiList = multiList;
    }

    public List<ComicUserInfo> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(List<ComicUserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isUserLike() {
        return isUserLike;
    }

    public void setUserLike(boolean userLike) {
        isUserLike = userLike;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public String getAvailVersion() {
        return availVersion;
    }

    public void setAvailVersion(String availVersion) {
        this.availVersion = availVersion;
    }

    public String getNotAvailTip() {
        return notAvailTip;
    }

    public void setNotAvailTip(String notAvailTip) {
        this.notAvailTip = notAvailTip;
    }

    public UserRelatedInfo getUserRelatedInfo() {
        return userRelatedInfo;
    }

    public void setUserRelatedInfo(UserRelatedInfo userRelatedInfo) {
        this.userRelatedInfo = userRelatedInfo;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public ComicItemCharge getItemCharge() {
        return itemCharge;
    }

    public void setItemCharge(ComicItemCharge itemCharge) {
        this.itemCharge = itemCharge;
    }

    public VirtualAccountBalance getVirtualAccountBalance() {
        return virtualAccountBalance;
    }

    public void setVirtualAccountBalance(VirtualAccountBalance virtualAccountBalance) {
        this.virtualAccountBalance = virtualAccountBalance;
    }

    public boolean isAutoPurchase() {
        return isAutoPurchase;
    }

    /**
     * Changes only this chapter's boolean flag. UserRelatedInfo keeps its own separate int
     * autoPurchase code, and this setter does not touch it.
     */
    public void setAutoPurchase(boolean autoPurchase) {
        isAutoPurchase = autoPurchase;
    }

    public String getLockTip() {
        return lockTip;
    }

    public void setLockTip(String lockTip) {
        this.lockTip = lockTip;
    }

    /**
     * Returns true only when availStatus equals STATUS_LOCKED (6). For example, an availStatus of
     * 6 gives true and 0 gives false. readStatus is not consulted.
     */
    public boolean isLocked() {
        return availStatus == STATUS_LOCKED;
    }

    /**
     * Ignores instance state and always returns COMIC_CHAPTER.
     */
    public int getPtype() {
        return COMIC_CHAPTER;
    }

    public String getFirstRechargeTip() {
        return firstRechargeTip;
    }

    public void setFirstRechargeTip(String firstRechargeTip) {
        this.firstRechargeTip = firstRechargeTip;
    }


    /**
     * Reports whether there is no previous chapter, using the rule documented on EMPTY_ITEM_ID.
     */
    public boolean isNoPrev() {
        // PatchProxy is asked first. When the returned result reports isSupported, its boxed
        // Boolean becomes the answer and the local check is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19899);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // TextUtils.isEmpty accepts null. For example, null, "" and "0" all yield true, while
        // "123" yields false. The equals call is made on the constant, so a null id cannot throw
        // here.
        return TextUtils.isEmpty(prevChapterId) || EMPTY_ITEM_ID.equals(prevChapterId);
    }

    /**
     * Mirror of isNoPrev for nextChapterId, with the same PatchProxy step first.
     */
    public boolean isNoNext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19900);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // For example, a nextChapterId of "0" gives true and "456" gives false.
        return TextUtils.isEmpty(nextChapterId) || EMPTY_ITEM_ID.equals(nextChapterId);
    }

    public ComicCompanyInfo getCpInfo() {
        return cpInfo;
    }

    public ComicError getComicError() {
        return comicError;
    }

    public void setComicError(ComicError comicError) {
        this.comicError = comicError;
    }

    public PriceUnite getPriceUnite() {
        return priceUnite;
    }
}
