/*
 * Serializable model of a group-like entry, built through a twenty-argument constructor, two
 * single-argument constructors, a no-argument one or the setters. Field initializers run before
 * any constructor body. They give posts, multi, tags, cRecommendCircle and acgItem fresh objects
 * and set type to "team", so those getters start non-null on every path. Some accessors share one
 * field under two spellings: getMember_num and getMemberNum both use member_num, and getPTime and
 * getpTime both use pTime. By contrast, ptime, postNum, post_num, isCreator and is_creator are
 * separate fields. The list setters store the passed reference without copying it.
 */
package de.greenrobot.daoexample.model;

import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.AtUser;
import com.garnomex.commonbiz.model.Multi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Team implements Serializable {

    private String otype;
    private String otype_data;
    private String code;
    /**
     * Starts empty, so callers can iterate over it or add to it before any setPosts call. setPosts
     * replaces the list itself, and passing null makes getPosts return null.
     */
    private List<GroupDetail> posts = new ArrayList<GroupDetail>();
    private String ptime;
    private PostCore post_core;
    private String is_creator;

    /**
     * Writes twenty fields directly. The pairs ptime and pTime, post_num and postNum, and
     * is_creator and isCreator are distinct parameters that go into distinct fields, so a value
     * passed to one does not fill its twin. multi and tags are overwritten with the passed
     * references, even when those are null. Fields it does not touch, such as otype, code, posts,
     * post_core, at_users and circles, keep their initializer values or defaults.
     */
    public Team(String admin, String gid, String uid, String name, String intro, String member_num, String postNum, String headAddress, String isCreator, String isMember, String pTime, String post_num, String work, List<Multi> multi, List<TagDetail> tags, String id, String img_src, String cover, String ptime, String is_creator) {
        this.admin = admin;
        this.gid = gid;
        this.uid = uid;
        this.name = name;
        this.intro = intro;
        this.member_num = member_num;
        this.postNum = postNum;
        this.headAddress = headAddress;
        this.isCreator = isCreator;
        this.isMember = isMember;
        this.pTime = pTime;
        this.post_num = post_num;
        this.work = work;
        this.multi = multi;
        this.tags = tags;
        this.id = id;
        this.img_src = img_src;
        this.cover = cover;
        this.ptime = ptime;
        this.is_creator = is_creator;
    }

    /**
     * otype and otype_data have no constructor parameter; only setOtype and setOtype_data fill
     * them.
     */
    public String getOtype() {
        return otype;
    }

    public String getOtype_data() {
        return otype_data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<GroupDetail> getPosts() {
        return posts;
    }

    public void setPosts(List<GroupDetail> posts) {
        this.posts = posts;
    }

    public String getPtime() {
        return ptime;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getImg_src() {
        return img_src;
    }

    public void setImg_src(String img_src) {
        this.img_src = img_src;
    }

    public PostCore getPost_core() {
        return post_core;
    }

    public void setPost_core(PostCore post_core) {
        this.post_core = post_core;
    }

    /**
     * Leaves every field at its initializer value: empty lists, a new AcgItem, type "team", false
     * for the booleans, 0 for start_time and null elsewhere.
     */
    public Team() {
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getMember_num() {
        return member_num;
    }

    public void setMember_num(String member_num) {
        this.member_num = member_num;
    }

    public String getPostNum() {
        return postNum;
    }

    public void setPostNum(String postNum) {
        this.postNum = postNum;
    }

    public String getHeadAddress() {
        return headAddress;
    }

    public void setHeadAddress(String headAddress) {
        this.headAddress = headAddress;
    }

    public String getIsCreator() {
        return isCreator;
    }

    public void setIsCreator(String isCreator) {
        this.isCreator = isCreator;
    }

    public String getIsMember() {
        return isMember;
    }

    public void setIsMember(String isMember) {
        this.isMember = isMember;
    }

    public String getPTime() {
        return pTime;
    }

    public void setPTime(String pTime) {
        this.pTime = pTime;
    }

    public String getPost_num() {
        return post_num;
    }

    public void setPost_num(String post_num) {
        this.post_num = post_num;
    }

    /**
     * A second name for getMember_num, reading and writing the same member_num field, so either
     * setter changes what both getters return.
     */
    public String getMemberNum() {
        return member_num;
    }

    public void setMemberNum(String member_num) {
        this.member_num = member_num;
    }

    /**
     * Uses the same pTime field as getPTime and setPTime, not the separate ptime field behind
     * getPtime.
     */
    public String getpTime() {
        return pTime;
    }

    public void setpTime(String pTime) {
        this.pTime = pTime;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public List<Multi> getMulti() {
        return multi;
    }

    public void setMulti(List<Multi> multi) {
        this.multi = multi;
    }

    public List<TagDetail> getTags() {
        return tags;
    }

    public void setTags(List<TagDetail> tags) {
        this.tags = tags;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_creator() {
        return is_creator;
    }

    public void setIs_creator(String is_creator) {
        this.is_creator = is_creator;
    }

    /**
     * Returns the default AcgItem unless a constructor or setAcgItem has replaced it.
     */
    public AcgItem getAcgItem() {
        return acgItem;
    }

    public void setAcgItem(AcgItem acgItem) {
        this.acgItem = acgItem;
    }

    private List<Multi> multi = new ArrayList<Multi>();
    private List<TagDetail> tags = new ArrayList<TagDetail>();
    private AcgItem acgItem = new AcgItem();
    /**
     * Replaces only the default AcgItem; the initialized lists stay empty and type stays "team".
     */
    public Team(AcgItem acgItem) {
        this.acgItem = acgItem;
    }

    private String count;

    /**
     * Sets only count, so a Team built this way returns "team" from getType and empty lists from
     * getPosts, getMulti and getTags.
     */
    public Team(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {

        return type;
    }

    public String getHave_tuijian() {
        return have_tuijian;
    }

    public void setHave_tuijian(String have_tuijian) {
        this.have_tuijian = have_tuijian;
    }

    public void setOtype(String otype) {
        this.otype = otype;
    }

    public void setOtype_data(String otype_data) {
        this.otype_data = otype_data;
    }

    /**
     * No constructor assigns this field, so it reads "team" on every construction path until
     * setType changes it.
     */
    private String type = "team";
    private String admin;
    private String gid;
    private String uid;
    private String name;
    private String intro;
    private String member_num;
    private String postNum;

    public boolean isNeed_attend() {
        return need_attend;
    }

    public void setNeed_attend(boolean need_attend) {
        this.need_attend = need_attend;
    }

    private String headAddress;
    private String isCreator;
    private String isMember;
    private String pTime;
    private String post_num;
    /**
     * Like can_del, this is false until its setter runs; no constructor sets either flag.
     */
    private boolean need_attend;

    public List<AtUser> getAt_users() {
        return at_users;
    }

    public void setAt_users(List<AtUser> at_users) {
        this.at_users = at_users;
    }

    /**
     * Unlike most lists here it has no initializer, so getAt_users returns null until setAt_users
     * runs.
     */
    private List<AtUser> at_users;

    private String work;

    public List<AcgItem> getCircles() {
        return circles;
    }

    public void setCircles(List<AcgItem> circles) {
        this.circles = circles;
    }

    /**
     * Also starts null, whereas cRecommendCircle below starts as an empty list.
     */
    private List<AcgItem> circles;

    public List<TagDetail> getcRecommendCircle() {
        return cRecommendCircle;
    }

    public void setcRecommendCircle(List<TagDetail> cRecommendCircle) {
        this.cRecommendCircle = cRecommendCircle;
    }

    private List<TagDetail> cRecommendCircle = new ArrayList<TagDetail>();
    private String id;

    private String cover;
    private String img_src;
    private String have_tuijian;

    public boolean isCan_del() {
        return can_del;
    }

    public void setCan_del(boolean can_del) {
        this.can_del = can_del;
    }

    private boolean can_del;

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    private String wid;

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    /**
     * A primitive long, so an unset value reads as 0 rather than null.
     */
    private long start_time;//直播时间
}
