/*
 * Request body for editing an existing answer. It carries the same fields as the answer-posting
 * request, adds item_id to name the answer being edited, and holds attachments as EditMulti rather
 * than Multi. Instances come only from create(), and the setters return this so the request can be
 * built in one chain. Getters expose each value to code that inspects the request before sending
 * it.
 */
package com.garnomex.commonbiz.model.publish;

import com.garnomex.commonbiz.model.EditMulti;
import com.garnomex.lib.net.request.BaseRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PushEditAnswerRequest extends BaseRequest implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("content")
    private String content;

    @SerializedName("post_token")
    private String postToken;

    @SerializedName("session_key")
    private String token;

    /**
     * Holds EditMulti entries, so a list built with the Multi type for a new answer cannot be
     * passed here.
     */
    @SerializedName("multi")
    private List<EditMulti> multis;

    @SerializedName("collection_id")
    private String itemCollectionId;

    /**
     * Sent as item_id. It stays null, and so is left out of Gson output by default, unless
     * setItemId is called.
     */
    @SerializedName("item_id")
    private String itemId;

    @SerializedName("gid")
    private String gid;

    /**
     * Returns the proxy result when the hot-fix hook reports isSupported. Otherwise it returns a
     * new instance with every field null.
     */
    public static PushEditAnswerRequest create() {
        ChangeQuickRedirect patch$Redirect = PushEditAnswerRequest.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],
                null, patch$Redirect, true, 20000);
        if (proxy.isSupported) {
            return (PushEditAnswerRequest) proxy.result;
        }
        return new PushEditAnswerRequest();
    }

    public PushEditAnswerRequest setContent(String content) {
        this.content = content;
        return this;
    }

    public PushEditAnswerRequest setGid(String gid){
        this.gid = gid;
        return this;
    }

    public String getGid() {
        return gid;
    }

    private PushEditAnswerRequest() {
    }

    public String getContent() {
        return content;
    }

    public String getPostToken() {
        return postToken;
    }

    public String getToken() {
        return token;
    }


    public List<EditMulti> getMultis() {
        return multis;
    }

    public String getItemCollectionId() {
        return itemCollectionId;
    }

    public PushEditAnswerRequest setItemCollectionId(String itemCollectionId) {
        this.itemCollectionId = itemCollectionId;
        return this;
    }

    public PushEditAnswerRequest setPostToken(String postToken) {
        this.postToken = postToken;
        return this;
    }

    public PushEditAnswerRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public PushEditAnswerRequest setMultis(List<EditMulti> multis) {
        this.multis = multis;
        return this;
    }

    public String getItemId() {
        return itemId;
    }

    public PushEditAnswerRequest setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }
}
