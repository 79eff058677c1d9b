/*
 * Receives one page of team search results from Gson: a total, the team list and a help flag. Once
 * a request id is set, it passes that id to setRequestIdForAll together with the team list.
 */
package com.garnomex.biz.publish.component.model;

import com.garnomex.commonbiz.model.Team;
import com.garnomex.lib.net.response.RequestIdAware;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeamSearchResponse implements RequestIdAware{
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("total")
    private long total;
    @SerializedName("results")
    private List<Team> teams;

    @SerializedName("show_help")
    private boolean showHelp;

    /**
     * Transient, so Gson leaves it out of the JSON mapping; it is set only through setRequestID.
     */
    private transient String requestId;

    public TeamSearchResponse() {
    }

    public long getTotal() {
        return this.total;
    }

    public List<Team> getTeams() {
        return this.teams;
    }

    public boolean isShowHelp() {
        return this.showHelp;
    }

    @Override
    public void setRequestID(String requestID) {
        // When the PatchProxy redirect reports the call as supported, neither the id nor the teams
        // are updated.
        if (PatchProxy.proxy(new Object[]{requestID}, this, changeQuickRedirect, false, 10280).isSupported) {
            return;
        }
        requestId=requestID;
        RequestIdAware.setRequestIdForAll(teams,requestId);
    }

    @Override
    public String getRequestID() {
        return requestId;
    }

}
