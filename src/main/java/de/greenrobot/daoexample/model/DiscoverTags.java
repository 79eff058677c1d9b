package de.greenrobot.daoexample.model;

import java.io.Serializable;

/** A tag the server recommends for a post. */
public class DiscoverTags implements Serializable {
    private String tag_name;

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }
}
