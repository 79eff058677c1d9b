/*
 * Gson-mapped search response carrying a total, a list of Feed results and a show_help flag. The
 * request id is transient, so Gson does not read it from JSON. setRequestID stores the id on the
 * response and also copies it onto every result Feed.
 */
package com.garnomex.biz.search.ui.content;

import com.garnomex.commonbiz.model.Feed;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.net.response.RequestIdAware;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchFeedResponse implements RequestIdAware {

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("total")
    private long total;

    @SerializedName("results")
    private List<Feed> results;

    @SerializedName("show_help")
    private boolean showHelp;

    private transient String requestId;

    public long getTotal() {
        return total;
    }

    public List<Feed> getResults() {
        return results;
    }

    public boolean getShowHelp() {
        return showHelp;
    }

    public void setResults(List<Feed> results) {
        this.results = results;
    }

    @Override
    public void setRequestID(String requestID) {
        if (PatchProxy.proxy(new Object[]{requestID}, this, changeQuickRedirect, false, 12087).isSupported) {
            return;
        }
        this.requestId = requestID;
        // With null or empty results, only the response's own id is set. Results must already be
        // in place before this call for the feeds to receive the id.
        if (CollectionUtils.nullOrEmpty(results)) {
            return;
        }
        for (Feed f : results) {
            f.setRequestID(requestID);
        }
    }

    @Override
    public String getRequestID() {
        return requestId;
    }
}
