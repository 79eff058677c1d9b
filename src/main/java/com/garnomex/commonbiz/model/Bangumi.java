/*
 * A Serializable bean whose fields are read and written only through plain getters and setters,
 * with no checks. The strings and the list stay null until set, and type stays 0. Episode is
 * Serializable too, which serializing the episode list needs.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.List;

/** A bangumi (animated series) with its episodes. */
public class Bangumi implements Serializable {

    private String id;
    private String name;
    private String intro;
    private String cover;
    private String tagId;
    private String wid;
    private int type;
    private String shareUrl;
    /**
     * getEpisode returns this stored list as it is, not a copy.
     */
    private List<Episode> episode;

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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public List<Episode> getEpisode() {
        return episode;
    }

    public void setEpisode(List<Episode> episode) {
        // This keeps the caller's list reference, so later changes the caller makes to that list
        // show through here.
        this.episode = episode;
    }

    /**
     * One episode holds a display name, indexName, next to a numeric index. The two are separate
     * fields and are never checked against each other.
     */
    public static class Episode implements Serializable {

        private String indexName;
        private String vid;
        private int index;

        public String getIndexName() {
            return indexName;
        }

        public void setIndexName(String indexName) {
            this.indexName = indexName;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            // Any int is accepted, including negatives. An unset index stays 0.
            this.index = index;
        }
    }
}
