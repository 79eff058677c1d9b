/*
 * Gson response for one page of hashtag search results: total, the next offset, the items, and a
 * flag asking the screen to show help instead of results.
 */
package com.garnomex.biz.search.ui.hashtag;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;
import com.garnomex.lib.net.response.RequestIdAware;

import java.util.List;

public class HashtagResultResponse implements RequestIdAware {

    public static ChangeQuickRedirect quickRedirect;

    @SerializedName("total")
    private long total;

    @SerializedName("offset")
    private int offset;

    @SerializedName("results")
    private List<CollectionItem> results;

    @SerializedName("show_help")
    private boolean showHelp;

    /**
     * Transient, so Gson neither reads nor writes it; it is set after parsing through
     * setRequestID.
     */
    private transient String requestId;

    public long getTotal() {
        return total;
    }

    public int getOffset() {
        return offset;
    }

    public List<CollectionItem> getResults() {
        return results;
    }

    public boolean isShowHelp() {
        return showHelp;
    }

    @Override
    public void setRequestID(String requestId) {
        if (PatchProxy.proxy(new Object[]{requestId}, this, quickRedirect, false, 12041).isSupported) {
            return;
        }
        this.requestId = requestId;
        // The same id is passed on with results so the items can report it; the adapter copies
        // each item's getRequestID into its holder.
        RequestIdAware.setRequestIdForAll(results, requestId);
    }

    @Override
    public String getRequestID() {
        return requestId;
    }
}
