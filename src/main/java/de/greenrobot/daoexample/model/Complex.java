/*
 * Holds one content item as a Serializable bean with post text, media, tags, author data, counters
 * and optional blocks for other content kinds. Every method only reads or replaces one field;
 * nothing is computed or validated, so type, work and status values are kept exactly as given. The
 * list fields and video_info start as empty objects, so reads return them without a null check
 * until a setter stores null. recommend_rela holds further Complex items, so one item can carry a
 * nested list of related items.
 */
package de.greenrobot.daoexample.model;

import com.garnomex.commonbiz.model.Profile;
import com.garnomex.commonbiz.model.VideoInfo;
import com.garnomex.commonbiz.model.Groip;

import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.AtUser;
import com.garnomex.commonbiz.model.Multi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 综合item
 */
public class Complex implements Serializable {
    private String character;
    private String cover;
    /**
     * first_image is a reference separate from the multi list; nothing here keeps it equal to the
     * list's first entry.
     */
    private Multi first_image;
    /**
     * The lists below start empty, and their getters return the stored list itself, so adding to a
     * returned list changes this object.
     */
    private List<Multi> multi = new ArrayList<>();
    private List<TagDetail> post_tags = new ArrayList<>();
    private List<AtUser> at_users = new ArrayList<>();
    private String title;       //帖子标题
    /**
     * type and work are plain strings; nothing here checks them against the values listed in these
     * comments.
     */
    private String type;        // playing:游戏;cartoon:动漫;filmtv:视频;novel:小说;chanson:音乐;fanfiction:同人;
    private String uid;         // 发帖人id
    /**
     * Counters use mixed types: view_count and video_play_count are strings, pic_num and
     * reply_count are int, and like_count is long, so callers must convert before comparing them.
     */
    private String view_count;  // 浏览量
    private String ctime;
    private boolean have_tuijian;
    /**
     * The Payment, PostCore, Property and NovelSet references have no initializer, so they read
     * null until set.
     */
    private Payment payment;
    private int pic_num;        // 图集数量
    private String plain;       //帖子内容
    private PostCore post_core;
    /**
     * Author details sit in the Profile object while uid and uname are also kept directly on this
     * class; nothing here keeps them in step.
     */
    private Profile profile;
    private int reply_count;       // 回帖数量
    private String wid;
    private String work;    // short:短篇;long:长篇;extra:番外
    private String img_src;
    /**
     * The lock type is the Lock nested in Novel, shared with that class rather than declared here.
     */
    private Novel.Lock lock;
    private Property properties;
    private String back_img;
    /**
     * Kept as a raw int; setStatus accepts any value.
     */
    private int status;//0：正常 1：审核中   2:已阻止 3:已下架
    /**
     * gid and wp_id are separate from group, so setGroup does not fill gid.
     */
    private String gid;// 拼团id
    private String wp_id;//:关注项目详情
    private Groip group;// 拼团item信息
    /**
     * rela_circle and cRecommendCircle are two more TagDetail lists alongside post_tags, each with
     * its own getter and setter.
     */
    private List<TagDetail> rela_circle = new ArrayList<>();
    private String content;         // 投票、签到、日程的内容
    private String summary;         // 签到的文案

    /**
     * A Complex can hold other Complex objects here, and each of those has its own recommend_rela
     * list, so the structure can nest to any depth.
     */
    private List<Complex> recommend_rela = new ArrayList<>();

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Multi getFirst_image() {
        return first_image;
    }

    public void setFirst_image(Multi first_image) {
        this.first_image = first_image;
    }

    public List<Multi> getMulti() {
        return multi;
    }

    public List<TagDetail> getPost_tags() {
        return post_tags;
    }

    public List<AtUser> getAt_users() {
        return at_users;
    }

