/*
 * Groups Identify entries under a name. tags starts as an empty list that setTags replaces by
 * reference.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 身份组
 */
public class IdentifyGroup implements Serializable {
    private String utt_name;
    /**
     * Stays non-null unless setTags is given null.
     */
    private List<Identify> tags = new ArrayList<>();

    public String getUtt_name() {
        return utt_name;
    }

    public List<Identify> getTags() {
        return tags;
    }

    public void setUtt_name(String utt_name) {
        this.utt_name = utt_name;
    }

    public void setTags(List<Identify> tags) {
        this.tags = tags;
    }
}
