/*
 * Models one recommendation as an about text, a type string and an InnerData payload whose fields
 * range from circle and group data to user, text, image and id fields. Which fields are filled
 * depends on the record, and the class never reads type to choose among them. InnerData and its
 * Post_data are non-static inner classes, so each instance is tied to an enclosing object, and
 * serializing one also writes its enclosing instances, all of which implement Serializable.
 */
package de.greenrobot.daoexample.model;

import com.garnomex.commonbiz.model.Groip;
import com.garnomex.commonbiz.model.Multi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Recommend implements Serializable {
    private String about;
    private String type;
    /**
     * Null after the no-argument constructor; toString prints it through InnerData.toString, or as
     * the text null.
     */
    private InnerData data;

    public Recommend(String about, String type, InnerData data) {
        this.about = about;
        this.type = type;
        this.data = data;
    }

    public String getAbout() {
        return about;
    }

    public String getType() {
        return type;
    }

    public InnerData getData() {
        return data;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setData(InnerData data) {
        this.data = data;
    }

    /**
     * Leaves all three fields null for callers that fill them through the setters.
     */
    public Recommend() {
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as the text null rather than throwing.
        return "Recommend{" +
                "about='" + about + '\'' +
                ", type='" + type + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * As a non-static inner class, an InnerData can only be created through a Recommend, e.g.
     * recommend.new InnerData(), and it keeps a reference to that Recommend.
     */
    public class InnerData implements Serializable {
        private Circle circle;
        /**
         * Starts null, unlike multi and post_data, which start as empty lists, so callers must
         * null-check it and group_post before iterating.
         */
        private List<CirclePost> circle_post;

        public Circle getCircle() {
            return circle;
        }

        public void setCircle(Circle circle) {
            this.circle = circle;
        }

        public List<CirclePost> getCircle_post() {
            return circle_post;
        }

        public void setCircle_post(List<CirclePost> circle_post) {
            this.circle_post = circle_post;
        }

        private String avatar;
        private String post_id;
        private Groip group;
        private List<TopicItem> group_post;
        private String uname;
        private String type;
        private String followstate;
        private String content;
        /**
         * pic_num and reply_num are ints that default to 0, while ding_num below is a String, so
         * these counts need different handling when read.
         */
        private int pic_num;
        private int reply_num;
        private String title;
        private String img_src;
        private String ding_num;
        private String uimg;
        /**
         * Starts empty, so getMulti returns a non-null list unless setMulti is given null; the
         * getter returns the stored list itself.
         */
        private List<Multi> multi = new ArrayList<>();
        private String plain;
        private String name;
        private String gid;
        private String rp_id;
        private String uid;
        private String cp_id;
        private String dp_id;
        private String wp_id;
        private String ud_id;
        /**
         * otype and otype_data are two plain strings; nothing here checks that one is set when the
         * other is.
         */
        private String otype;
        private String otype_data;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getPost_id() {
            return post_id;
        }

        public void setPost_id(String post_id) {
            this.post_id = post_id;
        }

        /**
         * Declared after the first accessors, but field initialisers run before the constructor
         * body whatever their position, so this starts as an empty list in every new InnerData.
         */
        private List<Post_data> post_data = new ArrayList<>();

        public Groip getGroup() {
            return group;
        }

        public List<TopicItem> getGroup_post() {
            return group_post;
        }

        public String getUname() {
            return uname;
        }

        public String getType() {
            return type;
        }

        public String getFollowstate() {
            return followstate;
        }

        public String getContent() {
            return content;
        }

        public int getPic_num() {
            return pic_num;
        }

        public int getReply_num() {
            return reply_num;
        }

        public String getTitle() {
            return title;
        }

        public String getImg_src() {
            return img_src;
        }

        public String getDing_num() {
            return ding_num;
        }

        public String getUimg() {
            return uimg;
        }

        public List<Multi> getMulti() {
            return multi;
        }

        public String getPlain() {
            return plain;
        }

        public String getName() {
            return name;
        }

        public String getGid() {
            return gid;
        }

        public String getRp_id() {
            return rp_id;
        }

        public String getUid() {
            return uid;
        }

        public String getCp_id() {
            return cp_id;
        }

        public String getDp_id() {
            return dp_id;
        }

        public String getWp_id() {
            return wp_id;
        }

        public List<Post_data> getPost_data() {
            return post_data;
        }

        public void setGroup(Groip group) {
            this.group = group;
        }

        public void setGroup_post(List<TopicItem> group_post) {
            this.group_post = group_post;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setFollowstate(String followstate) {
            this.followstate = followstate;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setPic_num(int pic_num) {
            this.pic_num = pic_num;
        }

        public void setReply_num(int reply_num) {
            this.reply_num = reply_num;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImg_src(String img_src) {
            this.img_src = img_src;
        }

        public void setDing_num(String ding_num) {
            this.ding_num = ding_num;
        }

        public void setUimg(String uimg) {
            this.uimg = uimg;
        }

        public void setMulti(List<Multi> multi) {
            this.multi = multi;
        }

        public void setPlain(String plain) {
            this.plain = plain;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setRp_id(String rp_id) {
            this.rp_id = rp_id;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setCp_id(String cp_id) {
            this.cp_id = cp_id;
        }

        public void setDp_id(String dp_id) {
            this.dp_id = dp_id;
        }

        public void setWp_id(String wp_id) {
            this.wp_id = wp_id;
        }

        public String getUd_id() {
            return ud_id;
        }

        public void setUd_id(String ud_id) {
            this.ud_id = ud_id;
        }

        public void setPost_data(List<Post_data> post_data) {
            this.post_data = post_data;
        }

        public String getOtype_data() {
            return otype_data;
        }

        public String getOtype() {
            return otype;
        }

        public void setOtype_data(String otype_data) {
            this.otype_data = otype_data;
        }

        public void setOtype(String otype) {
            this.otype = otype;
        }

        @Override
        public String toString() {
            // Prints group under the label groip and covers the fields from group through
            // post_data; circle, circle_post, avatar, post_id, the id fields, otype and otype_data
            // are not included. The entries of group_post, multi and post_data print through their
            // own toString methods.
            return "InnerData{" +
                    "groip=" + group +
                    ", group_post=" + group_post +
                    ", uname='" + uname + '\'' +
                    ", type='" + type + '\'' +
                    ", followstate='" + followstate + '\'' +
                    ", content='" + content + '\'' +
                    ", pic_num=" + pic_num +
                    ", reply_num=" + reply_num +
                    ", title='" + title + '\'' +
                    ", img_src='" + img_src + '\'' +
                    ", ding_num='" + ding_num + '\'' +
                    ", uimg='" + uimg + '\'' +
                    ", multi=" + multi +
                    ", plain='" + plain + '\'' +
                    ", name='" + name + '\'' +
                    ", post_data=" + post_data +
                    '}';
        }

        /**
         * Nested inside InnerData as a non-static class, so building one needs an InnerData, e.g.
         * innerData.new Post_data(src, title, content), and it keeps a reference to that
         * InnerData. Post_data has no toString of its own, so InnerData.toString shows each entry
         * as Object's default class name and hash.
         */
        public class Post_data implements Serializable {
            private String img_src;
            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getImg_src() {
                return img_src;
            }

            public void setImg_src(String img_src) {
                this.img_src = img_src;
            }

            /**
             * Arguments go in the order image source, title, content; all three are strings, so
             * swapping title and content still compiles.
             */
            public Post_data(String img_src, String title, String content) {
                this.img_src = img_src;
                this.title = title;
                this.content = content;
            }

            /**
             * Leaves all three strings null for callers that fill them through the setters.
             */
            public Post_data() {
            }
        }

    }


}