    public String getCharacter() {
        return character;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getView_count() {
        return view_count;
    }

    public String getCtime() {
        return ctime;
    }

    public boolean isHave_tuijian() {
        return have_tuijian;
    }

    public Payment getPayment() {
        return payment;
    }

    public int getPic_num() {
        return pic_num;
    }

    public String getPlain() {
        return plain;
    }

    public PostCore getPost_core() {
        return post_core;
    }

    public Profile getProfile() {
        return profile;
    }

    public int getReply_count() {
        return reply_count;
    }

    public String getWid() {
        return wid;
    }

    public String getWork() {
        return work;
    }

    public String getImg_src() {
        return img_src;
    }

    /**
     * Replaces the list reference instead of copying into it; a list taken from getMulti earlier
     * stays detached from this object afterwards.
     */
    public void setMulti(List<Multi> multi) {
        this.multi = multi;
    }

    public void setPost_tags(List<TagDetail> post_tags) {
        this.post_tags = post_tags;
    }

    public void setAt_users(List<AtUser> at_users) {
        this.at_users = at_users;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setHave_tuijian(boolean have_tuijian) {
        this.have_tuijian = have_tuijian;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public void setPic_num(int pic_num) {
        this.pic_num = pic_num;
    }

    public void setPlain(String plain) {
        this.plain = plain;
    }

    public void setPost_core(PostCore post_core) {
        this.post_core = post_core;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public void setWork(String work) {
        this.work = work;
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

    public Property getProperties() {
        return properties;
    }

    public void setProperties(Property properties) {
        this.properties = properties;
    }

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

    public String getGid() {
        return gid;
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

    public List<TagDetail> getRela_circle() {
        return rela_circle;
    }

    public void setRela_circle(List<TagDetail> rela_circle) {
        this.rela_circle = rela_circle;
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

    public List<Complex> getRecommend_rela() {
        return recommend_rela;
    }

    public void setRecommend_rela(List<Complex> recommend_rela) {
        this.recommend_rela = recommend_rela;
    }

    // 以小说、电影评剧页面为主界面的帖子
    private String intro;       // 逻辑和 plain 对应
    private NovelSet set_data;
    /**
     * Unlike set_data, video_info starts as a new VideoInfo, so getVideo_info returns an object
     * even when no video data was set.
     */
    private VideoInfo video_info = new VideoInfo();

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public NovelSet getSet_data() {
        return set_data;
    }

    public void setSet_data(NovelSet set_data) {
        this.set_data = set_data;
    }

    public VideoInfo getVideo_info() {
        return video_info;
    }

    public void setVideo_info(VideoInfo video_info) {
        this.video_info = video_info;
    }

    /**
     * Although declared after other members, this field is still set to an empty list when the
     * object is constructed, because field initializers run in declaration order before any
     * constructor body.
     */
    private List<TagDetail> cRecommendCircle = new ArrayList<>();

    public List<TagDetail> getcRecommendCircle() {
        return cRecommendCircle;
    }

    public void setcRecommendCircle(List<TagDetail> cRecommendCircle) {
        this.cRecommendCircle = cRecommendCircle;
    }

    private String img_thumb;
    private String uname;

    public String getImg_thumb() {
        return img_thumb;
    }

    public void setImg_thumb(String img_thumb) {
        this.img_thumb = img_thumb;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    private String item_id;
    /**
     * like_count and user_liked are independent; setting one does not update the other.
     */
    private long like_count;        // 点赞数

    private boolean user_liked;
    private boolean post_in_set;        // 是否存在与合集
    // 下面拓展投票帖数据
    private String user_favored;        // 用户投票情况：空为未投，其余为头像
    private String video_play_count;    // 视频播放量
    private boolean pre_process;        // 是否为预处理视频

    public boolean isPre_process() {
        return pre_process;
    }

    public void setPre_process(boolean pre_process) {
        this.pre_process = pre_process;
    }

    /**
     * Returns the stored string as is; per the field comment an empty value means the user has not
     * voted, but this class makes no such test itself.
     */
    public String getUser_favored() {
        return user_favored;
    }

    public void setUser_favored(String user_favored) {
        this.user_favored = user_favored;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public long getLike_count() {
        return like_count;
    }

    public boolean isUser_liked() {
        return user_liked;
    }

    public void setLike_count(long like_count) {
        this.like_count = like_count;
    }

    public void setUser_liked(boolean user_liked) {
        this.user_liked = user_liked;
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
}
