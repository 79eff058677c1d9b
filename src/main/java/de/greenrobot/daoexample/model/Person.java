/*
 * Holds one user profile in twelve String fields, each with a plain getter and setter. The
 * ten-argument constructor fills everything except followstate and location, so those two are set
 * only through their setters. No value is validated or converted.
 */
package de.greenrobot.daoexample.model;

public class Person {
    private String uid;
    private String dp_id;
    private String cp_id;
    private String sex;
    /**
     * All count fields are text, so a caller must parse them, and Integer.parseInt throws on null
     * or non-digit input.
     */
    private String fanNum;
    private String workNum;
    private String personNum;
    private String likeNum;
    private String uName;
    private String headAddress;
    /**
     * Not a constructor argument. This field and location stay null until setFollowstate or
     * setLocation is called.
     */
    private String followstate;
    private String location;

    /**
     * Leaves every field null until set.
     */
    public Person(){}

    /**
     * All ten parameters are Strings in the order uid, dp_id, cp_id, sex, the four counts, uName,
     * headAddress. A misplaced argument compiles and lands in the wrong field.
     */
    public Person(String uid, String dp_id, String cp_id, String sex, String fanNum, String workNum, String personNum, String likeNum, String uName, String headAddress) {
        this.uid = uid;
        this.dp_id = dp_id;
        this.cp_id = cp_id;
        this.sex = sex;
        this.fanNum = fanNum;
        this.workNum = workNum;
        this.personNum = personNum;
        this.likeNum = likeNum;
        this.uName = uName;
        this.headAddress = headAddress;
    }

    public String getFollowstate() {
        return followstate;
    }

    public void setFollowstate(String followstate) {
        this.followstate = followstate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDp_id(String dp_id) {
        this.dp_id = dp_id;
    }

    public void setCp_id(String cp_id) {
        this.cp_id = cp_id;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setFanNum(String fanNum) {
        this.fanNum = fanNum;
    }

    public void setWorkNum(String workNum) {
        this.workNum = workNum;
    }

    public void setPersonNum(String personNum) {
        this.personNum = personNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    /**
     * Paired with getUName, this gives a bean property named UName, not uName, because
     * introspection keeps two leading capitals as they are.
     */
    public void setUName(String uName) {
        this.uName = uName;
    }

    public void setHeadAddress(String headAddress) {
        this.headAddress = headAddress;
    }

    public String getUid() {
        return uid;
    }

    public String getDp_id() {
        return dp_id;
    }

    public String getCp_id() {
        return cp_id;
    }

    public String getSex() {
        return sex;
    }

    public String getFanNum() {
        return fanNum;
    }

    public String getWorkNum() {
        return workNum;
    }

    public String getPersonNum() {
        return personNum;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public String getUName() {
        return uName;
    }

    public String getHeadAddress() {
        return headAddress;
    }
}
