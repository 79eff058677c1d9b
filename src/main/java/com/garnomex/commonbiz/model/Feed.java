/*
 * Holds one timeline entry as Gson parses it from JSON: tl_type says what kind of entry it is, and
 * one detail object per kind carries the content, with nested classes for items, collections, user
 * and circle lists, rankings, groups and raw data cards. The static factories wrap a Complex, a
 * FeedDetail, a repost origin or a FeedGAnswerDetail into an entry whose tl_type is "item", so
 * content from other responses can use the same model. equals and hashCode both go through getKey,
 * which builds an identity string from tl_type and the item or promote detail on its first call
 * and then caches it. The request id, cache flag, impression state and timing fields are
 * transient, so the client sets them after parsing, and they are lost when the object is
 * serialized. Every method with logic except isHighRisk first calls PatchProxy.proxy and returns
 * that result when isSupported is true, skipping the body.
 */
package com.garnomex.commonbiz.model;

import android.text.TextUtils;

import com.garnomex.commonbiz.model.comic.ComicDetail;
import com.garnomex.commonbiz.model.feed.FeedAction;
import com.garnomex.commonbiz.model.feed.JuniorBanner;
import com.garnomex.commonbiz.model.internal.IImpressData;
import com.garnomex.lib.base.track.entity.LogParams;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.net.response.CacheDataAware;
import com.garnomex.lib.net.response.RequestIdAware;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Works as an impression-tracked item (IImpressData), as a response that can be flagged as coming
 * from cache, and as a carrier of the request id. Serializable lets whole entries be passed
 * between screens, so any field type added here must be serializable too.
 */
public class Feed implements IImpressData, CacheDataAware, RequestIdAware, Serializable {

    /**
     * Values the server sends in tl_type. getKey puts tl_type at the front of every key, so two
     * entries with the same detail ids but different tl_type values never compare equal.
     */
    public static final String TL_TYPE_NOTICE = "notice";
    public static final String TL_TYPE_BANNER = "banner";
    public static final String TL_TYPE_ITEM = "item";
    public static final String TL_TYPE_USER_LIST = "user_list";
    public static final String TL_TYPE_CIRCLE_LIST = "circle_list";
    public static final String TL_TYPE_COLLECTION_CARD = "collection_card";
    public static final String TL_TYPE_COLLECTION_SEARCH = "collection_search";
    public static final String TL_TYPE_USER_LIST_HORIZONTAL = "search_user_horizontal_card";
    public static final String TL_TYPE_MY_CIRCLE_LIST = "my_circle_list";
    public static final String TL_TYPE_HOTSPOT = "hotspot";
    public static final String TL_TYPE_ITEM_RANK = "item_rank";
    public static final String TL_TYPE_SINGLE_USER = "single_user";
    public static final String TL_TYPE_COMIC_SEARCH = "comic_search";
    public static final String TL_TYPE_NAVIGATION_CARD = "navigation_card";
    public static final String TL_TYPE_DISCUSS_CARD = "discuss_card";
    public static final String TL_TYPE_GAME_SEARCH_CARD = "game_search_card";
    public static final String TL_TYPE_LOCAL_FEED_TITLE = "local_feed_title";
    public static final String TL_TYPE_JUNIOR_BANNER = "junior_banner";
    public static final String TL_TYPE_AD = "ad";
    public static final String TL_TYPE_RECOMMEND_USER = "user";
    /**
     * Has the same string as TYPE_RAW_DATA, so a comparison against either constant gives the same
     * result.
     */
    public static final String TL_TYPE_RAW_DATA = "rawdata_card";

    /**
     * Values for FeedDetail.type. In this file only TYPE_REPOST is checked: by
     * getOriginalItemDetail, by getOriginalMediaType and by the fromOriginItemDetail factory,
     * which sets it.
     */
    public static final String TYPE_ARTICLE = "article";
    public static final String TYPE_GANSWER = "ganswer";
    public static final String TYPE_MOMENT = "moment";
    public static final String TYPE_NOTE = "note";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_WORK = "work";
    public static final String TYPE_REPOST = "repost";
    public static final String TYPE_TAG = "tag";
    public static final String TYPE_RAW_DATA = "rawdata_card";
    public static final int TYPE_RAW_DATA_CARD_DETAIL_GAME_CARD = 5;

    /**
     * grid_style values that getShowPicNum turns into a count of pictures to show. "tiled" counts
     * as one picture, just like "1".
     */
    public static final String GRID_STYLE_1 = "1";
    public static final String GRID_STYLE_2 = "2";
    public static final String GRID_STYLE_3 = "3";
    public static final String GRID_STYLE_4 = "4";
    public static final String GRID_STYLE_5 = "5";
    public static final String GRID_STYLE_TILED = "tiled";

    public static final String TL_CONSTRAINT_KEEP_FIRST = "keep_first";
    public static final String TL_CONSTRAINT_KEEP_LAST = "keep_last";
    public static final String TL_CONSTRAINT_KEEP_ALL = "keep_all";
    public static final String TL_CONSTRAINT_KEEP_UNREAD = "keep_unread";

    public static final String EDITOR_RECOMMEND_USER = "recommend_user";
    public static final String EDITOR_RECOMMEND_CIRCLE = "recommend_circle";

