/*
 * Holds int values is_null, avatar and name_is_null, a tag count and a list of tag id/name pairs
 * for a LogObject event. Either build it empty and use setters, or pass the first three values to
 * the second constructor and set the tag fields afterwards.
 */
package com.calvito.bcywebview.base.applog.logobject.account;

import com.garnomex.lib.base.track.LogObject;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public class InfomationConfrimObject implements LogObject {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int is_null;
    private int avatar;
    private int name_is_null;
    /**
     * usertag_cnt is set on its own and is not computed from usertag_list. Updating only one of
     * them leaves the count and the list out of step.
     */
    private int usertag_cnt;

    public int getIs_null() {
        return is_null;
    }

    public void setIs_null(int is_null) {
        this.is_null = is_null;
    }

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public int getName_is_null() {
        return name_is_null;
    }

    public void setName_is_null(int name_is_null) {
        this.name_is_null = name_is_null;
    }

    public int getUsertag_cnt() {
        return usertag_cnt;
    }

    public void setUsertag_cnt(int usertag_cnt) {
        this.usertag_cnt = usertag_cnt;
    }

    public List<InfomationTagObject> getUsertag_list() {
        return usertag_list;
    }

    public void setUsertag_list(List<InfomationTagObject> usertag_list) {
        this.usertag_list = usertag_list;
    }
    /**
     * This field is declared after its accessors. It stays null until setUsertag_list is called,
     * because neither constructor assigns it.
     */
    private List<InfomationTagObject> usertag_list;
    public static class InfomationTagObject{
        public static ChangeQuickRedirect changeQuickRedirect;

        private String tag_id;

        public String getTag_name() {
            return tag_name;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }

        private String tag_name;

        /**
         * Both tag values are set at creation, and the setters can replace either one later.
         */
        public InfomationTagObject(String tag_id, String tag_name) {
            this.tag_id = tag_id;
            this.tag_name = tag_name;
        }

        public String getTag_id() {
            return tag_id;
        }

        public void setTag_id(String tag_id) {
            this.tag_id = tag_id;
        }
    }

    public InfomationConfrimObject(int is_null, int avatar, int name_is_null) {
        this.is_null = is_null;
        this.avatar = avatar;
        this.name_is_null = name_is_null;
    }

    /**
     * Leaves every int at 0 and usertag_list null.
     */
    public InfomationConfrimObject() {

    }
}
