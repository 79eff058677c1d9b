/*
 * Holds a user's uid, name, avatar, follow state and a separate sina_name, all as strings with
 * plain getters and setters and no validation. Being Serializable with only String fields, the
 * whole object can be written by Java serialization as it stands.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class SinaUser implements Serializable{
    private String uid;
    private String uname;
    private String avatar;
    /**
     * A string, not a boolean; the class does not interpret its value.
     */
    private String followstate;
    private String sina_name;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFollowstate() {
        return followstate;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFollowstate(String followstate) {
        this.followstate = followstate;
    }

    public String getSina_name() {
        return sina_name;
    }

    public void setSina_name(String sina_name) {
        this.sina_name = sina_name;
    }
}
