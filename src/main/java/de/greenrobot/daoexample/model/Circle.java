/*
 * Plain, non-serializable holder for one circle: id, name, type and its follower, follow-state and
 * post counts. All values are strings kept exactly as set.
 */
package de.greenrobot.daoexample.model;

public class Circle {
    private String id;//"1", "gid": "1"  圈子ID
    private String name;//"name": "圈子1",圈子名称
    /**
     * Counts are strings such as "200"; parse them before comparing or adding, since string order
     * puts "1000" before "200".
     */
    private String follow_count;//"follow_count": 200             圈子人数
    /**
     * Typed String, so a true value must be compared as text, e.g.
     * "true".equals(getFollow_status()), not used as a boolean.
     */
    private String follow_status;//"follow_status": true//用户是否关注
    private String type;
    private String post_count;//帖子总数

    public String getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(String follow_count) {
        this.follow_count = follow_count;
    }

    public String getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(String follow_status) {
        this.follow_status = follow_status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPost_count() {
        return post_count;
    }

    public void setPost_count(String post_count) {
        this.post_count = post_count;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
