/*
 * A named, serializable group of Identify tags.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IdentifyGroup implements Serializable{

    private String utt_name;
    /**
     * Starts as an empty list so a new instance returns a non-null list, though setTags can
     * replace it with null.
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
