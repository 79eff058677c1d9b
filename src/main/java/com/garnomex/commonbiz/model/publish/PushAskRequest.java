/*
 * Request body for posting a question, built the same way as the other requests: the private
 * constructor forces use of create(), and each setter stores its argument and returns this. Fields
 * go out under their SerializedName keys, so groupIntro is sent as intro and groupWork as work. No
 * getters exist, so the values can't be read back through this class.
 */
package com.garnomex.commonbiz.model.publish;

import com.garnomex.commonbiz.model.ClearMulti;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.lib.net.request.BaseRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PushAskRequest extends BaseRequest implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("session_key")
    private String token;

    @SerializedName("name")
    private String name;

    @SerializedName("intro")
    private String groupIntro;

    @SerializedName("work")
    private String groupWork;

    /**
     * Two attachment lists exist side by side: ClearMulti items under "paths" and Multi items
     * under "multi". Each is set separately, and either may stay null.
     */
    @SerializedName("paths")
    private List<ClearMulti> multis;

    @SerializedName("tag_names")
    private List<String> tags;

    @SerializedName("collection_id")
    private String itemCollectionId;

    @SerializedName("multi")
    private List<Multi> multisV2;

    /**
     * Returns the proxy's result when it reports isSupported. Otherwise it returns a new instance.
     */
    public static PushAskRequest create() {
        ChangeQuickRedirect patch$Redirect = PushAskRequest.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],
                null, patch$Redirect, true, 19999);
        if (proxy.isSupported) {
            return (PushAskRequest) proxy.result;
        }
        return new PushAskRequest();
    }

    private PushAskRequest() {
    }


    public PushAskRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public PushAskRequest setName(String name) {
        this.name = name;
        return this;
    }

    public PushAskRequest setGroupIntro(String groupIntro) {
        this.groupIntro = groupIntro;
        return this;
    }

    public PushAskRequest setItemCollectionId(String itemCollectionId) {
        this.itemCollectionId = itemCollectionId;
        return this;
    }

    public PushAskRequest setGroupWork(String groupWork) {
        this.groupWork = groupWork;
        return this;
    }

    public PushAskRequest setTags(List<String> tags) {
        this.tags = tags;
        return this;
    }

    public PushAskRequest setMultis(List<ClearMulti> multis) {
        this.multis = multis;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a chain and must be called
     * as its own statement after the chain ends.
     */
    public void setMultisV2(List<Multi> multisV2) {
        this.multisV2 = multisV2;
    }
}