    public static final String TYPE_COMIC_CARD = "comic_card";
    public static final String TYPE_EVENT = "event";

    public static final String TL_TYPE_GROUP = "group";
    public static final int RAW_DATA_TYPE_COMMERCE_AD = 3;

    /**
     * The four visibleLevel values that FeedDetail.isHighRisk reports as high risk. Any other
     * level, including the default 0, is not high risk.
     */
    public static final int HIGH_RISK_DIFF_SEX = 17;
    public static final int HIGH_RISK_SAME_SEX = 19;
    public static final int HIGH_RISK_OTHER = 25;
    public static final int HIGH_RISK_BLOOD = 32;

    /**
     * Static hook passed to every PatchProxy.proxy call in the outer class. FeedDetail keeps a
     * separate one of its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Transient, so neither Java serialization nor Gson's default exclusion fills it from data. It
     * is set through setRequestID after the response is parsed.
     */
    private transient String requestID;
    private transient boolean fromCache;

    /**
     * Entry kind, matched against the TL_TYPE_ constants. The factories set it to "item", and it
     * is the first part of the key from getKey.
     */
    private String tl_type;

    private String source;

    private String since;
    private String recommend_type;
    private String debug_info;

    private boolean show;

    @SerializedName("junior_banner")
    public JuniorBanner juniorBanner;

    @SerializedName("banner_detail")
    public BannerDetail bannerDetail;

    @SerializedName("group_detail")
    public GroupDetail groupDetail;

    @SerializedName("notice_detail")
    public NoticeDetail noticeDetail;

    @SerializedName("user_recommend_detail")
    public RecommendUser userRecommendDetail;

    @SerializedName("comic_work_detail")
    public ComicDetail comicDetail;

    @SerializedName("hotspot_detail")
    public BannerDetail hotspotDetail;

    @SerializedName("rank_detail")
    public ChannelRankBrief rankBrief;

    @SerializedName("rawdata_card_detail")
    public RawDataCardDetail rawDataCardDetail;

    private int following;
    @SerializedName("log_param")
    public String logParams;

    @SerializedName("op_user")
    private Operator operator;
    @SerializedName("ctime")
    private long ctime;

    /**
     * Client-side timestamps for impression tracking. They are transient and start at 0 on every
     * new or deserialized object.
     */
    private transient long impressionStartTime;
    private transient long realImpressionStartTime;

    @SerializedName("tl_constraint")
    public String tlConstraint;
    /**
     * Starts as an empty list, so setRequestID can pass it on even when the JSON has no
     * user_recommend field. The setter can still replace it with null.
     */
    private List<RecommendUser> user_recommend = new ArrayList<>();
    @SerializedName("tl_id")
    public String tlId;
    private PromoteDetail recommend_detail;

    @SerializedName("circle_list_detail")
    private CircleListDetail circleListDetail;
    @SerializedName("user_list_detail")
    private UserListDetail userListDetail;

    @SerializedName("collection_detail")
    private Collection collectionDetail;

    @SerializedName("collection_list_detail")
    private CollectionListDetail collectionListDetail;

    @SerializedName("top_list_detail")
    private TopListDetail topListDetail;

    private String title_num_format;
    private FeedDetail promote_detail;

    private FeedDetail item_detail;

    //是否是自己的置顶主页作品
    @SerializedName("user_top")
    private boolean isTopWork;

    @SerializedName("action_list")
    public List<FeedAction> feedActionList;

    private transient boolean impressed;

    /**
     * Cache for getKey. Because it is transient, a deserialized copy computes its key again, and
     * in the identity-hash fallback that gives a different key from the original object.
     */
    private transient String key = null;

    @SerializedName("is_new_in_collection")
    public boolean isNewInCollection;
    //是否有新回复标志
    public transient boolean hasNewReply;

    public transient boolean isRead;

    @SerializedName("rawdata_card_list")
    private RawdataCardListBean rawDataCardList;

    @SerializedName("style_type")
    private String styleType;

    @SerializedName("item_source")
    private String itemSource;

    /**
     * Extra tracking parameters attached by the client. They are transient, so they are not sent
     * across serialization.
     */
    private transient LogParams extLogParams;

    /**
     * Stores the id and also hands it to every RecommendUser in user_recommend through
     * RequestIdAware.setRequestIdForAll, so tracking for the nested users uses the same request id
     * as the entry.
     */
    @Override
    public void setRequestID(String requestID) {
        if (PatchProxy.proxy(new Object[]{requestID}, this, changeQuickRedirect, false, 19799).isSupported) {
            return;
        }
        this.requestID = requestID;
        RequestIdAware.setRequestIdForAll(user_recommend, requestID);
    }

    @Override
    public String getRequestID() {
        return requestID;
    }

    @Override
    public void setCacheData(boolean fromCache) {
        this.fromCache = fromCache;
    }

    @Override
    public boolean isCacheData() {
        return fromCache;
    }

