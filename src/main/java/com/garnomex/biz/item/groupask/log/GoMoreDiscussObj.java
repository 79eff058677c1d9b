/*
 * Log record for a group-ask discussion event holding a group-ask id and a source page, which Gson
 * writes under the keys group_ask_id and source_page.
 */
package com.garnomex.biz.item.groupask.log;

import com.garnomex.lib.base.track.LogObject;
import com.google.gson.annotations.SerializedName;

public class GoMoreDiscussObj implements LogObject {

    @SerializedName("group_ask_id")
    private String mGroupAskId;

    @SerializedName("source_page")
    private String mSourcePage;

    public void setSourcePage(String sourcePage) {
        mSourcePage = sourcePage;
    }

    public void setGroupAskId(String groupAskId) {
        mGroupAskId = groupAskId;
    }
}
