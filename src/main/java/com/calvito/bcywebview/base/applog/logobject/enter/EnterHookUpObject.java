/*
 * Plain holder for three log fields: author id, user type and hookup entrance. It has only the
 * implicit no-argument constructor, so each field is null until its setter runs.
 */
package com.calvito.bcywebview.base.applog.logobject.enter;

import com.garnomex.lib.base.track.LogObject;

public class EnterHookUpObject implements LogObject {

    private String author_id;
    private String user_type;
    private String hookup_entrance;

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getHookup_entrance() {
        return hookup_entrance;
    }

    public void setHookup_entrance(String hookup_entrance) {
        this.hookup_entrance = hookup_entrance;
    }

}
