/*
 * Holds one page of user search results parsed by Gson: the total count, the user list and a
 * show_help flag, plus the id of the request that produced it. setRequestID stores the id and
 * passes it to the results through RequestIdAware.setRequestIdForAll, which ties each UserDetail
 * to the search request.
 */
package com.garnomex.biz.search.ui.user;

import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.lib.net.response.RequestIdAware;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchUserResponse implements RequestIdAware {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("total")
    private long total;
    @SerializedName("results")
    private List<UserDetail> results;
    @SerializedName("show_help")
    private boolean showHelp;

    private String requestId;

    public long getTotal() {
        return total;
    }

    public List<UserDetail> getResults() {
        return results;
    }

    public boolean isShowHelp() {
        return showHelp;
    }

    @Override
    public void setRequestID(String requestID) {
        if (PatchProxy.proxy(new Object[]{requestID}, this, changeQuickRedirect, false, 12432).isSupported) {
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
