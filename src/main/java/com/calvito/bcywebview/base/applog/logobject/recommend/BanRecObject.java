/*
 * A LogObject with four strings: source page, current page, author id and recommend channel. It
 * can be built empty and filled by setters, or filled at once by the four-argument constructor,
 * whose argument order matches the field order.
 */
package com.calvito.bcywebview.base.applog.logobject.recommend;

import com.garnomex.lib.base.track.LogObject;
import com.google.gson.annotations.SerializedName;

public class BanRecObject implements LogObject {

    /**
     * Each SerializedName repeats the field name, so Gson writes these exact snake_case keys even
     * if a renaming field-naming policy is configured.
     */
    @SerializedName("source_page")
    private String source_page;
    @SerializedName("current_page")
    private String current_page;
    @SerializedName("author_id")
    private String author_id;
    @SerializedName("recommend_channel")
    private String recommend_channel;

    /**
     * Leaves every field null until the setters fill it.
     */
    public BanRecObject() {
    }

    public BanRecObject(String source_page, String current_page, String author_id, String recommend_channel) {
        this.source_page = source_page;
        this.current_page = current_page;
        this.author_id = author_id;
        this.recommend_channel = recommend_channel;
    }

    public String getSource_page() {
        return source_page;
    }

    public void setSource_page(String source_page) {
        this.source_page = source_page;
    }

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getRecommend_channel() {
        return recommend_channel;
    }

    public void setRecommend_channel(String recommend_channel) {
        this.recommend_channel = recommend_channel;
    }
}
