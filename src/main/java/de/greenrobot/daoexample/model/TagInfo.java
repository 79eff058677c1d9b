package de.greenrobot.daoexample.model;

import java.util.List;

/**
 * A group of hot tags in the older tag pickers: the group's name and its tags, each with whether the user follows it.
 */
public class TagInfo {
    private String name;
    private List<TagDetail> tags;

    public String getName() {
        return name;
    }

    public List<TagDetail> getTags() {
        return tags;
    }
}
