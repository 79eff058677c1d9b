/*
 * Serializable holder for one card's data: string ids for several post kinds, author and media
 * strings, a tag list and five boolean display flags that callers set. Every member is a plain get
 * or set with no checks, so counts such as commentNum go in and out as strings. Two look-alike
 * pairs, uName/uname and picNum/picnum, are separate fields with their own accessors.
 */
package de.greenrobot.daoexample.model;

import com.garnomex.commonbiz.model.TagDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Card implements Serializable
{
    private String ctime;//post		帖子发布时间
    private String wid;//		达人id
    private String wp_id;// 		builtin_wiki 或 offical_wiki 内容id
    private String ud_id;//		builtin_users达人用户id
    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public List<TagDetail> getPost_tags() {
        return post_tags;
    }

    /**
     * Replaces the list reference outright; passing null removes the empty-list default, so code
     * iterating getPost_tags would then need a null check.
     */
    public void setPost_tags(List<TagDetail> post_tags) {
        this.post_tags = post_tags;
    }

    public String getPlain() {

        return plain;
    }

    public void setPlain(String plain) {
        this.plain = plain;
    }

    /**
     * Not set by either constructor, so it stays null until setIntro runs.
     */
    private String intro;

    private String uid;//post		用户User标识
    private String rp_id;//post		帖子ID
    private String dp_id;//post		日更ID
    private String cp_id;//post		cos帖ID
    private String work;//post		帖子发布时指定的作品；未指定为空
    private String character;//post		帖子发布时指定的角色，未指定为空
    private String title;//post		帖子标题
    /**
     * Starts as an empty ArrayList, so a new Card can be iterated without a null check; the
     * 14-argument constructor leaves it as is.
     */
    private List<TagDetail> post_tags = new ArrayList<TagDetail>();
    /**
     * This field and the five after it are filled by the 14-argument constructor; the count fields
     * are strings, so parse them before doing arithmetic (Integer.parseInt throws on null or "").
     */
    private String contentAddress;
    private String commentNum;
    private String videoNum;
    private String picNum;
    /**
     * Java names are case-sensitive, so this is a different field from uname below. getUName,
     * getuName, setUName and setuName all use this field; getUname and setUname use the other one.
     */
    private String uName;
    private String headAddress;
    private String uavatar;//	discover/header_cos
    private String img_src;
    private String uname;// 用户昵称
    /**
     * Separate from picNum above; the constructor fills picNum only, so this stays null until
     * setPicnum is called.
     */
    private String picnum;// "picnum": "60"
    private String plain;// 图集描述
    /**
     * This flag and the four below are primitive booleans with no constructor assignment, so they
     * read false until set.
     */
    private boolean lineType;//是否是主题类型
    private boolean bottomType;//底部
    private boolean post_in_set;//是否是主题的集
    private boolean set_end;//是否是主题集合的最后一个
    private boolean groupType;//是否是团队
    /**
     * Leaves every String null, every flag false and post_tags as an empty list.
     */
    public Card() {

    }

    /**
     * The parameter order differs from the field order (ctime comes eighth). wid, wp_id, ud_id,
     * intro, uavatar, img_src, uname, picnum and plain stay null, and all five flags stay false.
     */
    public Card(String uid, String rp_id, String dp_id, String cp_id, String work, String character, String title, String ctime, String contentAddress, String commentNum, String videoNum, String picNum, String uName, String headAddress) {
        this.uid = uid;
        this.rp_id = rp_id;
        this.dp_id = dp_id;
        this.cp_id = cp_id;
        this.work = work;
        this.character = character;
        this.title = title;
        this.ctime = ctime;
        this.contentAddress = contentAddress;
        this.commentNum = commentNum;
        this.videoNum = videoNum;
        this.picNum = picNum;
        this.uName = uName;
        this.headAddress = headAddress;
    }

    public boolean isBottomType() {
        return bottomType;
    }

    public void setBottomType(boolean bottomType) {
        this.bottomType = bottomType;
    }

    public String getWp_id() {
        return wp_id;
    }

    public void setWp_id(String wp_id) {
        this.wp_id = wp_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRp_id() {
        return rp_id;
    }

    public void setRp_id(String rp_id) {
        this.rp_id = rp_id;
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

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getContentAddress() {
        return contentAddress;
    }

    public void setContentAddress(String contentAddress) {
        this.contentAddress = contentAddress;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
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

    /**
     * Reads the same uName field as getuName further down.
     */
    public String getUName() {
        return uName;
    }

    public void setUName(String uName) {
        this.uName = uName;
    }

    public String getHeadAddress() {
        return headAddress;
    }

    public void setHeadAddress(String headAddress) {
        this.headAddress = headAddress;
    }

    public boolean isLineType() {
        return lineType;
    }

    public void setLineType(boolean lineType) {
        this.lineType = lineType;
    }

    public boolean isGroupType() {
        return groupType;
    }

    public void setGroupType(boolean groupType) {
        this.groupType = groupType;
    }

    public boolean isPost_in_set() {
        return post_in_set;
    }

    public void setPost_in_set(boolean post_in_set) {
        this.post_in_set = post_in_set;
    }

    public boolean isSet_end() {
        return set_end;
    }

    public void setSet_end(boolean set_end) {
        this.set_end = set_end;
    }

    public String getuName() {
        return uName;
    }

    public String getUavatar() {
        return uavatar;
    }

    public String getImg_src() {
        return img_src;
    }

    /**
     * Returns the lower-case uname field, not the uName filled by the constructor, so on a
     * constructor-built Card it is null unless setUname ran.
     */
    public String getUname() {
        return uname;
    }

    public String getPicnum() {
        return picnum;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public void setUavatar(String uavatar) {
        this.uavatar = uavatar;
    }

    public void setImg_src(String img_src) {
        this.img_src = img_src;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setPicnum(String picnum) {
        this.picnum = picnum;
    }

    public String getUd_id() {
        return ud_id;
    }

    public void setUd_id(String ud_id) {
        this.ud_id = ud_id;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }
}
