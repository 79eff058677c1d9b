/*
 * Holds one discover entry: content, cover, intro, title, a type string, a labels list, an int
 * special_id and seven separate id strings for different targets (cp_id, rp_id, dp_id, gid,
 * post_id, ud_id, wp_id). The only constructor takes all fourteen values, so the class has no
 * no-argument constructor. Fields can still be changed one by one through the setters afterward.
 */
package de.greenrobot.daoexample.model;

import java.util.List;

public class DiscoverChoiceItem
{
    private String content;
    private String cover;
    private String cp_id;
    private String rp_id;
    private String dp_id;
    /**
     * gid and post_id form their own id pair beside the other id strings; nothing links them to
     * type.
     */
    private String gid;//部落ID
    private String post_id;//部落帖子ID
    private String ud_id;//达人
    private String wp_id;//百科
    private String type;
    private String intro;
    /**
     * The only int id: it cannot be null, and its default would be 0 if a setter path skipped it,
     * unlike the String ids.
     */
    private int special_id;
    private String title;
    /**
     * Held by reference as passed in, so it may be null and reflects later changes to the caller's
     * list.
     */
    private List<String> labels;

    /**
     * Parameters follow the field order exactly. Neighbouring String arguments such as cp_id,
     * rp_id and dp_id can be swapped without a compile error, so keep call sites in this order.
     */
    public DiscoverChoiceItem(String content, String cover, String cp_id, String rp_id, String dp_id, String gid, String post_id, String ud_id, String wp_id, String type, String intro, int special_id, String title, List<String> labels) {
        this.content = content;
        this.cover = cover;
        this.cp_id = cp_id;
        this.rp_id = rp_id;
        this.dp_id = dp_id;
        this.gid = gid;
        this.post_id = post_id;
        this.ud_id = ud_id;
        this.wp_id = wp_id;
        this.type = type;
        this.intro = intro;
        this.special_id = special_id;
        this.title = title;
        this.labels = labels;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCp_id() {
        return cp_id;
    }

    public void setCp_id(String cp_id) {
        this.cp_id = cp_id;
    }

    public String getRp_id() {
        return rp_id;
    }

    public void setRp_id(String rp_id) {
        this.rp_id = rp_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public String getDp_id() {
        return dp_id;
    }

    public void setDp_id(String dp_id) {
        this.dp_id = dp_id;
    }

    public int getSpecial_id() {
        return special_id;
    }

    public void setSpecial_id(int special_id) {
        this.special_id = special_id;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getUd_id() {
        return ud_id;
    }

    public void setUd_id(String ud_id) {
        this.ud_id = ud_id;
    }

    public String getWp_id() {
        return wp_id;
    }

    public void setWp_id(String wp_id) {
        this.wp_id = wp_id;
    }
}