    public BannerDetail getHotspotDetail() {
        return hotspotDetail;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public List<RecommendUser> getUser_recommend() {
        return user_recommend;
    }

    public void setUser_recommend(List<RecommendUser> user_recommend) {
        this.user_recommend = user_recommend;
    }

    public FeedDetail getItem_detail() {
        return item_detail;
    }

    /**
     * For a repost, returns the reposted content instead of the wrapper. Example: item_detail.type
     * "repost" with originItemDetail set gives originItemDetail. A repost whose origin is null, or
     * any other type, gives item_detail itself, and the result is null when item_detail is null.
     */
    public FeedDetail getOriginalItemDetail() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19797);
        if (result.isSupported) {
            return (FeedDetail) result.result;
        }
        if (item_detail != null && TYPE_REPOST.equals(item_detail.type)) {
            if (item_detail.originItemDetail != null) {
                return item_detail.originItemDetail;
            }
        }
        return item_detail;
    }

    public TopListDetail getTopListDetail() {
        return topListDetail;
    }

    public void setTopListDetail(TopListDetail topListDetail) {
        this.topListDetail = topListDetail;
    }

    public void setItem_detail(FeedDetail item_detail) {
        this.item_detail = item_detail;
    }

    public String getTl_type() {
        return tl_type;
    }

    public void setTl_type(String tl_type) {
        this.tl_type = tl_type;
    }

    public CollectionListDetail getCollectionListDetail() {
        return collectionListDetail;
    }

    public Collection getCollectionDetail() {
        return collectionDetail;
    }

    public String getDebug_info() {
        return debug_info;
    }

    public void setDebug_info(String debug_info) {
        this.debug_info = debug_info;
    }

    public String getSince() {
        return since;
    }

    public void setSince(String since) {
        this.since = since;
    }

    /**
     * Builds the identity string once and caches it. Example: tl_type "item", item_detail.type
     * "video", item_id "42" gives "item_video_42". With no item_detail but a promote_detail, its
     * ep_id is used instead. String.format prints null fields as "null". The value is cached, so
     * changing item_detail or tl_type afterwards does not change the key, and hash-based
     * collections stay consistent.
     */
    public String getKey() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19806);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (key != null) {
            return key;
        }
        // item_detail takes precedence. promote_detail is used only when item_detail is null, even
        // if both are present.
        if (item_detail != null) {
            key = String.format("%s_%s_%s", tl_type, item_detail.type, item_detail.item_id);
        } else if (promote_detail != null) {
            key = String.format("%s_%s_%s", tl_type, promote_detail.type, promote_detail.ep_id);
        } else {
            // identity hash, since hashCode() itself is derived from the key
            key = String.format("%s_%s", tl_type, super.hashCode());
        }
        return key;
    }

    /**
     * Two entries are equal when they are the same runtime class and their getKey strings match,
     * so equality follows tl_type plus detail type and id, not the rest of the content.
     */
    @Override
    public boolean equals(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19802);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (this == o) {
            return true;
        }
        // The getClass check instead of instanceof means an entry never equals an instance of a
        // subclass, even when the keys match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Feed feed = (Feed) o;

        return getKey().equals(feed.getKey());
    }

    /**
     * Copies the displayable fields of a Complex into a new FeedDetail and wraps it as an "item"
     * entry. complex.getMulti() must not be null, because the for-each loop iterates it directly.
     */
    public static Feed fromComplex(Complex complex) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{complex}, null, changeQuickRedirect, true, 19803);
        if (result.isSupported) {
            return (Feed) result.result;
        }
        Feed feed = new Feed();
        FeedDetail feedDetail = new FeedDetail();
        feedDetail.setCover(complex.getCover());
        feedDetail.setSummary(complex.getSummary());
        feedDetail.setTitle(complex.getTitle());
        feedDetail.setPlain(complex.getPlain());
        feedDetail.setType(complex.getType());
        feedDetail.setItem_id(complex.getItem_id());
        feedDetail.setPost_tags(complex.getPost_tags());
        feedDetail.setVideo_info(complex.getVideo_info());
        feedDetail.setUid(complex.getUid());
        feedDetail.setUname(complex.getUname());
        feedDetail.setPic_num(complex.getPic_num());
        feedDetail.atUsers = complex.getAt_users();
        feedDetail.originItemDetail = complex.originItemDetail;
        feedDetail.viewStatus = complex.viewStatus;
        // Only the title, collection_id and user are copied into the new Collection. Counts, intro
        // and follow state keep their defaults.
        if (complex.getCollection_data() != null) {
            Collection collection = new Collection();
            collection.title = complex.getCollection_data().getTitle();
            collection.collection_id = complex.getCollection_data().getCollection_id();
            collection.user = complex.getCollection_data().getUser();
            feedDetail.setCollection(collection);
        }
        // Without a profile, rights keep the empty list that FeedDetail starts with, not null.
        if (complex.getProfile() != null) {
            feedDetail.setRights(complex.getProfile().getRights());
        }
        // Each Multi is reduced to a ClearMulti that carries only its path. An empty multi list
        // gives an empty, non-null list.
        List<ClearMulti> multiList = new ArrayList<>();
        for (Multi build : complex.getMulti()) {
            ClearMulti multi = new ClearMulti();
            multi.setPath(build.getPath());
            multiList.add(multi);
        }
        feedDetail.setMulti(multiList);

        feed.setItem_detail(feedDetail);
        // The literal "item" is the same value as TL_TYPE_ITEM, so getKey here gives
        // "item_<type>_<item_id>".
        feed.setTl_type("item");
        return feed;
    }

    /**
     * Wraps existing content as a synthetic repost, so repost-aware code (getOriginalItemDetail,
     * getOriginalMediaType) unwraps back to originItemDetail. The wrapper gets no item_id, so its
     * key is "item_repost_null".
     */
    public static Feed fromOriginItemDetail(FeedDetail originItemDetail) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{originItemDetail}, null, changeQuickRedirect, true, 19804);
        if (result.isSupported) {
            return (Feed) result.result;
        }
        Feed feed = new Feed();
        FeedDetail feedDetail = new FeedDetail();
        feedDetail.setType(TYPE_REPOST);
        feedDetail.originItemDetail = originItemDetail;

        feed.setItem_detail(feedDetail);
        feed.setTl_type("item");
        return feed;
    }

    /**
     * Unlike the other factories, this one keeps the caller's FeedDetail instance itself. Changes
     * made through the returned entry show up in the caller's object.
     */
    public static Feed fromItemDetail(FeedDetail detail) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{detail}, null, changeQuickRedirect, true, 19800);
        if (result.isSupported) {
            return (Feed) result.result;
        }
        Feed f = new Feed();
        f.setItem_detail(detail);
        f.setTl_type(TL_TYPE_ITEM);
        return f;
    }

    /**
     * Copies an answer's fields into a fresh FeedDetail tagged "item". video_info, collection and
     * at-users are not copied.
     */
    public static Feed fromAnswerDetail(FeedGAnswerDetail detail) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{detail}, null, changeQuickRedirect, true, 19805);
        if (result.isSupported) {
            return (Feed) result.result;
        }
        Feed feed = new Feed();
        FeedDetail feedDetail = new FeedDetail();
        feedDetail.setCover(detail.getCover());
        feedDetail.setSummary(detail.getSummary());
        feedDetail.setTitle(detail.getTitle());
        feedDetail.setPlain(detail.getPlain());
        feedDetail.setType(detail.getType());
        feedDetail.setItem_id(detail.getItem_id());
        feedDetail.setPost_tags(detail.getPost_tags());
        feedDetail.setUid(detail.getUid());
        feedDetail.setUname(detail.getUname());
        feedDetail.setPic_num(detail.getPic_num());
        // A null rights list is skipped, so the default empty list stays in place.
        if (detail.getRights() != null) {
            feedDetail.setRights(detail.getRights());
        }
        // Here the answer's multi list is assigned as the same list reference, whereas fromComplex
        // builds a new list.
        feedDetail.setMulti(detail.getMulti());
        feed.setItem_detail(feedDetail);
        feed.setTl_type("item");
        return feed;
    }

    /**
     * Uses the same cached key as equals, so equal entries get equal hashes.
     */
    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19801);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return getKey().hashCode();
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getTitle_num_format() {
        return title_num_format;
    }

    public void setTitle_num_format(String title_num_format) {
        this.title_num_format = title_num_format;
    }

    public FeedDetail getPromote_detail() {
        return promote_detail;
    }

    public void setPromote_detail(FeedDetail promote_detail) {
        this.promote_detail = promote_detail;
    }

    public long getImpressionStartTime() {
        return impressionStartTime;
    }

    public void setImpressionStartTime(long impressionStartTime) {
        this.impressionStartTime = impressionStartTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public PromoteDetail getRecommend_detail() {
        return recommend_detail;
    }

    public void setRecommend_detail(PromoteDetail recommend_detail) {
        this.recommend_detail = recommend_detail;
    }

    public String getRecommend_type() {
        return recommend_type;
    }

    public void setRecommend_type(String recommend_type) {
        this.recommend_type = recommend_type;
    }

    public int getFollowing() {
        return following;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    @Override
    public boolean isImpressed() {
        return impressed;
    }

    @Override
    public void setImpressed(boolean impressed) {
        this.impressed = impressed;
    }

    public boolean isTopWork() {
        return isTopWork;
    }

    public void setTopWork(boolean topWork) {
        isTopWork = topWork;
    }

    public long getRealImpressionStartTime() {
        return realImpressionStartTime;
    }

    public void setRealImpressionStartTime(long realImpressionStartTime) {
        this.realImpressionStartTime = realImpressionStartTime;
    }

    public String getStyleType() {
        return styleType;
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }

    /**
     * Takes the first element of item_detail.replies as the hot comment. The result is null when
     * there is no item_detail or the replies list is null or empty.
     */
    public DetailComment getHotComment() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19798);
        if (result.isSupported) {
            return (DetailComment) result.result;
        }
        if (item_detail != null && CollectionUtils.notEmpty(item_detail.replies)) {
            return item_detail.replies.get(0);
        }
        return null;
    }

    public UserListDetail getUserListDetail() {
        return userListDetail;
    }

    public CircleListDetail getCircleListDetail() {
        return circleListDetail;
    }

    public RawdataCardListBean getRawDataCardList() {
        return rawDataCardList;
    }

    public void setExtLogParams(LogParams extLogParams) {
        this.extLogParams = extLogParams;
    }

    public LogParams getExtLogParams() {
        return extLogParams;
    }

    public String getItemSource() {
        return itemSource;
    }

    /**
     * Promotion metadata parsed from recommend_detail: tag and event ids, cover, wording and
     * follow state. Its fields map to JSON by their own names.
     */
    public static class PromoteDetail implements Serializable {
        private String tag_id;
        private String tag_name;
        private String recommend_type;
        private String type;
        private String recommend_words;
        private boolean event_end;
        private String follow_state;
        private String cover;
        private String event_id;

        public String getTag_id() {
            return tag_id;
        }

        public void setTag_id(String tag_id) {
            this.tag_id = tag_id;
        }

        public String getRecommend_type() {
            return recommend_type;
        }

        public void setRecommend_type(String recommend_type) {
            this.recommend_type = recommend_type;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getRecommend_words() {
            return recommend_words;
        }

        public void setRecommend_words(String recommend_words) {
            this.recommend_words = recommend_words;
        }

        public String getFollow_state() {
            return follow_state;
        }

        public void setFollow_state(String follow_state) {
            this.follow_state = follow_state;
        }

        public boolean isEvent_end() {
            return event_end;
        }

        public void setEvent_end(boolean event_end) {
            this.event_end = event_end;
        }

        public String getTag_name() {
            return tag_name;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getEvent_id() {
            return event_id;
        }

        public void setEvent_id(String event_id) {
            this.event_id = event_id;
        }
    }

    /**
     * The operating user from "op_user", keyed by a numeric uid.
     */
    public static class Operator implements Serializable {
        @SerializedName("uid")
        private long uid;
        @SerializedName("uname")
        private String uname;

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }
    }

    /**
     * Ranking data from top_list_detail. rank, count, wave and stime have no SerializedName, so
     * Gson matches them by field name, and renaming one breaks parsing.
     */
    public static class TopListDetail implements Serializable{
        int rank;
        int count;
        String wave;
        int stime;
        @SerializedName("sub_type_set")
        public SubTypeSet subTypeSet;
        @SerializedName("duration_type_set")
        DurationTypeSet durationTypeSet;
        @SerializedName("ttype_set")
        public TTypeSet typeSet;

        public TTypeSet getTypeSet() {
            return typeSet;
        }

        public void setTypeSet(TTypeSet typeSet) {
            this.typeSet = typeSet;
        }

        public SubTypeSet getSubTypeSet() {
            return subTypeSet;
        }

        public void setSubTypeSet(SubTypeSet subTypeSet) {
            this.subTypeSet = subTypeSet;
        }

        public DurationTypeSet getDurationTypeSet() {
            return durationTypeSet;
        }

        public void setDurationTypeSet(DurationTypeSet durationTypeSet) {
            this.durationTypeSet = durationTypeSet;
        }

        public int getStime() {
            return stime;
        }

        public void setStime(int stime) {
            this.stime = stime;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setWave(String wave) {
            this.wave = wave;
        }

        public String getWave() {
            return wave;
        }

        /**
         * A type code and display name pair for the ranking's sub type, from "sub_type_set".
         */
        public static class SubTypeSet implements Serializable {
            public String type;
            public String name;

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
        }

        /**
         * A type code and display name pair from "ttype_set".
         */
        public static class TTypeSet implements Serializable {
            public String type;
            public String name;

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
        }

        /**
         * A type code and display name pair from "duration_type_set".
         */
        public static class DurationTypeSet implements Serializable {
            public String type;
            public String name;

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
        }
    }

    /**
     * Raw card payload. The initialisers give "", -1 and "" when the JSON leaves out these fields,
     * provided Gson builds the object through the no-arg constructor. A cardType of -1 therefore
     * means the field was absent.
     */
    public static class RawDataCardDetail implements Serializable {
        public String id = "";
        @SerializedName("card_type")
        public int cardType = -1;
        @SerializedName("raw_data")
        public String rawData = "";

        @SerializedName("game_center_feed")
        public GameCenterFeed gameCenterFeed;
    }

    /**
     * Content of one post-like item (article, video, note, repost and so on) together with its
     * author, counters, visibility and tracking data. Some accessors derive values from these
     * fields and cache them in transient fields.
     */
    public static class FeedDetail implements Serializable {
        /**
         * Values for viewStatus. fromComplex copies viewStatus from its source without checking it
         * against these values.
         */
        public static final int VIEW_STATUS_ALL = 0;
        public static final int VIEW_STATUS_SELF_VISIBLE = 3;
        /**
         * Hook for this nested class's own PatchProxy calls, separate from the outer Feed one.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        private String item_id;
        private Collection collection;
        private String type;
        private VideoInfo video_info;
        private String title;
        private String summary;
        /**
         * Lists start empty, so a missing JSON array leaves an empty list instead of null. A JSON
         * null or a setter can still make them null.
         */
        private List<ClearMulti> multi = new ArrayList<>();
        private List<TagDetail> post_tags = new ArrayList<>();
        private int pic_num;
        private int reply_count;
        private boolean post_in_set;
        private String plain;
        private boolean user_liked;
        private int like_count;
        private String uid;
        private String uname;
        private String avatar;
        private int value_user;
        private String vu_description;
        private String cover;
        private String content;
        private String code;
        private String ep_id;
        private int share_count;
        private Ask ask;
        private String askCount;
        private Team group;
        private String tag_id;
        private String tag_name;
        private String tag_cover;
        /**
         * getHotComment on the outer Feed reads element 0 of this list.
         */
        private List<DetailComment> replies = new ArrayList<>();

        /**
         * Shared with the author: getAuthorInfo passes this same list to UserInfo.setRights when
         * it builds the author.
         */
        private List<CyxRight> rights = new ArrayList<>();
        @SerializedName("meta_info_list")
        private List<MetaInfo> metaInfos = new ArrayList<>();
        private int rank_index;
        @SerializedName("at_user_info")
        private List<AtUser> atUsers;
        private String ctime;
        @SerializedName("rtime")
        private String latestReplyTime;
        private String view_count;
        /**
         * Cached author built by getAuthorInfo. It is transient, so it is rebuilt after
         * deserialization.
         */
        private transient UserInfo authorInfo;
        /**
         * Defaults to 1 when the JSON leaves out visible_status, while visibleLevel defaults to 0.
         */
        @SerializedName("visible_status")
        private int visibleStatus = 1;
        @SerializedName("visible_level")
        private int visibleLevel;
        @SerializedName("visible_status_msg")
        private String visibleStatusMessage;
        @SerializedName("image_list")
        private List<ClearMulti> imageList = new ArrayList<>();

        /**
         * True only when visibleLevel is 17, 19, 25 or 32 (the four HIGH_RISK_ constants), for
         * example a level of 19. Every other level gives false.
         */
        public boolean isHighRisk() {
            return visibleLevel == HIGH_RISK_DIFF_SEX
                    || visibleLevel == HIGH_RISK_SAME_SEX
                    || visibleLevel == HIGH_RISK_OTHER
                    || visibleLevel == HIGH_RISK_BLOOD;
        }

        //粉丝数
        @SerializedName("follow_count")
        public int followCount;
        @SerializedName("icon")
        public String icon;
        @SerializedName("follow_state")
        private String followState;

        @SerializedName("detail_plain")
        private String detailPlain;

        @SerializedName("editor_properties")
        public ExtraProperties extraProperties;

        @SerializedName("image_tag")
        public ClearMulti imageTag;

        /**
         * Defaults to true, so an item without timing data counts as past its timing time.
         */
        @SerializedName("after_timing_time")
        public boolean afterTimingTime = true;
        @SerializedName("timing_time")
        public long timingTime;

        private String grid_style;
        /**
         * Cache for getOriginalMediaType. It is filled on first use and never cleared.
         */
        private transient Pair<String, Boolean> contentMediaType;
        @SerializedName("selected_comment")
        public String selectedComment;
        @SerializedName("favor_num")
        private int favorNum;
        @SerializedName("user_favored")
        private boolean userFavored;
        //表示是否可以转发
        @SerializedName("repostable")
        public boolean repostable;
        @SerializedName("selected_status")
        public int selectedStatus;
        @SerializedName("highlight_circles")
        private List<CircleStatus> highlightCircles;
        //表示多少人转发了
        @SerializedName("repost_count")
        public int repostCount;

        @SerializedName("log_param")
        public String logParams;

        //推荐理由
        @SerializedName("recommend_reason")
        public String recommendReason;

        //漫画的作品ID
        @SerializedName("comic_work_id")
        public String comicWorkId;
        //漫画的章节ID
        @SerializedName("comic_chapter_id")
        public String comicChapterId;
        //漫画最新话
        @SerializedName("latest_chapter_num")
        public Long latestChapterNum;

        /**
         * The reposted content when type is "repost". It is the same class, so reposts are parsed
         * recursively.
         */
        @SerializedName("origin_item_detail")
        public FeedDetail originItemDetail;

        @SerializedName("view_status")
        public int viewStatus;

        public boolean isUserFavored() {
            return userFavored;
        }

        public void setUserFavored(boolean userFavored) {
            this.userFavored = userFavored;
        }

        public int getFavorNum() {
            return favorNum;
        }

        public void setFavorNum(int favorNum) {
            this.favorNum = favorNum;
        }

        public String getDetailPlain() {
            return detailPlain;
        }

        public void setDetailPlain(String detailPlain) {
            this.detailPlain = detailPlain;
        }

        public List<AtUser> getAtUsers() {
            return atUsers;
        }

        public List<CircleStatus> getHighlightCircles(){
            return highlightCircles;
        }
        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getLatestReplyTime() {
            return latestReplyTime;
        }

        public void setLatestReplyTime(String latestReplyTime) {
            this.latestReplyTime = latestReplyTime;
        }

        public String getTag_id() {
            return tag_id;
        }

        public String getTag_name() {
            return tag_name;
        }

        public String getTag_cover() {
            return tag_cover;
        }

        public String getItem_id() {
            return item_id;
        }

        /**
         * Parses item_id as a long. Null, empty or non-numeric ids such as "abc" make
         * Long.parseLong throw, and the method returns 0. "123" gives 123.
         */
        public long getItemIdLong() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19796);
            if (result.isSupported) {
                return (Long) result.result;
            }

            try {
                return Long.parseLong(item_id);
            } catch (Exception ignored) {
            }

            return 0;
        }

        public Collection getCollection() {
            return collection;
        }

        public void setCollection(Collection collection) {
            this.collection = collection;
        }

        public void setItem_id(String item_id) {
            this.item_id = item_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public VideoInfo getVideo_info() {
            return video_info;
        }

        public void setVideo_info(VideoInfo video_info) {
            this.video_info = video_info;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public List<ClearMulti> getMulti() {
            return multi;
        }

        public void setMulti(List<ClearMulti> multi) {
            this.multi = multi;
        }

        public List<ClearMulti> getImageList() {
            return imageList;
        }

        public void setImageList(List<ClearMulti> imageList) {
            this.imageList = imageList;
        }

        public List<TagDetail> getPost_tags() {
            return post_tags;
        }

        public void setPost_tags(List<TagDetail> post_tags) {
            this.post_tags = post_tags;
        }

        public int getPic_num() {
            return pic_num;
        }

        public void setPic_num(int pic_num) {
            this.pic_num = pic_num;
        }

        public int getReply_count() {
            return reply_count;
        }

        public void setReply_count(int reply_count) {
            this.reply_count = reply_count;
        }

        public boolean isPost_in_set() {
            return post_in_set;
        }

        public void setPost_in_set(boolean post_in_set) {
            this.post_in_set = post_in_set;
        }

        public String getPlain() {
            return plain;
        }

        public void setPlain(String plain) {
            this.plain = plain;
        }

        public int getLike_count() {
            return like_count;
        }

        public boolean isUser_liked() {
            return user_liked;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public void setUser_liked(boolean user_liked) {
            this.user_liked = user_liked;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }

        /**
         * Same rule as getItemIdLong for uid: any parse failure, including a null uid, gives 0.
         */
        public long getUidLong() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19794);
            if (result.isSupported) {
                return (Long) result.result;
            }

            try {
                return Long.parseLong(uid);
            } catch (Exception ignored) {
            }

            return 0;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Team getGroup() {
            return group;
        }

        public void setGroup(Team group) {
            this.group = group;
        }

        public int getRank_index() {
            return rank_index;
        }

        public void setRank_index(int rank_index) {
            this.rank_index = rank_index;
        }

        public Ask getAsk() {
            return ask;
        }

        public void setAsk(Ask ask) {
            this.ask = ask;
        }

        public String getAskCount() {
            return askCount;
        }

        public void setAskCount(String askCount) {
            this.askCount = askCount;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getEp_id() {
            return ep_id;
        }

        public void setEp_id(String ep_id) {
            this.ep_id = ep_id;
        }

        public int getShare_count() {
            return share_count;
        }

        public void setShare_count(int share_count) {
            this.share_count = share_count;
        }

        public List<DetailComment> getReplies() {
            return replies;
        }

        public void setReplies(List<DetailComment> replies) {
            this.replies = replies;
        }

        public List<CyxRight> getRights() {
            return rights;
        }

        public void setRights(List<CyxRight> rights) {
            this.rights = rights;
        }

        public List<MetaInfo> getMetaInfos() {
            return metaInfos;
        }

        public void setMetaInfos(List<MetaInfo> metaInfos) {
            this.metaInfos = metaInfos;
        }

        /**
         * Builds the author UserInfo from the flat uid, avatar, uname, value_user, vu_description
         * and rights fields on first call, and caches it. Later calls refresh only the uid, so
         * later changes to avatar, uname or the other fields do not reach the cached object.
         */
        public UserInfo getAuthorInfo() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19791);
            if (result.isSupported) {
                return (UserInfo) result.result;
            }
            if (authorInfo == null) {
                authorInfo = new UserInfo();
                authorInfo.setUid(uid);
                authorInfo.setAvatarUrl(avatar);
                authorInfo.setName(uname);
                // Only value_user equal to 1 marks the author as valued. 0, 2 or any other number
                // does not.
                authorInfo.setValued(value_user == 1);
                authorInfo.setValuedDesc(vu_description);
                authorInfo.setRights(rights);
            }
            // Copies uid again on every call, so a uid changed through setUid after the first
            // build still reaches the cached author.
            authorInfo.setUid(uid);
            return authorInfo;
        }

        public String getView_count() {
            return view_count;
        }

        public void setView_count(String view_count) {
            this.view_count = view_count;
        }

        public String getFollowState() {
            return followState;
        }

        public void setFollowState(String followState) {
            this.followState = followState;
        }

        public int getVisibleLevel() {
            return visibleLevel;
        }

        public void setVisibleLevel(int visibleLevel) {
            this.visibleLevel = visibleLevel;
        }

        public String getGridStyle() {
            return grid_style;
        }

        /**
         * Maps grid_style to the number of pictures to show. "tiled" and "1" give 1, and "2" to
         * "5" give their own number. With no or an unknown style, pic_num is capped at 3: pic_num
         * 7 gives 3, pic_num 2 gives 2, pic_num 0 gives 0.
         */
        public int getShowPicNum() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19795);
            if (result.isSupported) {
                return (Integer) result.result;
            }

            // TextUtils.equals also handles a null grid_style, which falls through to the pic_num
            // branch instead of throwing.
            if (TextUtils.equals(GRID_STYLE_TILED, grid_style)) {
                return 1;
            } else if (TextUtils.equals(GRID_STYLE_1, grid_style)) {
                return 1;
            } else if (TextUtils.equals(GRID_STYLE_2, grid_style)) {
                return 2;
            } else if (TextUtils.equals(GRID_STYLE_3, grid_style)) {
                return 3;
            } else if (TextUtils.equals(GRID_STYLE_4, grid_style)) {
                return 4;
            } else if (TextUtils.equals(GRID_STYLE_5, grid_style)) {
                return 5;
            } else {
                //如果没有grid_style字段，则使用前3个
                return pic_num >= 3 ? 3 : pic_num;
            }
        }

        public int getVisibleStatus() {
            return visibleStatus;
        }

        public String getVisibleStatusMessage() {
            return visibleStatusMessage;
        }

        /**
         * Returns the media type of the content, with a flag for whether it came through a repost.
         * A repost gives (originItemDetail.type, true), or (null, true) without an origin.
         * Anything else gives (type, false). The pair is computed once, so a later change to type
         * or originItemDetail is not reflected.
         */
        public Pair<String, Boolean> getOriginalMediaType() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19793);
            if (result.isSupported) {
                return (Pair) result.result;
            }
            if (contentMediaType == null) {
                if (TYPE_REPOST.equals(type)) {
                    contentMediaType = new Pair<>(originItemDetail != null ? originItemDetail.type : null, true);
                } else {
                    contentMediaType = new Pair<>(type, false);
                }
            }
            return contentMediaType;
        }

        /**
         * Builds tracking JSON with one object per post tag, holding the tag name under "name" and
         * an empty "ttype". With no tags it returns an empty array. If a put throws, the tags
         * added so far are returned.
         */
        public JSONArray getTagsTrackInfo() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19792);
            if (result.isSupported) {
                return (JSONArray) result.result;
            }
            JSONArray array = new JSONArray();
            if (CollectionUtils.notEmpty(post_tags)) {
                try {
                    for (TagDetail tagDetail : post_tags) {
                        JSONObject tag = new JSONObject();
                        tag.put("name", tagDetail.getTag_name());
                        tag.put("ttype", "");
                        array.put(tag);
                    }
                } catch (Throwable ignored) {
                }
            }
            return array;
        }
    }

    /**
     * A collection the item belongs to, or one listed in a collection card. "bSubscribed" in the
     * JSON maps to followed.
     */
    public static class Collection implements Serializable {

        private String collection_id;
        private String title;
        private String intro;
        private Long pv;
        private User user;
        private Long article_count;
        private Long article_num;
        @SerializedName("bSubscribed")
        private boolean followed;
        private List<FeedDetail> items;
        @SerializedName("collection_item_ctime")
        private int collectionItemCtime;

        public int getCollectionItemCtime() {
            return collectionItemCtime;
        }

        public void setCollectionItemCtime(int collectionItemCtime) {
            this.collectionItemCtime = collectionItemCtime;
        }

        @SerializedName("collection_item_ot")
        private double collectionItemOt;

        public double getCollectionItemOt() {
            return collectionItemOt;
        }

        public void setCollectionItemOt(double collectionItemOt) {
            this.collectionItemOt = collectionItemOt;
        }

        @SerializedName("log_param")
        public String logParams;

        public String getId() {
            return collection_id;
        }

        /**
         * Sets collection_id. getId and setId are the accessors for that field.
         */
        public void setId(String publisher_id) {
            this.collection_id = publisher_id;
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

        public Long getPv() {
            return pv;
        }

        public void setPv(Long pv) {
            this.pv = pv;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public Long getArticle_count() {
            return article_count;
        }

        public void setArticle_count(Long article_count) {
            this.article_count = article_count;
        }

        public Long getArticle_num() {
            return article_num;
        }

        public void setArticle_num(Long article_num) {
            this.article_num = article_num;
        }

        public boolean isFollowed() {
            return followed;
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
        }

        public List<FeedDetail> getItems() {
            return items;
        }
    }

    /**
     * Users for a user list card, with the server total. total may be larger than the size of
     * users.
     */
    public static class UserListDetail implements Serializable {
        @SerializedName("total")
        private int total;
        @SerializedName("users")
        private List<UserDetail> users;

        public int getTotal() {
            return total;
        }

        public List<UserDetail> getUsers() {
            return users;
        }
    }

    /**
     * Circles for a circle list card, with a total, a url and log_params as a string map, unlike
     * the single log_param string on Feed.
     */
    public static class CircleListDetail implements Serializable {

        public int getTotal() {
            return total;
        }

        public List<CircleStatus> getCircles() {
            return circles;
        }

        public Map<String, String> getLogParams() {
            return logParams;
        }

        public String getUrl() {
            return url;
        }

        @SerializedName("total")
        private int total;

        @SerializedName("circles")
        private List<CircleStatus> circles;

        @SerializedName("url")
        private String url;

        @SerializedName("log_params")
        private Map<String, String> logParams;
    }

    /**
     * The collections list parsed from "collections".
     */
    public static class CollectionListDetail implements Serializable {
        public List<Collection> getCollectionList() {
            return collectionList;
        }

        @SerializedName("collections")
        private List<Collection> collectionList;
    }

    /**
     * Group card data with public fields that Gson fills directly. ptime and ctime map to pTime
     * and cTime.
     */
    public static class GroupDetail implements Serializable {
        public long gid;
        public long wid;
        public long uid;
        public String uname;
        public String avatar;
        public String name;
        public String intro;
        @SerializedName("member_num")
        public int memberNum;
        @SerializedName("ptime")
        public long pTime;
        @SerializedName("ctime")
        public long cTime;
        @SerializedName("answer_list")
        public List<Team.AnswerInfo> answerList;
        public List<TagDetail> tags;
        public List<Multi> multi;
        public String work;
        @SerializedName("post_num")
        public int postNum;
    }
}
