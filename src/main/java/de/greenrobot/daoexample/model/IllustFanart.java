/*
 * Holds one illustration record as fourteen String fields, each with a plain getter and setter. A
 * record is either built by the fourteen-argument constructor or filled by setters after the empty
 * constructor. Values are stored exactly as given, with no checks for null, empty or malformed
 * text. IllustArtwork and IllustBest carry identical fields and accessors without a common
 * supertype, so a field added here has to be added to each of them separately.
 */
package de.greenrobot.daoexample.model;

public class IllustFanart {
    /**
     * uid comes first both here and in the full constructor's argument list.
     */
    private String uid;
    private String rp_id;
    private String dp_id;
    private String cp_id;
    private String work;
    private String character;
    private String title;
    private String ctime;
    private String contentAddress;
    private String commentNum;
    private String videoNum;
    private String picNum;
    private String uName;
    private String headAddress;


    /**
     * Every field starts null, so code that reads before setting has to allow for null values.
     */
    public IllustFanart() {
    }

    /**
     * The parameter order is uid, rp_id, dp_id, cp_id, work, character, title, ctime,
     * contentAddress, commentNum, videoNum, picNum, uName, headAddress. Because every parameter is
     * a String, the compiler cannot catch a misplaced argument.
     */
    public IllustFanart(String uid, String rp_id, String dp_id, String cp_id, String work, String character, String title, String ctime,
                        String contentAddress, String commentNum, String videoNum, String picNum, String uName, String headAddress) {
        this.uid = uid;
        this.rp_id = rp_id;
        this.dp_id = dp_id;
        this.cp_id = cp_id;
        this.work = work;
        this.character = character;
        this.title = title;
        this.ctime = ctime;
        this.contentAddress = contentAddress;
        this.commentNum = commentNum;
        this.videoNum = videoNum;
        this.picNum = picNum;
        this.uName = uName;
        this.headAddress = headAddress;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRp_id() {
        return rp_id;
    }

    public void setRp_id(String rp_id) {
        this.rp_id = rp_id;
    }

    public String getDp_id() {
        return dp_id;
    }

    public void setDp_id(String dp_id) {
        this.dp_id = dp_id;
    }

    public String getCp_id() {
        return cp_id;
    }

    public void setCp_id(String cp_id) {
        this.cp_id = cp_id;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getContentAddress() {
        return contentAddress;
    }

    public void setContentAddress(String contentAddress) {
        this.contentAddress = contentAddress;
    }

    /**
     * Stored as text rather than an int. Comparing "9" with "10" as strings puts "10" first, so
     * order by parsed values instead.
     */
    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(String videoNum) {
        this.videoNum = videoNum;
    }

    public String getPicNum() {
        return picNum;
    }

    public void setPicNum(String picNum) {
        this.picNum = picNum;
    }

    /**
     * Introspection reads getUName as the property UName, because a name whose first two letters
     * are capitals is not lower-cased.
     */
    public String getUName() {
        return uName;
    }

    public void setUName(String uName) {
        this.uName = uName;
    }

    public String getHeadAddress() {
        return headAddress;
    }

    public void setHeadAddress(String headAddress) {
        this.headAddress = headAddress;
    }


}
