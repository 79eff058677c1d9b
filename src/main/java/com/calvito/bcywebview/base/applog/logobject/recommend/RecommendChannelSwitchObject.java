/*
 * A LogObject recording a recommend-channel change with five strings: source page, current page,
 * channel, status and action source. It has only the five-argument constructor, so every instance
 * starts with all five values given, though setters can change them later. The fields use
 * camelCase names while their SerializedName keys are snake_case, so Gson writes source_page,
 * current_page, recommend_channel, status and action_source.
 */
package com.calvito.bcywebview.base.applog.logobject.recommend;

import com.garnomex.lib.base.track.LogObject;
import com.google.gson.annotations.SerializedName;

public class RecommendChannelSwitchObject implements LogObject {
    /**
     * Renaming a field leaves its Gson key unchanged because the annotation fixes the key; editing
     * the annotation string changes the key instead.
     */
    @SerializedName("source_page")
    private String sourcePage;
    @SerializedName("current_page")
    private String currentPage;
    @SerializedName("recommend_channel")
    private String recommendChannel;
    @SerializedName("status")
    private String status;
    @SerializedName("action_source")
    private String actionSource;

    /**
     * No no-argument constructor is declared, so code that builds an instance must supply all five
     * Strings in this order. The compiler cannot detect two swapped values.
     */
    public RecommendChannelSwitchObject(String sourcePage, String currentPage, String recommendChannel, String status, String actionSource) {
        this.sourcePage = sourcePage;
        this.currentPage = currentPage;
        this.recommendChannel = recommendChannel;
        this.status = status;
        this.actionSource = actionSource;
    }

    public String getSourcePage() {
        return sourcePage;
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getRecommendChannel() {
        return recommendChannel;
    }

    public void setRecommendChannel(String recommendChannel) {
        this.recommendChannel = recommendChannel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getActionSource() {
        return actionSource;
    }

    public void setActionSource(String actionSource) {
        this.actionSource = actionSource;
    }
}
