/*
 * Holds one notification record: who sent it, its text, a type string, a nested InnerMessage
 * payload of ids and labels, and a list of CyxRight entries. The fields have no @SerializedName
 * except inside InnerMessage, so Gson matches JSON keys to the Java field names exactly, and the
 * snake_case names must stay as they are. Callers read type and the sender fields at the top
 * level, then go through getData() to the InnerMessage ids for the item the notification is about.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Message implements Serializable {

    private String uname;
    private String avatar;
    private String uid;
    private String from_uid;
    /**
     * Kept as an int rather than a boolean, so the JSON carries a number and isValueUser() turns
     * it into a flag.
     */
    private int value_user;
    private String vu_description;
    private String ctime;
    private String content;
    private String type;
    private String notify_id;
    /**
     * Both start as empty objects, so getData() and getRights() return non-null when the JSON
     * leaves out "data" or "rights"; a setter called with null or an explicit JSON null can still
     * replace them.
     */
    private InnerMessage data = new InnerMessage();
    private List<CyxRight> rights = new ArrayList<>();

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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    /**
     * Only the exact value 1 counts as true: 0, 2, -1, or a missing key (int default 0) all give
     * false.
     */
    public boolean isValueUser() {
        return value_user == 1;
    }

    /**
     * Has no setter, so vu_description is only filled in by deserialization.
     */
    public String getValueUserDesc() {
        return vu_description;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getNotify_id() {
        return notify_id;
    }

    public InnerMessage getData() {
        return data;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNotify_id(String notify_id) {
        this.notify_id = notify_id;
    }

    /**
     * Replaces the default empty InnerMessage outright, and passing null here makes getData()
     * return null.
     */
    public void setData(InnerMessage data) {
        this.data = data;
    }

    public List<CyxRight> getRights() {
        return rights;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getRights().
     */
    public void setRights(List<CyxRight> rights) {
        this.rights = rights;
    }

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing Message; Java
     * serialization writes that outer object along with it, which works because Message is
     * Serializable too.
     */
    public class InnerMessage implements Serializable{
        private String reply_id;

        /**
         * The annotation gives the same name as the field, so the JSON key is "desc" either way.
         */
        @SerializedName("desc")
        private String desc;
        private String rp_id;
        private String wp_id;
        private String wns_id;
        private String date;
        private String dp_id;
        private String comment_id;
        private String item_id;
        private String item_set_id;
        private String duration_type;
        private String day;
        private String cover;
        private String ouname;
        private String type;
        private String cp_id;
        private String ud_id;
        private String gid;
        private String post_id;
        private String special_id;
        private String sub_type;
        private String rank_name;
        private String zg_id;
        private String plain;
        /**
         * The JSON key "circle_id" fills this camelCase field; as a long it reads 0 when the key
         * is absent.
         */
        @SerializedName("circle_id")
        private long circleId; // 圈子id

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getOuname() {
            return ouname;
        }

        public void setOuname(String ouname) {
            this.ouname = ouname;
        }

        public String getWp_id() {
            return wp_id;
        }

        public void setWp_id(String wp_id) {
            this.wp_id = wp_id;
        }

        public String getDesc() {
            return desc;
        }

        public String getRp_id() {
            return rp_id;
        }

        public String getCp_id() {
            return cp_id;
        }

        public String getDp_id() {
            return dp_id;
        }

        public String getWns_id() {
            return wns_id;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setRp_id(String rp_id) {
            this.rp_id = rp_id;
        }

        public void setCp_id(String cp_id) {
            this.cp_id = cp_id;
        }

        public void setDp_id(String dp_id) {
            this.dp_id = dp_id;
        }

        public void setWns_id(String wns_id) {
            this.wns_id = wns_id;
        }

        public String getUd_id() {
            return ud_id;
        }

        public String getGid() {
            return gid;
        }

        public String getPost_id() {
            return post_id;
        }

        public void setUd_id(String ud_id) {
            this.ud_id = ud_id;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setPost_id(String post_id) {
            this.post_id = post_id;
        }

        public String getSpecial_id() {
            return special_id;
        }

        public void setSpecial_id(String special_id) {
            this.special_id = special_id;
        }

        public String getSub_type() {
            return sub_type;
        }

        public void setSub_type(String sub_type) {
            this.sub_type = sub_type;
        }

        public void setRank_name(String rank_name) {
            this.rank_name = rank_name;
        }

        public String getRank_name() {
            return rank_name;
        }

        public String getZg_id() {
            return zg_id;
        }

        public void setZg_id(String zg_id) {
            this.zg_id = zg_id;
        }

        public String getComment_id() {
            return comment_id;
        }

        public String getReply_id() {
            return reply_id;

        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public void setReply_id(String reply_id) {
            this.reply_id = reply_id;
        }

        public String getItem_id() {
            return item_id;
        }

        public void setItem_id(String item_id) {
            this.item_id = item_id;
        }

        public String getItem_set_id() {
            return item_set_id;
        }

        public void setItem_set_id(String item_set_id) {
            this.item_set_id = item_set_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getPlain() {
            return plain;
        }

        public void setPlain(String plain) {
            this.plain = plain;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        /**
         * duration_type has a getter but no setter, so only deserialization sets it.
         */
        public String getDuration_type() {
            return duration_type;
        }

        /**
         * Returns 0 rather than null when the payload had no circle id, so callers cannot tell a
         * missing id from an id of 0.
         */
        public long getCircleId() {
            return circleId;
        }

        public void setCircleId(long circleId) {
            this.circleId = circleId;
        }

    }

}
