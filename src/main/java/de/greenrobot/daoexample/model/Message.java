/*
 * Models one message entry: top-level Strings for sender, receiver, time, type and content, plus
 * an InnerMessage holding related ids and details. InnerMessage is a non-static inner class, so
 * every instance belongs to a Message and is serialized with it. The data field starts as an
 * InnerMessage bound to the enclosing Message, so getData returns null only if setData was given
 * null.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

/**
 * 消息列表
 */
public class Message implements Serializable {

    /**
     * Created with this Message as its enclosing instance. setData can replace it with any
     * InnerMessage, including one that belongs to a different Message.
     */
    private InnerMessage data = new InnerMessage();
    private String notify_id;
    /**
     * uid and from_uid are set independently; nothing here relates them to each other or to uname
     * and avatar.
     */
    private String uid;
    private String ctime;
    private String from_uid;
    /**
     * Message and InnerMessage each have their own type and content fields, and setting one level
     * leaves the other unchanged.
     */
    private String type;
    private String content;
    private String uname;
    private String avatar;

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

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getNotify_id() {
        return notify_id;
    }

    /**
     * Returns the live InnerMessage, so changes made through it change this Message.
     */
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

    public void setData(InnerMessage data) {
        this.data = data;
    }

    /**
     * Holds the ids and details attached to the message as Strings that default to null. It has no
     * constructor arguments or checks, so which fields are filled depends entirely on the caller.
     * Creating one from outside needs an existing Message, as in message.new InnerMessage().
     */
    public class InnerMessage implements Serializable {
        /**
         * Each id field is an independent String, and nothing requires any of them to be set.
         */
        private String comment_id;
        private String content;
        private String gid;
        private String item_id;
        private String item_set_id;
        private String type;
        private String wns_id;
        private String special_id;
        private String rank_name;
        /**
         * Stored beside type with no check linking the two values.
         */
        private String sub_type;
        private String zg_id;
        private String ud_id;
        private String wp_id;
        private String post_id;
        private String rp_id;
        private String cp_id;
        private String dp_id;
        private String event;
        private String reply_id;
        private String ouname;                                              //原小组名
        /**
         * Kept as a String separate from the outer ctime; it is neither parsed nor checked against
         * it.
         */
        private String date;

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

        public String getEvent() {
            return event;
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

        public void setEvent(String event) {
            this.event = event;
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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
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
    }
}
