/*
 * Gson-serialized request with the same three fields and keys as the items request: collection id,
 * item id list and session key. An instance comes only from newInstance, because the constructor
 * is private. It is then filled through setters that store each argument unchanged and return this
 * for chaining.
 */
package com.calvito.bcywebview.biz.post.request;

import com.garnomex.lib.net.request.BaseRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollectionRemoveItemsRequest extends BaseRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("collection_id")
    private String collectionId;
    /**
     * The key is camel-case itemIds, while the others use snake case.
     */
    @SerializedName("itemIds")
    private List<String> itemIds;
    @SerializedName("session_key")
    private String sessionKey;

    public static CollectionRemoveItemsRequest newInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1850);
        if (proxyResult.isSupported) {
            return (CollectionRemoveItemsRequest) proxyResult.result;
        }
        return new CollectionRemoveItemsRequest();
    }

    public CollectionRemoveItemsRequest setSessionKey(String str) {
        this.sessionKey = str;
        return this;
    }

    public CollectionRemoveItemsRequest setCollectionId(String str) {
        this.collectionId = str;
        return this;
    }

    public CollectionRemoveItemsRequest setItemIds(List<String> list) {
        this.itemIds = list;
        return this;
    }

    private CollectionRemoveItemsRequest() {
    }
}
