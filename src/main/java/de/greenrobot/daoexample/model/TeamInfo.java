/*
 * Holds one team entry in seven String fields and can be passed through Java serialization. No
 * serialVersionUID is declared, so adding or removing a field changes the computed one.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class TeamInfo implements Serializable{
    private String avatar;
    private String gid;
    private String name;
    private String new_post;
    private String rtime;
    private String ptime;
    private String uid;

    /**
     * Arguments follow field declaration order, avatar first and uid last. They are all Strings,
     * so a swapped pair compiles unnoticed.
     */
    public TeamInfo(String avatar, String gid, String name, String new_post, String rtime, String ptime, String uid) {
        this.avatar = avatar;
        this.gid = gid;
        this.name = name;
        this.new_post = new_post;
        this.rtime = rtime;
        this.ptime = ptime;
        this.uid = uid;
    }

    /**
     * Leaves all seven fields null.
     */
    public TeamInfo() {
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNew_post() {
        return new_post;
    }

    public void setNew_post(String new_post) {
        this.new_post = new_post;
    }

    public String getRtime() {
        return rtime;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }
}
