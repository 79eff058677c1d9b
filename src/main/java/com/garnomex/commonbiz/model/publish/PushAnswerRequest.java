/*
 * Request body for posting an answer, with fields mapped to JSON keys through Gson's
 * SerializedName. The Java names differ from the keys in places, such as token, which is sent as
 * session_key, and itemCollectionId, sent as collection_id. Instances come only from create(),
 * because the constructor is private. Every setter returns this, so one call chain can build the
 * whole request.
 */
package com.garnomex.commonbiz.model.publish;

import com.garnomex.commonbiz.model.Multi;
import com.garnomex.lib.net.request.BaseRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PushAnswerRequest extends BaseRequest implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("content")
    private String content;

    @SerializedName("post_token")
    private String postToken;

    @SerializedName("session_key")
    private String token;

    /**
     * The setter stores the caller's list reference, so later changes to that list show up in the
     * request.
     */
    @SerializedName("multi")
    private List<Multi> multis;

    @SerializedName("collection_id")
    private String itemCollectionId;



    @SerializedName("gid")
    private String gid;

    /**
     * When the proxy reports isSupported, its cast result is returned. Otherwise the method
     * returns a fresh instance with every field null.
     */
    public static PushAnswerRequest create() {
        ChangeQuickRedirect patch$Redirect = PushAnswerRequest.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],
                null, patch$Redirect, true, 19998);
        if (proxy.isSupported) {
            return (PushAnswerRequest) proxy.result;
        }
        return new PushAnswerRequest();
    }

    public PushAnswerRequest setContent(String content) {
        this.content = content;
        return this;
    }

    public PushAnswerRequest setGid(String gid){
        this.gid = gid;
        return this;
    }

    public String getGid() {
        return gid;
    }

    private PushAnswerRequest() {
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


    public List<Multi> getMultis() {
        return multis;
    }

    public String getItemCollectionId() {
        return itemCollectionId;
    }

    public PushAnswerRequest setItemCollectionId(String itemCollectionId) {
        this.itemCollectionId = itemCollectionId;
        return this;
    }

    public PushAnswerRequest setPostToken(String postToken) {
        this.postToken = postToken;
        return this;
    }

    public PushAnswerRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public PushAnswerRequest setMultis(List<Multi> multis) {
        this.multis = multis;
        return this;
    }
}
