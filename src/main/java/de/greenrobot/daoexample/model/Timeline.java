/*
 * A mutable data holder with no behavior beyond storing fields and making a shallow clone. Apart
 * from the two constructors and clone, every method is a getter or setter that reads or writes one
 * field directly, with no validation or conversion. It bundles identifiers and counts kept as
 * Strings, a few int and boolean flags, nested Detail, PostCore, Payment and Property objects, and
 * lists of tags, AtUser entries and TimelineCircle items. Callers fill it through the long
 * constructor, which sets a fixed subset of fields, or through setters one at a time. Several
 * names differ only by case or underscore, so picking the right accessor matters.
 */
package de.greenrobot.daoexample.model;

import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.AtUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding,
 * removing or retyping a field changes that value, and instances serialized earlier then fail to
 * deserialize. Implementing Cloneable is what lets clone delegate to Object.clone.
 */
public class Timeline implements Serializable, Cloneable {
    /**
     * This field is separate from uName, although the two names differ only in case. getUname and
     * setUname reach this one, while getUName, getuName, setUName and setuName all reach uName.
     */
    private String uname;
    private String avatar;
    private String gname;
    private String wid;
    private String realName;
    private String oavatar;
    private String tl_type;
    private String gid;
    private String isMember;
    /**
     * Unlike the list fields initialized further down, this stays null until setDetails is called,
     * so getDetails returns null on a new instance.
     */
    private List<Detail> details;
    private String member_num;
    private String post_num;
    private String pic_num;
    private String word_count;
    /**
     * Holds an int that defaults to 0. It is kept apart from the String fields tl_type and type,
     * and no method derives one from another.
     */
    private int timelineType;
    private String set_end;
    private String post_in_set;
    private String membership;

    private String reason;
    private String status;
    private int currentAsk;
    /**
     * isHave_ding reads this boolean. The String field haveDing, which the long constructor fills,
     * is stored independently, so setting one never updates the other.
     */
    private boolean have_ding;
    private int ding_num;
    private String groupTitle;


    /**
     * Both getUName/setUName and getuName/setuName reach this field, so either spelling reads and
     * writes the same value. The long constructor's uName argument also lands here.
     */
    private String uName;
    /**
     * oUName and oHeadAddress follow the same pattern as uName: each has two accessor pairs that
     * differ only in the case of the letter after get or set.
     */
    private String oUName;
    private String oHeadAddress;
    private String headAddress;
    private String plain;
    private String cover;
    private String ctime;
    private String view_count;
    /**
     * Stays null until setPayment is called; neither constructor touches it.
     */
    private Payment payment;
    private String event_id;
    private String es_id;


    /**
     * Declared as ArrayList rather than List, so its getter and setter only accept and return that
     * concrete type. It starts empty, but setOriginalRoleNames can replace it with any list,
     * including null.
     */
    private ArrayList<String> originalRoleNames = new ArrayList<>();

    private boolean value_user;

    /**
     * Starts true and no constructor changes it, so a new instance reports the flag as set until
     * setForbidden_right_click(false) is called.
     */
    private boolean forbidden_right_click = true;
    //是否有水印
    private boolean water_mark;


    private String tl_id;
    private String uid;
    private String ouid;
    private String otype;
    private String otype_data;
    private String pushtime;
    private String rp_id;
    private String ud_id;
    private String dp_id;
    private String cp_id;
    private String type;
    private String work;
    private String character;
    private String title;
    private String octime;
    private String contentAddress;
    private String intro;
    /**
     * These counts are held as Strings exactly as supplied. No getter parses them, so any code
     * that converts them to numbers must handle null or non-numeric values itself.
     */
    private String commentNum;
    private String likeNum;

    private String videoNum;
    private String picNum;
    private String haveDing;
    private String haveRecommend;
    private String needLogin;
    private String needFans;
    private String followState;
    private String hideAdmin;

    private PostCore post_core;
    private Detail detail;
    /**
     * Starts as an empty list, so getPost_tags is non-null on a new instance. setPost_tags can
     * still store null.
     */
    private List<String> post_tags = new ArrayList<>();
    /**
     * Has the same empty-list default as post_tags. getTags hands back this list itself, so
     * additions made through it change this object.
     */
    private List<TagDetail> tags = new ArrayList<>();
    private Property properties;
    /**
     * Stored as a String like the other counts and never parsed here.
     */
    private String pays;//付费数量
    private String wp_id;
    private String post_id;
    private String from_uname;
    private String from_uid;

