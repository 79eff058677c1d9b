/*
 * A LogObject holding an author id, an integer anonymity value and a user type string, each
 * exposed through a plain getter and setter. The strings stay null and is_anonymity stays 0 until
 * they are set.
 */
package com.calvito.bcywebview.base.applog.logobject.publish;

import com.garnomex.lib.base.track.LogObject;

public class PublishHookupObject implements LogObject {
    private String author_id;
    private int is_anonymity;
    private String user_type;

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
