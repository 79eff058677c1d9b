/*
 * Holds one stored draft for a user: the draft body as a single string plus its id and update
 * time, all strings with no parsing or validation.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class DraftContainer implements Serializable {
    private String uid;
    private String draft;
    private String draft_id;
    /**
     * update_time is a string here, unlike the long kept by DraftsPostItem.
     */
    private String update_time;

    public String getUid() {
        return uid;
    }

    public String getDraft() {
        return draft;
    }

    public String getDraft_id() {
        return draft_id;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setDraft_id(String draft_id) {
        this.draft_id = draft_id;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