    public Timeline() {
    }

    /**
     * Assigns only the fields named by its parameters, and every other field keeps its declared
     * default. For example, uname, details and payment stay null, have_ding stays false,
     * forbidden_right_click stays true and tags stays an empty list. The last two parameters are
     * headAddress then oHeadAddress, the reverse of their field declaration order, so positional
     * calls must follow the parameter list.
     */
    public Timeline(String tl_id, String uid, String ouid, String otype, String
            otype_data, String pushtime, String rp_id, String ud_id, String dp_id, String cp_id,
                    String type, String work, String character, String title, String octime, String
                            contentAddress, String intro, String commentNum,
                    String likeNum, String videoNum, String picNum, String haveDing, String
                            haveRecommend, String needLogin, String needFans, String followState, String
                            hideAdmin, String uName, String oUName,
                    String headAddress, String oHeadAddress) {

        this.tl_id = tl_id;
        this.uid = uid;
        this.ouid = ouid;
        this.otype = otype;
        this.otype_data = otype_data;
        this.pushtime = pushtime;

        this.rp_id = rp_id;
        this.ud_id = ud_id;
        this.dp_id = dp_id;
        this.cp_id = cp_id;
        this.type = type;
        this.work = work;
        this.character = character;
        this.title = title;
        this.octime = octime;
        this.contentAddress = contentAddress;
        this.intro = intro;
        this.commentNum = commentNum;
        this.likeNum = likeNum;

        this.videoNum = videoNum;
        this.picNum = picNum;
        this.haveDing = haveDing;
        this.haveRecommend = haveRecommend;
        this.needLogin = needLogin;
        this.needFans = needFans;
        this.followState = followState;
        this.hideAdmin = hideAdmin;
        this.uName = uName;
        this.oUName = oUName;
        this.headAddress = headAddress;
        this.oHeadAddress = oHeadAddress;

    }


    /**
     * Reads the boolean have_ding, not the String returned by getHaveDing.
     */
    public boolean isHave_ding() {
        return have_ding;
    }

    public int getDing_num() {
        return ding_num;
    }

    public void setHave_ding(boolean have_ding) {
        this.have_ding = have_ding;
    }

    public void setDing_num(int ding_num) {
        this.ding_num = ding_num;
    }

    /**
     * Returns the lowercase uname field, which the long constructor never sets. The value passed
     * to the constructor as uName comes back from getUName.
     */
    public String getUname() {
        return uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * summary and tag_name are declared here among the methods and stay null until their setters
     * run; neither constructor sets them.
     */
    private String summary;
    private String tag_name;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }


    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getTl_type() {
        return tl_type;
    }

    public void setTl_type(String tl_type) {
        this.tl_type = tl_type;
    }


    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getWord_count() {
        return word_count;
    }

    public void setWord_count(String word_count) {
        this.word_count = word_count;
    }

    public String getPic_num() {
        return pic_num;
    }

    public void setPic_num(String pic_num) {
        this.pic_num = pic_num;
    }

    public String getIsMember() {
        return isMember;
    }

