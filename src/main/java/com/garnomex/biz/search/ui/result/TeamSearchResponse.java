/*
 * Gson-mapped response for the group search, carrying a total, a list of Team results and a
 * show_help flag that TeamSearchFragment uses to show the help layout instead of results. The
 * request id is transient, so Gson does not read it from JSON. setRequestID stores the id and
 * passes the results list to RequestIdAware.setRequestIdForAll with the same id.
 */
package com.garnomex.biz.search.ui.result;

import com.garnomex.commonbiz.model.Team;
import com.garnomex.lib.net.response.RequestIdAware;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeamSearchResponse implements RequestIdAware {

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("total")
    private long total;

    @SerializedName("results")
    private List<Team> results;

    @SerializedName("show_help")
    private boolean showHelp;

    private transient String requestId;

    public long getTotal() {
        return total;
    }

    public List<Team> getResults() {
        return results;
    }

    public boolean getShowHelp() {
        return showHelp;
    }

    @Override
    public void setRequestID(String requestID) {
        if (PatchProxy.proxy(new Object[]{requestID}, this, changeQuickRedirect, false, 12265).isSupported) {
            return;
        }
        this.requestId = requestID;
        RequestIdAware.setRequestIdForAll(results, requestID);
    }

    @Override
    public String getRequestID() {
        return requestId;
    }
}
