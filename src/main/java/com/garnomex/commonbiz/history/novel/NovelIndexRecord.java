/*
 * Holds one novel index entry: an item set id, an episode number and a uid, all set by the
 * constructor. It also has an int id, which the constructor leaves at 0 until setId is called.
 */
package com.garnomex.commonbiz.history.novel;

class NovelIndexRecord {
    public NovelIndexRecord(String itemSetId, int episode,String uid) {
        setItemSetId(itemSetId);
        setEpisode(episode);
        setUid(uid);
    }

    private int id;

    private String itemSetId;

    private int episode;

    private String uid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public String getItemSetId() {
        return itemSetId;
    }

    public void setItemSetId(String itemSetId) {
        this.itemSetId = itemSetId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