    public void setIsMember(String isMember) {
        this.isMember = isMember;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getPost_num() {
        return post_num;
    }

    public void setPost_num(String post_num) {
        this.post_num = post_num;
    }

    public String getMember_num() {
        return member_num;
    }

    public void setMember_num(String member_num) {
        this.member_num = member_num;
    }

    public Property getProperties() {
        return properties;
    }

    public void setProperties(Property properties) {
        this.properties = properties;
    }

    public int getCurrentAsk() {
        return currentAsk;
    }

    public void setCurrentAsk(int currentAsk) {
        this.currentAsk = currentAsk;
    }

    /**
     * Returns the single Detail object, which is independent of the details list and null until
     * setDetail is called.
     */
    public Detail getDetail() {
        return detail;
    }

    public String getOavatar() {
        return oavatar;
    }

    public void setOavatar(String oavatar) {
        this.oavatar = oavatar;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    /**
     * Returns the stored list reference itself, which is null on a new instance until setDetails
     * runs.
     */
    public List<Detail> getDetails() {
        return details;
    }

    public void setDetails(List<Detail> details) {
        this.details = details;
    }

    public List<String> getPost_tags() {
        return post_tags;
    }

    /**
     * Stores the caller's list reference rather than copying its elements, so later changes to
     * that list show up here.
     */
    public void setPost_tags(List<String> post_tags) {
        this.post_tags = post_tags;
    }

    public String getTl_id() {
        return tl_id;
    }

    public void setTl_id(String tl_id) {
        this.tl_id = tl_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOuid() {
        return ouid;
    }

    public void setOuid(String ouid) {
        this.ouid = ouid;
    }

    public String getOtype() {
        return otype;
    }

    public void setOtype(String otype) {
        this.otype = otype;
    }

    public String getOtype_data() {
        return otype_data;
    }

    public void setOtype_data(String otype_data) {
        this.otype_data = otype_data;
    }

    public String getPushtime() {
        return pushtime;
    }

    public void setPushtime(String pushtime) {
        this.pushtime = pushtime;
    }

    public String getRp_id() {
        return rp_id;
    }

    public void setRp_id(String rp_id) {
        this.rp_id = rp_id;
    }

    public String getUd_id() {
        return ud_id;
    }

    public void setUd_id(String ud_id) {
        this.ud_id = ud_id;
    }

    public String getDp_id() {
        return dp_id;
    }

    public void setDp_id(String dp_id) {
        this.dp_id = dp_id;
    }

    public String getCp_id() {
        return cp_id;
    }

    public void setCp_id(String cp_id) {
        this.cp_id = cp_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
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

    public String getOctime() {
        return octime;
    }

    public void setOctime(String octime) {
        this.octime = octime;
    }

    public String getContentAddress() {
        return contentAddress;
    }

    public void setContentAddress(String contentAddress) {
        this.contentAddress = contentAddress;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(String videoNum) {
        this.videoNum = videoNum;
    }

    public String getPicNum() {
        return picNum;
    }

    public void setPicNum(String picNum) {
        this.picNum = picNum;
    }

    public String getHaveDing() {
        return haveDing;
    }

    public void setHaveDing(String haveDing) {
        this.haveDing = haveDing;
    }

    public String getHaveRecommend() {
        return haveRecommend;
    }

    public void setHaveRecommend(String haveRecommend) {
        this.haveRecommend = haveRecommend;
    }

    public String getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(String needLogin) {
        this.needLogin = needLogin;
    }

    public String getNeedFans() {
        return needFans;
    }

    public void setNeedFans(String needFans) {
        this.needFans = needFans;
    }

    public String getFollowState() {
        return followState;
    }

    public void setFollowState(String followState) {
        this.followState = followState;
    }

    public String getHideAdmin() {
        return hideAdmin;
    }

    public void setHideAdmin(String hideAdmin) {
        this.hideAdmin = hideAdmin;
    }

    /**
     * getUName and getuName both return uName, and setUName and setuName both write it, so the two
     * spellings are interchangeable.
     */
    public String getUName() {
        return uName;
    }

    public void setUName(String uName) {
        this.uName = uName;
    }

    public String getOUName() {
        return oUName;
    }

    public void setOUName(String oUName) {
        this.oUName = oUName;
    }

    public String getHeadAddress() {
        return headAddress;
    }

    public void setHeadAddress(String headAddress) {
        this.headAddress = headAddress;
    }

    /**
     * Reads oHeadAddress, the same field that getoHeadAddress returns.
     */
    public String getOHeadAddress() {
        return oHeadAddress;
    }

    public void setOHeadAddress(String oHeadAddress) {
        this.oHeadAddress = oHeadAddress;
    }

    /**
     * Shallow copy: list and object fields are shared with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies each field value directly. Because the class implements Cloneable,
        // the declared CloneNotSupportedException is not thrown for it, though callers must still
        // catch or declare it.
        return super.clone();
    }

    public String getMembership() {
        return membership;
    }

    public void setMembership(String membership) {
        this.membership = membership;
    }

    public String getSet_end() {
        return set_end;
    }

    public void setSet_end(String set_end) {
        this.set_end = set_end;
    }

    public String getPost_in_set() {
        return post_in_set;
    }

    public void setPost_in_set(String post_in_set) {
        this.post_in_set = post_in_set;
    }

    public List<TagDetail> getTags() {
        return tags;
    }

    public void setTags(List<TagDetail> tags) {
        this.tags = tags;
    }

    /**
     * Reads roleName, a single String declared after this accessor. It is unrelated to the
     * roleNames and originalRoleNames lists.
     */
    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public PostCore getPost_core() {
        return post_core;
    }

    public void setPost_core(PostCore post_core) {
        this.post_core = post_core;
    }

    public String getWp_id() {
        return wp_id;
    }

    public void setWp_id(String wp_id) {
        this.wp_id = wp_id;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    private String roleName;

    /**
     * group_gid is its own field, separate from gid; setting one leaves the other unchanged.
     */
    public String getGroup_gid() {
        return group_gid;
    }

    public void setGroup_gid(String group_gid) {
        this.group_gid = group_gid;
    }

    private String group_gid;

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public int getTimelineType() {
        return timelineType;
    }

    public void setTimelineType(int timelineType) {
        this.timelineType = timelineType;
    }

    public boolean isForbidden_right_click() {
        return forbidden_right_click;
    }

    public boolean isWater_mark() {
        return water_mark;
    }

    public void setForbidden_right_click(boolean forbidden_right_click) {
        this.forbidden_right_click = forbidden_right_click;
    }

    public void setWater_mark(boolean water_mark) {
        this.water_mark = water_mark;
    }

    /**
     * Returns the roleNames list itself, which is empty on a new instance and separate from
     * originalRoleNames.
     */
    public List<String> getRoleNames() {
        return roleNames;
    }

    public void setRoleNames(List<String> roleNames) {
        this.roleNames = roleNames;
    }

    private List<String> roleNames = new ArrayList<>();


    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    private String self_intro;

    public String getSelf_intro() {
        return self_intro;
    }

    public void setSelf_intro(String self_intro) {
        this.self_intro = self_intro;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public String getReason() {
        return reason;
    }

    public String getStatus() {
        return status;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The lowercase-u twin of getUName, returning the same uName field. It never reads the
     * separate uname field.
     */
    public String getuName() {
        return uName;
    }

    public String getoUName() {
        return oUName;
    }

    public String getoHeadAddress() {
        return oHeadAddress;
    }

    public String getPlain() {
        return plain;
    }

    public String getCover() {
        return cover;
    }

    public String getCtime() {
        return ctime;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public void setoUName(String oUName) {
        this.oUName = oUName;
    }

    public void setoHeadAddress(String oHeadAddress) {
        this.oHeadAddress = oHeadAddress;
    }

    public void setPlain(String plain) {
        this.plain = plain;
    }

    public void setCover(String cover) {
        this.cover = cover;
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

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEs_id() {
        return es_id;
    }

    public void setEs_id(String es_id) {
        this.es_id = es_id;
    }

    /**
     * Returns the list itself, typed as ArrayList, so changes made through it affect this object.
     */
    public ArrayList<String> getOriginalRoleNames() {
        return originalRoleNames;
    }

    public void setOriginalRoleNames(ArrayList<String> originalRoleNames) {
        this.originalRoleNames = originalRoleNames;
    }

    /**
     * Starts empty, and becomes null only if setAt_users is given null.
     */
    private List<AtUser> at_users = new ArrayList<>();

    public List<AtUser> getAt_users() {
        return at_users;
    }

    public void setAt_users(List<AtUser> at_users) {
        this.at_users = at_users;
    }

    private List<TimelineCircle> mTimelineCircles = new ArrayList<>();

    /**
     * The accessor names use TimelineCircles while the field is mTimelineCircles. The getter
     * returns the list itself, which is empty on a new instance.
     */
    public List<TimelineCircle> getTimelineCircles() {
        return mTimelineCircles;
    }

    public void setTimelineCircles(List<TimelineCircle> mTimelineCircles) {
        this.mTimelineCircles = mTimelineCircles;
    }

    /**
     * Defaults to false; neither constructor sets it.
     */
    public boolean isValue_user() {
        return value_user;
    }

    public void setValue_user(boolean value_user) {
        this.value_user = value_user;
    }

    /**
     * from_uname and from_uid are independent fields, and nothing ties them to uid or uName.
     */
    public String getFrom_uname() {
        return from_uname;
    }

    public void setFrom_uname(String from_uname) {
        this.from_uname = from_uname;
    }

    public String getPays() {
        return pays;
    }

    public void setPays(String pays) {
        this.pays = pays;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

}
