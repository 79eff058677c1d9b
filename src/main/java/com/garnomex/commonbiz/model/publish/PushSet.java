/*
 * Request body for a set, carrying token, title, intro, work, tags and item_set_id. It is built
 * through create() and chained setters that each return this. The constructor is private, so
 * create() is the only way to get an instance. The class itself offers no getters.
 */
package com.garnomex.commonbiz.model.publish;

import com.garnomex.lib.net.request.BaseRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PushSet extends BaseRequest implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("session_key")
    private String token;

    @SerializedName("title")
    private String title;

    @SerializedName("intro")
    private String groupIntro;

    @SerializedName("work")
    private String work;

    /**
     * Sent under "tags", whereas the post and question requests use "tag_names" for their tag
     * lists.
     */
    @SerializedName("tags")
    private List<String> tags;

    @SerializedName("item_set_id")
    private String itemSetId;

    /**
     * Returns the hot-fix proxy's result when it is supported. Otherwise it returns a new
     * instance.
     */
    public static PushSet create() {
        ChangeQuickRedirect patch$Redirect = PushSet.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],
                null, patch$Redirect, true, 20002);
        if (proxy.isSupported) {
            return (PushSet) proxy.result;
        }
        return new PushSet();
    }

    private PushSet() {
    }


    public PushSet setToken(String token) {
        this.token = token;
        return this;
    }

    public PushSet setTitle(String title) {
        this.title = title;
        return this;
    }

    public PushSet setGroupIntro(String groupIntro) {
        this.groupIntro = groupIntro;
        return this;
    }

    public PushSet setWork(String work) {
        this.work = work;
        return this;
    }

    public PushSet setTags(List<String> tags) {
        this.tags = tags;
        return this;
    }

    public PushSet setItemSetId(String itemSetId) {
        this.itemSetId = itemSetId;
        return this;
    }
}
