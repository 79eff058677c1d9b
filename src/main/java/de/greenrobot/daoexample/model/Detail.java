/*
 * Serializable holder for a question-style detail: the ask text, times, asker id, name and avatar,
 * counts and state values, a list of Answer objects, and title, plain, banner and code. Counts and
 * states such as ding_num, followstate, have_ding and anonymous are strings, not numbers or
 * booleans. Only the setters fill title, plain, banner and code; the full constructor leaves them
 * null.
 */
package de.greenrobot.daoexample.model;

import com.garnomex.commonbiz.model.Answer;

import java.io.Serializable;
import java.util.List;

public class Detail implements Serializable {

    private String ask;
    private String atime;
    private String ctime;
    private String cuid;
    private String cuname;
    /**
     * A count held as text; parse it before arithmetic and guard against null.
     */
    private String ding_num;
    /**
     * This and the two have_ fields are String states, so compare them as text rather than as
     * booleans.
     */
    private String followstate;
    private String have_ding;
    private String have_tuijian;
    private String ouid;
    private String ua_id;
    /**
     * No initializer: after Detail() it is null, and the full constructor stores the given list
     * reference, so later changes to that list show through getAnswer.
     */
    private List<Answer> answer;
    private String cavatar;
    /**
     * Stored as a String, so it is tested by text comparison like the other state fields.
     */
    private String anonymous;
    /**
     * These four fields are not constructor parameters and stay null until their setters are
     * called.
     */
    private String title;
    private String plain;
    private String banner;
    private String code;
    private String contentAddress;

    /**
     * The parameter order does not match the field order: cavatar and anonymous come first and
     * contentAddress last. Most parameters are Strings, so a shifted argument still compiles and
     * lands in the wrong field.
     */
    public Detail(String cavatar, String anonymous, String ask, String atime, String ctime, String cuid, String cuname, String ding_num, String followstate, String have_ding, String have_tuijian, String ouid, String ua_id, List<Answer> answer, String contentAddress) {
        this.cavatar = cavatar;
        this.anonymous = anonymous;
        this.ask = ask;
        this.atime = atime;
        this.ctime = ctime;
        this.cuid = cuid;
        this.cuname = cuname;
        this.ding_num = ding_num;
        this.followstate = followstate;
        this.have_ding = have_ding;
        this.have_tuijian = have_tuijian;
        this.ouid = ouid;
        this.ua_id = ua_id;
        this.answer = answer;
        this.contentAddress = contentAddress;
    }

    /**
     * Leaves every field null, including answer.
     */
    public Detail() {

    }

    public String getCavatar() {
        return cavatar;
    }

    public void setCavatar(String cavatar) {
        this.cavatar = cavatar;
    }

    public String getContentAddress() {
        return contentAddress;
    }

    public void setContentAddress(String contentAddress) {
        this.contentAddress = contentAddress;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    public String getAsk() {
        return ask;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public String getCuname() {
        return cuname;
    }

    public void setCuname(String cuname) {
        this.cuname = cuname;
    }

    public String getDing_num() {
        return ding_num;
    }

    public void setDing_num(String ding_num) {
        this.ding_num = ding_num;
    }

    public String getFollowstate() {
        return followstate;
    }

    public void setFollowstate(String followstate) {
        this.followstate = followstate;
    }

    public String getHave_ding() {
        return have_ding;
    }

    public void setHave_ding(String have_ding) {
        this.have_ding = have_ding;
    }

    public String getHave_tuijian() {
        return have_tuijian;
    }

    public void setHave_tuijian(String have_tuijian) {
        this.have_tuijian = have_tuijian;
    }

    public String getOuid() {
        return ouid;
    }

    public void setOuid(String ouid) {
        this.ouid = ouid;
    }

    public String getUa_id() {
        return ua_id;
    }

    public void setUa_id(String ua_id) {
        this.ua_id = ua_id;
    }

    public List<Answer> getAnswer() {
        return answer;
    }

    /**
     * Replaces the list reference; passing null makes getAnswer return null.
     */
    public void setAnswer(List<Answer> answer) {
        this.answer = answer;
    }

    public String getTitle() {
        return title;
    }

    public String getBanner() {
        return banner;
    }

    public String getCode() {
        return code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPlain() {
        return plain;
    }

    public void setPlain(String plain) {
        this.plain = plain;
    }
}
