/*
 * Log object holding a group ask id and source page; Gson writes these fields as group_ask_id and
 * source_page, and both are filled through the setters.
 */
package com.calvito.bcywebview.biz.groupdetail.report;

import com.garnomex.lib.base.track.LogObject;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

public class GoMoreDiscussObj implements LogObject {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("group_ask_id")
    private String groupAskId;
    @SerializedName("source_page")
    private String sourcePage;

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    public void setGroupAskId(String groupAskId) {
        this.groupAskId = groupAskId;
    }
}
