/*
 * A LogObject with three strings: source page, author id and recommend channel. They are filled by
 * the constructor or by setters, and Gson serializes them under the keys given in their
 * SerializedName annotations. toString first offers the call to PatchProxy and builds its own text
 * only when the proxy does not take it.
 */
package com.calvito.bcywebview.base.applog.logobject.recommend;

import com.garnomex.lib.base.track.LogObject;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

public class EnterRecObject implements LogObject {

    /**
     * Static hook passed to PatchProxy.proxy in toString; no code in this class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("source_page")
    private String source_page;
    @SerializedName("author_id")
    private String author_id;
    @SerializedName("recommend_channel")
    private String recommend_channel;

    public EnterRecObject() {
    }

    public EnterRecObject(String source_page, String author_id, String recommend_channel) {
        this.source_page = source_page;
        this.author_id = author_id;
        this.recommend_channel = recommend_channel;
    }

    public String getSource_page() {
        return source_page;
    }

    public void setSource_page(String source_page) {
        this.source_page = source_page;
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

    @Override
    public String toString() {
        // Passes no arguments plus this instance. When the proxy reports isSupported, its result
        // is cast to String and returned, and the text below is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Each value is wrapped in single quotes, and a null field prints as the word null, e.g.
        // EnterRecObject{source_page='home', author_id='null', recommend_channel='x'}.
        return "EnterRecObject{" +
                "source_page='" + source_page + '\'' +
                ", author_id='" + author_id + '\'' +
                ", recommend_channel='" + recommend_channel + '\'' +
                '}';
    }
}
