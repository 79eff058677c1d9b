/*
 * Holds one circle's data as plain fields behind getters and setters, with a nested Affiche class
 * that pairs a text with a link. Both classes implement Serializable, so an instance can go
 * through Java serialization whole; that only succeeds if every TagDetail placed in rela is
 * serializable too. Every count and status is kept as a String, so code that needs a number must
 * parse it itself and cope with null or non-numeric text.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A circle as the discover, block-list and circle-home calls return it; rela lists its related tags. */
public class DiscoverData implements Serializable {

    private String id;
    private String name;
    private String type;
    private String cover;
    private String intro;
    private String real_name;
    private String relative_wid;
    private String tag_id;
    private String tf_status;
    /**
     * tf_count and wf_count are strings, not ints: a caller comparing or adding them has to parse
     * them first.
     */
    private String tf_count;
    private String wf_status;
    private String wf_count;
    /**
     * A primitive boolean, so it reads false until something sets it.
     */
    private boolean show_name;
    /**
     * Starts as an empty ArrayList, so a new object returns a non-null list from getRela; setRela
     * accepts any list, including null, and that replaces the default.
     */
    private List<TagDetail> rela = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getRelative_wid() {
        return relative_wid;
    }

    public void setRelative_wid(String relative_wid) {
        this.relative_wid = relative_wid;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getTf_status() {
        return tf_status;
    }

    public void setTf_status(String tf_status) {
        this.tf_status = tf_status;
    }

    public String getTf_count() {
        return tf_count;
    }

    public void setTf_count(String tf_count) {
        this.tf_count = tf_count;
    }

    public String getWf_status() {
        return wf_status;
    }

    public void setWf_status(String wf_status) {
        this.wf_status = wf_status;
    }

    public String getWf_count() {
        return wf_count;
    }

    public void setWf_count(String wf_count) {
        this.wf_count = wf_count;
    }

    public boolean isShow_name() {
        return show_name;
    }

    public void setShow_name(boolean show_name) {
        this.show_name = show_name;
    }

    /**
     * Returns the field itself, not a copy: adding to or clearing the returned list changes this
     * object.
     */
    public List<TagDetail> getRela() {
        return rela;
    }

    public void setRela(List<TagDetail> rela) {
        this.rela = rela;
    }

    /**
     * A text and the link it goes with, kept as two plain strings with no checks on either.
     */
    public static class Affiche implements Serializable {

        private String text;
        private String link;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
