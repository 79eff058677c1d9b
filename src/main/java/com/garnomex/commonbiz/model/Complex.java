/*
 * Holds one content item that Gson parses from a server JSON response. @SerializedName maps the
 * keys that differ from the field names, and the class is Serializable so it can travel as a byte
 * stream. Most members are plain accessors. Most methods with logic first call PatchProxy.proxy
 * with changeQuickRedirect and a constant of their own; when the result reports isSupported they
 * return its value, and otherwise they run their own body. getGameCardRecommend turns raw card
 * JSON into a cached GameCenterFeed, setRequestID passes a request id on to five nested lists, and
 * getItemIdLong and getUidLong parse string ids with a zero fallback.
 */
package com.garnomex.commonbiz.model;

import com.garnomex.lib.net.response.RequestIdAware;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Complex implements RequestIdAware, Serializable {
    /**
     * Values for viewStatus, which starts at VIEW_STATUS_ALL (0) when the response has no
     * view_status key.
     */
    public static final int VIEW_STATUS_ALL = 0;
    public static final int VIEW_STATUS_SELF_VISIBLE = 3;
    /**
     * Static hook that every PatchProxy.proxy call in this class receives, shared by all
     * instances.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private int favor_num;
    private String cover;
    private Multi first_image;
    /**
     * The list fields start as empty lists, so Gson, which builds the object through the implicit
     * no-arg constructor, leaves them empty rather than null when their key is absent. An explicit
     * JSON null or a setter call with null still makes them null.
     */
    private List<Multi> multi = new ArrayList<>();//正文图片
    private String title;
    private List<TagDetail> post_tags = new ArrayList<>();   //tag列表
    private List<AtUser> at_users = new ArrayList<>();
    private String character;
    private String type;
    private String uid;
    private String item_id;
    private String img_src;
    private String view_count;
    private String ctime;
    private boolean have_tuijian;
    private Payment payment;
    private int pic_num;
    private String plain;
    private Profile profile;
    private int reply_count;
    /**
     * Starts at 1 when the response has no status key. Other fields below with initializers
     * (visibleStatus 1, afterTimingTime true, gameCard empty, viewStatus 0) follow the same rule.
     */
    private int status = 1;
    private Novel.Lock lock;
    private Property properties;
    private String back_img;
    private String gid;
    private String wp_id;
    private Groip group;
    private String content;
    private String summary;
    /**
     * Has no accessor in this class; apart from deserialization, the only code here that reaches
     * it is the request-id fan-out in setRequestID.
     */
    private List<TagDetail> rela_circle = new ArrayList<>();      //妖精栏的圈子推荐

    public List<TagDetail> getcRecommendCircle() {
        return cRecommendCircle;
    }

    private List<TagDetail> cRecommendCircle = new ArrayList<>();//新组件的推荐圈子

    public String getBack_img() {
        return back_img;
    }

    public void setBack_img(String back_img) {
        this.back_img = back_img;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Complex> getRecommend_rela() {
        return recommend_rela;
    }

    public void setRecommend_rela(List<Complex> recommend_rela) {
        this.recommend_rela = recommend_rela;
    }

    public Property getProperties() {
        return properties;
    }

    public void setProperties(Property properties) {
        this.properties = properties;
    }

    private NovelSet set_data;

    public NovelSet getSet_data() {
        return null;
    }

    public void setSet_data(NovelSet set_data) {
        this.set_data = set_data;
    }

    /**
     * Reads the field named collection, so Gson fills it from the JSON key collection, not
     * collection_data.
     */
    public NovelCollection getCollection_data() {
        return collection;
    }

    public void setCollection_data(NovelCollection collection) {
        this.collection = collection;
    }

    private NovelCollection collection;
    /**
     * Starts as an empty VideoInfo, so getVideo_info is non-null for items whose JSON lacks
     * video_info.
     */
    private VideoInfo video_info = new VideoInfo();
    private String uname;

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    private String intro;
    /**
     * Related items of this same class; setRequestID also hands its id to this list.
     */
    private List<Complex> recommend_rela = new ArrayList<>();
    private long like_count;
    private boolean user_liked;
    private String video_play_count;

    private List<RecommendUser> user_rec = new ArrayList<>();//推荐关注的用户
    private String next_item_id;
    private int next_item_offset;

    //分页参数
    private long start_time;

    private List<TopRank> top_lists;
    /**
     * 是否在/h5/article中
     */
    private boolean post_in_set;
    /**
     * 动态控制是否要显示用户推荐更多
     */
    private int auto_expand_user_rec;

    /**
     * 游戏卡片推荐的原始活动明文数据
     */
    @SerializedName("rawdata_card_detail")
    private GameCardRawData gameCardRawData;

    /**
     * 经由gameCardRawData转换得到
     */
    private GameCenterFeed gameCardRecommend;

    /**
     * 游戏推荐视频
     */
    private GameCardDetailVideo gameCardVideo;

    public boolean isHave_tuijian() {
        return have_tuijian;
    }

    public void setHave_tuijian(boolean have_tuijian) {
        this.have_tuijian = have_tuijian;
    }

    public List<TagDetail> getPost_tags() {
        return post_tags;
    }

    public void setPost_tags(List<TagDetail> post_tags) {
        this.post_tags = post_tags;
    }

    public int getFavor_num() {
        return favor_num;
    }

    public void setFavor_num(int favor_num) {
        this.favor_num = favor_num;
    }

    public boolean isUser_liked() {
        return user_liked;
    }

    public void setUser_liked(boolean user_liked) {
        this.user_liked = user_liked;
    }

    public String getPlain() {
        return plain;
    }

    public void setPlain(String plain) {
        this.plain = plain;
    }

    public List<Multi> getMulti() {
        return multi;
    }

    public void setMulti(List<Multi> multi) {
        this.multi = multi;
    }

    public List<AtUser> getAt_users() {
        return at_users;
    }

    public void setAt_users(List<AtUser> at_users) {
        this.at_users = at_users;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public int getPic_num() {
        return pic_num;
    }

    public void setPic_num(int pic_num) {
        this.pic_num = pic_num;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public String getImg_src() {
        return img_src;
    }

    public void setImg_src(String img_src) {
        this.img_src = img_src;
    }

    public Novel.Lock getLock() {
        return lock;
    }

    public void setLock(Novel.Lock lock) {
        this.lock = lock;
    }

    public String getGid() {
        return gid;
    }

    private String wid;
    private de.greenrobot.daoexample.model.PostCore post_core;

    public String getWid() {
        return wid;
    }

    public de.greenrobot.daoexample.model.PostCore getPost_core() {
        return post_core;
    }

    public String getWp_id() {
        return wp_id;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setWp_id(String wp_id) {
        this.wp_id = wp_id;
    }

    public Groip getGroup() {
        return group;
    }

    public void setGroup(Groip group) {
        this.group = group;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Multi getFirst_image() {
        return first_image;
    }

    public void setFirst_image(Multi first_image) {
        this.first_image = first_image;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    public VideoInfo getVideo_info() {
        return video_info;
    }

    public void setVideo_info(VideoInfo video_info) {
        this.video_info = video_info;
    }

    public void setcRecommendCircle(List<TagDetail> cRecommendCircle) {
        this.cRecommendCircle = cRecommendCircle;
    }

    public String getImg_thumb() {
        return img_thumb;
    }

    public void setImg_thumb(String img_thumb) {
        this.img_thumb = img_thumb;
    }

    private String img_thumb;//圈子首页列表使用

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getItem_id() {
        return item_id;
    }

    /**
     * Parses item_id as a decimal long. A null, empty, non-numeric or out-of-range id throws
     * inside the try, prints a stack trace and leaves the result at 0, so a failure cannot be told
     * apart from an id of "0". Example: "42" gives 42, and "4a2" gives 0.
     */
    public long getItemIdLong() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19781);
        if (result.isSupported) {
            return (Long) result.result;
        }
        long ret = 0;
        try {
            ret = Long.parseLong(item_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public long getLike_count() {
        return like_count;
    }

    public void setLike_count(long like_count) {
        this.like_count = like_count;
    }

    public boolean isPost_in_set() {
        return post_in_set;
    }

    public void setPost_in_set(boolean post_in_set) {
        this.post_in_set = post_in_set;
    }

    public String getVideo_play_count() {
        return video_play_count;
    }

    public void setVideo_play_count(String video_play_count) {
        this.video_play_count = video_play_count;
    }

    public boolean isPreProcess() {
        return preProcess;
    }

    @SerializedName("pre_process")
    private boolean preProcess;

    /**
     * 详情页是否已点赞
     */
    private String user_favored;

    public String getUser_favored() {
        return user_favored;
    }

    public void setUser_favored(String user_favored) {
        this.user_favored = user_favored;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public String getNext_item_id() {
        return next_item_id;
    }

    public void setNext_item_id(String next_item_id) {
        this.next_item_id = next_item_id;
    }

    public int getNext_item_offset() {
        return next_item_offset;
    }

    public void setNext_item_offset(int next_item_offset) {
        this.next_item_offset = next_item_offset;
    }

    public List<RecommendUser> getUser_rec() {
        return user_rec;
    }

    public void setUser_rec(List<RecommendUser> user_rec) {
        this.user_rec = user_rec;
    }

    public int getAuto_expand_user_rec() {
        return auto_expand_user_rec;
    }

    public void setAuto_expand_user_rec(int auto_expand_user_rec) {
        this.auto_expand_user_rec = auto_expand_user_rec;
    }

    /**
     * 热门榜单
     **/
    public List<TopRank> getTop_lists() {
        return top_lists;
    }

    /**
     * 作品可见级别
     */
    @SerializedName("visible_level")
    private int visibleLevel;

    public int getVisibleLevel() {
        return visibleLevel;
    }

    public void setVisibleLevel(int visibleLevel) {
        this.visibleLevel = visibleLevel;
    }

    /**
     * Converts the raw card data on demand. The first successful call parses gameCardRawData.data
     * into a GameCenterFeed, stamps it with item_id and stores it in gameCardRecommend, and later
     * calls return that stored object.
     */
    public GameCenterFeed getGameCardRecommend() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19777);
        if (result.isSupported) {
            return (GameCenterFeed) result.result;
        }
        // A value set through setGameCardRecommend, or one from an earlier parse, is returned as
        // is. If the raw text is null or empty, Gson yields null, the field stays null, and
        // parsing runs again on the next call. Malformed text makes Gson throw out of this getter.
        if (gameCardRecommend == null && gameCardRawData != null) {
            gameCardRecommend = new Gson().fromJson(gameCardRawData.data, GameCenterFeed.class);
            // 给卡片带上item_id
            if (gameCardRecommend != null) {
                // The group id is copied at parse time, so changing item_id later does not change
                // a card that is already cached.
                gameCardRecommend.setGroupId(item_id);
            }
        }
        return gameCardRecommend;
    }

    public void setGameCardRecommend(GameCenterFeed gameCardRecommend) {
        this.gameCardRecommend = gameCardRecommend;
    }

    public void setGameCardVideo(GameCardDetailVideo gameCardVideo) {
        this.gameCardVideo = gameCardVideo;
    }

    public GameCardRawData getGameCardRawData() {
        return gameCardRawData;
    }

    public void setGameCardRawData(GameCardRawData gameCardRawData) {
        this.gameCardRawData = gameCardRawData;
    }

    @SerializedName("game_card")
    private String gameCard = "";

    @SerializedName("status_info")
    private StatusInfo statusInfo;

    @SerializedName("item_like_users")
    public List<User> mFavorUsers = new ArrayList<>();
    /**
     * 定时发布时间。秒级时间戳，为0是正常
     */
    @SerializedName("timing_time")
    public long timingTime;
    /**
     * 是否到定时发布时间之后，为true不显示定时相关信息
     */
    @SerializedName("after_timing_time")
    public boolean afterTimingTime = true;


    @SerializedName("extra_properties")
    public ExtraProperties extraProperties;

    /**
     * 作品选中精选的审核状态：未审核进行中审核通过审核拒绝
     */
    @SerializedName("selected_status")
    public int selectedStatus;

    @SerializedName("selected_comment")
    public String selectedComment;

    /**
     * visibleStatus defaults to 1 and viewStatus to VIEW_STATUS_ALL whenever the response omits
     * these keys, because Gson only overwrites fields it finds.
     */
    @SerializedName("visible_status")
    public int visibleStatus = 1;
    @SerializedName("view_status")
    public int viewStatus = VIEW_STATUS_ALL;

    @SerializedName("repostable")
    public boolean repostable;

    @SerializedName("hot_info")
    public HotTagInfo hotTagInfo;

    @SerializedName(value = "log_param")
    public String logParams;

    @SerializedName("origin_item_detail")
    public Feed.FeedDetail originItemDetail;

    public long getTimingTime() {
        return timingTime;
    }

    public void setTimingTime(long timingTime) {
        this.timingTime = timingTime;
    }

    public boolean isAfterTimingTime() {
        return afterTimingTime;
    }

    public void setAfterTimingTime(boolean afterTimingTime) {
        this.afterTimingTime = afterTimingTime;
    }

    /**
     * @return 是否显示尚未到定时发布时间的提示
     */
    public boolean isShowTiming() {
        // Both conditions must hold. Example: timingTime 1000 with afterTimingTime false gives
        // true. timingTime 0 gives false whatever the flag says, and so does any time once
        // afterTimingTime is true, its default.
        return timingTime > 0 && !afterTimingTime;
    }

    /**
     * 首页推荐流返回 统计用
     */
    private transient String requestID;

    /**
     * Stores the id, then gives the same id to the five nested lists through
     * RequestIdAware.setRequestIdForAll. requestID is transient, so Java serialization drops it
     * and Gson skips it by default; a copy made by serializing comes back with it null.
     */
    @Override
    public void setRequestID(String requestID) {
        if (PatchProxy.proxy(new Object[]{requestID}, this, changeQuickRedirect, false, 19776).isSupported) {
            return;
        }
        this.requestID = requestID;
        RequestIdAware.setRequestIdForAll(post_tags, requestID);
        RequestIdAware.setRequestIdForAll(recommend_rela, requestID);
        RequestIdAware.setRequestIdForAll(rela_circle, requestID);
        RequestIdAware.setRequestIdForAll(cRecommendCircle, requestID);
        RequestIdAware.setRequestIdForAll(user_rec, requestID);
    }

    @Override
    public String getRequestID() {
        return requestID;
    }

    public String getStatusInfoMessage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19780);
        if (result.isSupported) {
            return (String) result.result;
        }
        // A code of 1 counts as the normal state and yields null. Any other code, for example 0 or
        // 2, returns the server's message, which may itself be null. With no statusInfo at all,
        // the result is also null.
        if (statusInfo != null && statusInfo.code != 1) {
            return statusInfo.message;
        }
        return null;
    }

    /**
     * Its private fields have no accessors; Gson fills them, and the outer class reads them
     * directly, as Java allows for nested classes.
     */
    public static class StatusInfo implements Serializable {
        @SerializedName("code")
        private int code;

        @SerializedName("message")
        private String message;
    }

    /**
     * data holds a JSON string that getGameCardRecommend parses into a GameCenterFeed. type and
     * data start as empty strings when their keys are missing.
     */
    public static class GameCardRawData implements Serializable {
        @SerializedName("card_type")
        private String type = "";

        @SerializedName("raw_data")
        private String data = "";

        private long id;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19778);
        if (result.isSupported) {
            return result.result;
        }
        return super.clone();
    }

    /**
     * Same parsing rule as getItemIdLong, applied to uid. Example: "1001" gives 1001, while null
     * or "u1" prints a stack trace and gives 0.
     */
    public long getUidLong() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19779);
        if (result.isSupported) {
            return (Long) result.result;
        }
        long ret = 0;
        try {
            ret = Long.parseLong(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
