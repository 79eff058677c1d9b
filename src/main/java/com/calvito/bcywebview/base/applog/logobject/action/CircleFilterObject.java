/*
 * Carries five strings describing a circle filter choice: the filter type, tag name and item type,
 * plus a hashtag id and name. The constructor sets all five at once and the setters can change
 * each later. No value is checked, so nulls pass through unchanged.
 */
package com.calvito.bcywebview.base.applog.logobject.action;

public class CircleFilterObject {
    /**
     * Arguments follow field order. Because all five are Strings, swapping two of them still
     * compiles, e.g. passing the hashtag name before its id.
     */
    public CircleFilterObject(String filter_type, String filter_tag_name, String filter_item_type, String hashtag_id, String hashtag_name) {
        this.filter_type = filter_type;
        this.filter_tag_name = filter_tag_name;
        this.filter_item_type = filter_item_type;
        this.hashtag_id = hashtag_id;
        this.hashtag_name = hashtag_name;
    }

    private String filter_type;

    private String filter_tag_name;

    private String filter_item_type;

    private String hashtag_id;

    private String hashtag_name;

    public String getFilter_type() {
        return filter_type;
    }

    public void setFilter_type(String filter_type) {
        this.filter_type = filter_type;
    }

    public String getFilter_tag_name() {
        return filter_tag_name;
    }

    public void setFilter_tag_name(String filter_tag_name) {
        this.filter_tag_name = filter_tag_name;
    }

    public String getFilter_item_type() {
        return filter_item_type;
    }

    public void setFilter_item_type(String filter_item_type) {
        this.filter_item_type = filter_item_type;
    }

    public String getHashtag_id() {
        return hashtag_id;
    }

    public void setHashtag_id(String hashtag_id) {
        this.hashtag_id = hashtag_id;
    }

    public String getHashtag_name() {
        return hashtag_name;
    }

    public void setHashtag_name(String hashtag_name) {
        this.hashtag_name = hashtag_name;
    }
}
