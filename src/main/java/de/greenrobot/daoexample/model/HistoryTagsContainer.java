/*
 * Gathers HistoryTags built from one Complex item's post tags and keys the collection by that
 * item's id. parseComplexToHistoryTags sets the key first, then appends entries. equals and
 * hashCode use only the key, so two containers for the same item compare equal whatever their
 * lists hold.
 */
package de.greenrobot.daoexample.model;

import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.lib.base.utils.KUtilsKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HistoryTagsContainer implements Serializable {
    private String key;
    private List<HistoryTags> hlist = new ArrayList<>();

    public List<HistoryTags> getHlist() {
        return hlist;
    }

    public void setHlist(List<HistoryTags> hlist) {
        this.hlist = hlist;
    }


    /**
     * Appends to the existing hlist rather than replacing it, so parsing twice repeats entries.
     * Post counts pass through safeToInt with 0 as the fallback, and only counts of 50 or more are
     * kept: "120" is added, "49" is not. Entries are marked is_work 0 and get no sort score here.
     * Returns this.
     */
    public HistoryTagsContainer parseComplexToHistoryTags(Complex item) {
        genateKey(item);
        if (item.getPost_tags() != null && !item.getPost_tags().isEmpty()) {
            for (TagDetail tag : item.getPost_tags()) {
                int count = KUtilsKt.safeToInt(tag.getPost_count(), 0);
                if (count >= 50) {
                    HistoryTags historyTag = new HistoryTags();
                    historyTag.setIs_work(0);
                    historyTag.setName(tag.getTag_name());
                    historyTag.setCount(count);
                    historyTag.setCover(tag.getCover());
                    historyTag.setEvent_id(tag.getEvent_id());
                    hlist.add(historyTag);
                }
            }
        }
        return this;
    }

    private void genateKey(Complex item) {
        this.key = item.getItem_id();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HistoryTagsContainer that = (HistoryTagsContainer) o;

        return key != null ? key.equals(that.key) : that.key == null;
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }
}
