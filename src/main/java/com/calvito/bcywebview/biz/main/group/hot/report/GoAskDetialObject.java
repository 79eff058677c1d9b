/*
 * Tracking log object holding a source page and an action source, serialized under source_page and
 * action_source; both setters store an empty string instead of null.
 */
package com.calvito.bcywebview.biz.main.group.hot.report;

import com.garnomex.lib.base.track.LogObject;
import com.google.gson.annotations.SerializedName;

public class GoAskDetialObject implements LogObject {
    @SerializedName("source_page")
    private String mSourcePage;

    @SerializedName("action_source")
    private String mActionSource;

    public void setSourcePage(String mSourcePage) {
        this.mSourcePage = ensureNotNull(mSourcePage);
    }

    public void setActionSource(String mActionSource) {
        this.mActionSource = ensureNotNull(mActionSource);
    }

    private String ensureNotNull(String inputParam) {
        return inputParam == null ? "" : inputParam;
    }
}
