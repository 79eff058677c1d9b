/*
 * Request body for deleting items from a collection, whose fields Gson writes under their
 * SerializedName names, built only through obtain because the constructor is private, with setters
 * that return the same object so calls can be chained.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.request;

import com.garnomex.lib.net.request.BaseRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteCollectionRequest extends BaseRequest {
    public static ChangeQuickRedirect patchRedirect;
    @SerializedName("session_key")
    private String sessionKey;

    @SerializedName("collection_id")
    private String collectionId;

    @SerializedName("items")
    private List<String> items;

    private DeleteCollectionRequest() {
    }

    public static DeleteCollectionRequest obtain() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 1413);
        if (proxy.isSupported) {
            return (DeleteCollectionRequest) proxy.result;
        }
        return new DeleteCollectionRequest();
    }

    public DeleteCollectionRequest setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
        return this;
    }

    public DeleteCollectionRequest setCollectionId(String collectionId) {
        this.collectionId = collectionId;
        return this;
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it show up in the
     * request.
     */
    public DeleteCollectionRequest setItems(List<String> items) {
        this.items = items;
        return this;
    }
}
