/*
 * Pairs a follow count string with a TagDetail list: the list starts empty, the getter returns
 * that same object, and it stays non-null unless setTag_data is given null.
 */
package de.greenrobot.daoexample.model;

import com.garnomex.commonbiz.model.TagDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonTagDetail implements Serializable{
    private String follow_count;
    private List<TagDetail> tag_data = new ArrayList<>();

    public String getFollow_count() {
        return follow_count;
    }

    public List<TagDetail> getTag_data() {
        return tag_data;
    }

    public void setFollow_count(String follow_count) {
        this.follow_count = follow_count;
    }

    public void setTag_data(List<TagDetail> tag_data) {
        this.tag_data = tag_data;
    }
}
