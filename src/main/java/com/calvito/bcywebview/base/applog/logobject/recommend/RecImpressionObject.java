/*
 * A LogObject with four strings: source page, current page, recommend channel and author id. Gson
 * serializes each one under the key in its SerializedName. The four-argument constructor takes
 * them in that order, which differs from BanRecObject, where author_id comes before
 * recommend_channel. toString defers to PatchProxy first and otherwise prints every field.
 */
package com.calvito.bcywebview.base.applog.logobject.recommend;

import com.garnomex.lib.base.track.LogObject;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

public class RecImpressionObject implements LogObject {

    /**
     * Static hook read by the PatchProxy call in toString; nothing in this class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("source_page")
    private String source_page;
    @SerializedName("current_page")
    private String current_page;
    @SerializedName("recommend_channel")
    private String recommend_channel;
    @SerializedName("author_id")
    private String author_id;

    /**
     * Argument order is source, current, channel, author. All four are Strings, so the compiler
     * cannot catch a swapped pair; passing author id third would store it as recommend_channel.
     */
    public RecImpressionObject(String source_page, String current_page, String recommend_channel, String author_id) {
        this.source_page = source_page;
        this.current_page = current_page;
        this.recommend_channel = recommend_channel;
        this.author_id = author_id;
    }

    /**
     * Leaves all four fields null until the setters run.
     */
    public RecImpressionObject() {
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

    public String getRecommend_channel() {
        return recommend_channel;
    }

    public void setRecommend_channel(String recommend_channel) {
        this.recommend_channel = recommend_channel;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    @Override
    public String toString() {
        // If the proxy reports isSupported, its result replaces the text built below and the
        // method returns early.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Null fields print as the word null inside the quotes, e.g. current_page='null'.
        return "RecImpressionObject{" +
                "source_page='" + source_page + '\'' +
                ", current_page='" + current_page + '\'' +
                ", recommend_channel='" + recommend_channel + '\'' +
                ", author_id='" + author_id + '\'' +
                '}';
    }
}
