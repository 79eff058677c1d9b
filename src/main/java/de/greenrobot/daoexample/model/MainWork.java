/*
 * Carries one work item as three id strings, an image source and a date, plus an optional
 * WorkMonth header and a headType flag; it has no logic beyond getters and setters.
 */
package de.greenrobot.daoexample.model;

public class MainWork {

    private String dp_id;
    private String cp_id;
    private String rp_id;
    private String img_src;
    private String ctime;//日期
    private WorkMonth workMonth;//头信息
    /**
     * Defaults to false; nothing in this class sets or reads it together with workMonth, so any
     * pairing of the two is left to callers.
     */
    private boolean headType;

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

    public String getRp_id() {
        return rp_id;
    }

    public void setRp_id(String rp_id) {
        this.rp_id = rp_id;
    }

    public String getImg_src() {
        return img_src;
    }

    public void setImg_src(String img_src) {
        this.img_src = img_src;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public WorkMonth getWorkMonth() {
        return workMonth;
    }

    public void setWorkMonth(WorkMonth workMonth) {
        this.workMonth = workMonth;
    }

    public boolean isHeadType() {
        return headType;
    }

    public void setHeadType(boolean headType) {
        this.headType = headType;
    }
}
