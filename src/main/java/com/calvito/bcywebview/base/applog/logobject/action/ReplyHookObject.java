/*
 * Holds a reply action on a hookup: the hookup id, author id, an int anonymity flag and a user
 * type. All are set through setters after the default constructor.
 */
package com.calvito.bcywebview.base.applog.logobject.action;

import com.garnomex.lib.base.track.LogObject;

public class ReplyHookObject implements LogObject {
    private String hookup_id;
    private String author_id;
    /**
     * An int, so it defaults to 0 when never set, while the String fields default to null.
     */
    private int is_anonymity;
    private String user_type;

    public String getHookup_id() {
        return hookup_id;
    }

    public void setHookup_id(String hookup_id) {
        this.hookup_id = hookup_id;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public int getIs_anonymity() {
        return is_anonymity;
    }

    public void setIs_anonymity(int is_anonymity) {
        this.is_anonymity = is_anonymity;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }
}
