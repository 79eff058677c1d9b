/*
 * Holds a user's is_new and invited flags, a ctime value and a list of CyxRight entries. Gson
 * reads them through field names that match the snake_case keys in the sample. No field has an
 * initializer, so rights is null rather than empty when the key is absent, and callers of
 * getRights must allow for null.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.List;

public class CyxUserInfo implements Serializable {
    /**
     * is_new : false
     * invited : false
     * ctime : 0
     * rights : [{"type":"paylimit_raise","status":3,"description":"付费墙免密支付额提高权益","grand_time":0,"name":"付费墙免密支付额提高权益","expire_time":0},{"type":"paylimit_raise","status":3,"description":"付费墙免密支付额提高权益","grand_time":0,"name":"付费墙免密支付额提高权益","expire_time":0},{"type":"paylimit_raise","status":3,"description":"付费墙免密支付额提高权益","grand_time":0,"name":"付费墙免密支付额提高权益","expire_time":0}]
     */

    private boolean is_new;
    private boolean invited;
    private long ctime;
    private List<CyxRight> rights;

    public boolean isIs_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public boolean isInvited() {
        return invited;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public List<CyxRight> getRights() {
        return rights;
    }

    public void setRights(List<CyxRight> rights) {
        this.rights = rights;
    }

}
