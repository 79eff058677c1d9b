/*
 * Holds one timeline entry: a key, display flags, a main FeedDetail in item_detail, an optional
 * second FeedDetail in promote_detail, and lists of SearchContent and UserDetail. FeedDetail is a
 * non-static inner class, so each instance keeps a reference to the Feed that created it and is
 * serialized along with it. getFeedValues builds a new Feed from a Complex. It copies the item id
 * into the key and a subset of fields into a fresh FeedDetail. Equality and hashing use only key,
 * so Feeds with the same key count as duplicates in sets and maps whatever their details.
 */
package de.greenrobot.daoexample.model;

import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.VideoInfo;
import com.garnomex.commonbiz.model.Ask;
import com.garnomex.commonbiz.model.Multi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Feed implements Serializable {

    /**
     * The only basis of equals and hashCode. getFeedValues fills it from the Complex item id, so
     * for converted feeds it matches item_detail's item_id. Changing it while the Feed sits in a
     * HashSet or HashMap leaves the entry in the wrong bucket.
     */
    private String                key;
    private String                since;
    private boolean               show;                                           //时间线广告帖子显示倒计时
    private String                source;
    private String                debug_info;                                     //可忽略的调试字段
    private String                title_num_format;                               //时间线收集图标显示
    private String                tl_type;
    private FeedDetail            item_detail;
    private FeedDetail            promote_detail;                                 //广告帖子的详情
    private long                  start_time;                                     //倒计时开始时间
    /**
     * Both lists start empty, so their getters return a non-null list until a setter is given
     * null; getFeedValues leaves both empty.
     */
    private List<SearchContent>   circleContents = new ArrayList<>();
    private List<UserDetail>      userContents   = new ArrayList<>();

    /**
     * Can be null on a Feed that was neither converted nor given a detail, so callers check before
     * reading post fields.
     */
    public FeedDetail getItem_detail() {
        return item_detail;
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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Carries the fields of one post. Counts here are ints that default to 0, while text and ids
     * are Strings that default to null. Being an inner class, it can only be created through a
     * Feed instance, as getFeedValues does with new FeedDetail().
     */
    public class FeedDetail implements Serializable {

        private String item_id;
        private String type;
        private String plain;
        private String content;
        private VideoInfo video_info;
        private String summary;
        private String title;
        private String cover;
        /**
         * multi and post_tags start empty, but setMulti and setPost_tags store whatever list they
         * are given, null included.
         */
        private List<ClearMulti> multi = new ArrayList<>();
        private List<TagDetail> post_tags = new ArrayList<>();
        private String code;
        private String avatar; // 头像
        private String uid; // uid
        private String uname; // 用户名
        private String work;
        private String work_cover;
        private String wid;
        private int pic_num;
        private int reply_count;
        private boolean post_in_set;
        private int like_count;
        private boolean user_liked;
        private Team group;
        private int rank_index;
        private Ask ask;
        private String askCount;
        private String real_name;
        private String ep_id;
        private String ctime;
        private int share_count;

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getWork() {
            return work;
        }

        public void setWork(String work) {
            this.work = work;
        }

        public String getWid() {
            return wid;
        }

        public void setWid(String wid) {
            this.wid = wid;
        }

        public String getItem_id() {
            return item_id;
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

        /**
         * setLike_count and setUser_liked are independent, so changing one never adjusts the
         * other; code that toggles a like updates both itself.
         */
        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public void setUser_liked(boolean user_liked) {
            this.user_liked = user_liked;
        }

        public String getUname() {
            return uname;
        }

        public String getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getWork_cover() {
            return work_cover;
        }

        public void setWork_cover(String work_cover) {
            this.work_cover = work_cover;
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
    }

    /*将Complex数据转换为Feed*/
    public Feed getFeedValues(Complex complex) {
        // Returns a new Feed and leaves this one unchanged; complex must be non-null. The new Feed
        // gets only key and item_detail, so show is false, start_time is 0, promote_detail is null
        // and both content lists are empty.
        Feed feed = new Feed();
        feed.setKey(complex.getItem_id());
        // Because FeedDetail is an inner class, this detail is bound to the Feed the method is
        // called on, not to the returned feed. Serializing the returned feed therefore also writes
        // out that calling Feed.
        FeedDetail detail = new FeedDetail();
        detail.setCover(complex.getCover());
        detail.setSummary(complex.getSummary());
        detail.setTitle(complex.getTitle());
        detail.setPlain(complex.getPlain());
        detail.setType(complex.getType());
        detail.setItem_id(complex.getItem_id());
        // Stored exactly as complex.getPost_tags() returns it, with no copy made here; video_info
        // is handed over the same way.
        detail.setPost_tags(complex.getPost_tags());
        detail.setWork(complex.getWork());
        detail.setWid(complex.getWid());
        detail.setVideo_info(complex.getVideo_info());
        // Only the path of each Multi is carried into a new ClearMulti, and the other Multi fields
        // are dropped. For example, three Multi entries yield a list of three ClearMulti with just
        // their paths set, and an empty source list yields an empty list. A null list from
        // complex.getMulti() makes the for-each loop throw NullPointerException.
        List<ClearMulti> list = new ArrayList<>();
        for (Multi multi : complex.getMulti()) {
            ClearMulti multi1 = new ClearMulti();
            multi1.setPath(multi.getPath());
            list.add(multi1);
        }
        detail.setMulti(list);
        feed.setItem_detail(detail);
        return feed;
    }

    /**
     * Two Feeds are equal when both keys are null or the keys are equal strings; details and all
     * other fields are ignored. The getClass check means an instance of a Feed subclass never
     * equals a plain Feed.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Feed feed = (Feed) o;
        return key != null ? key.equals(feed.key) : feed.key == null;
    }

    @Override public int hashCode() {
        // A null key hashes to 0, which agrees with equals treating all null-key Feeds as equal. A
        // key of "a" gives "a".hashCode(), which is 97.
        return key != null ? key.hashCode() : 0;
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

    public List<SearchContent> getCircleContents() {
        return circleContents;
    }

    public void setCircleContents(List<SearchContent> circleContents) {
        this.circleContents = circleContents;
    }

    public List<UserDetail> getUserContents() {
        return userContents;
    }

    public void setUserContents(List<UserDetail> userContents) {
        this.userContents = userContents;
    }

    public FeedDetail getPromote_detail() {
        return promote_detail;
    }

    public void setPromote_detail(FeedDetail promote_detail) {
        this.promote_detail = promote_detail;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
