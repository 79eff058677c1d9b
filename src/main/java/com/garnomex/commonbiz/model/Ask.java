/*
 * Holds one ask entry: owner and asker ids, text, times, counts, flags, an optional answer and a
 * list of rights. All of these are plain fields behind getters and setters with no logic of their
 * own.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Ask implements Serializable {
    /**
     * Times and ding_num are kept as strings exactly as given; nothing here parses or compares
     * them.
     */
    private String ouid,cuid, content, atime ,ctime, ding_num ,cuname , cavatar ,ua_id;
    /**
     * Stored as an int rather than a boolean, so callers decide which values count as anonymous.
     * Defaults to 0.
     */
    private int anonymous;
    private boolean have_ding,have_tuijian;
    /**
     * Null until setAnswer is called.
     */
    private Answer answer;
    /**
     * Starts empty, so getRights returns non-null unless setRights is passed null.
     */
    private List<CyxRight> rights = new ArrayList<>();

    public String getUa_id() {
        return ua_id;
    }

    public String getOuid() {
        return ouid;
    }

    public String getCuid() {
        return cuid;
    }

    public String getContent() {
        return content;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public String getCtime() {
        return ctime;
    }

    public String getAtime() {
        return atime;
    }

    public String getCuname() {
        return cuname;
    }

    public String getDing_num() {
        return ding_num;
    }

    public boolean isHave_ding() {
        return have_ding;
    }

    public boolean isHave_tuijian() {
        return have_tuijian;
    }

    public String getCavatar() {
        return cavatar;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setUa_id(String ua_id) {
        this.ua_id = ua_id;
    }

    public void setOuid(String ouid) {
        this.ouid = ouid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public void setCuname(String cuname) {
        this.cuname = cuname;
    }

    public void setDing_num(String ding_num) {
        this.ding_num = ding_num;
    }

    public void setHave_ding(boolean have_ding) {
        this.have_ding = have_ding;
    }

    public void setHave_tuijian(boolean have_tuijian) {
        this.have_tuijian = have_tuijian;
    }

    public void setCavatar(String cavatar) {
        this.cavatar = cavatar;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public List<CyxRight> getRights() {
        return rights;
    }

    /**
     * Keeps the caller's list by reference instead of copying it.
     */
    public void setRights(List<CyxRight> rights) {
        this.rights = rights;
    }
}
