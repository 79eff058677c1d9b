/*
 * Gson-serialized request carrying a collection id, a list of item ids and a session key. The
 * constructor is private, so it is built with newInstance and filled by chained setters; each
 * setter stores its argument as given and returns this.
 */
package com.calvito.bcywebview.biz.post.request;

import com.garnomex.lib.net.request.BaseRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollectionItemsRequest extends BaseRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("collection_id")
    private String collectionId;
    /**
     * The key is camel-case itemIds, unlike the snake-case keys beside it.
     */
    @SerializedName("itemIds")
    private List<String> itemIds;
    @SerializedName("session_key")
    private String sessionKey;

    public static CollectionItemsRequest newInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1847);
        if (proxyResult.isSupported) {
            return (CollectionItemsRequest) proxyResult.result;
        }
        return new CollectionItemsRequest();
    }

    public CollectionItemsRequest setSessionKey(String str) {
        this.sessionKey = str;
        return this;
    }

    public CollectionItemsRequest setCollectionId(String str) {
        this.collectionId = str;
        return this;
    }

    public CollectionItemsRequest setItemIds(List<String> list) {
        this.itemIds = list;
        return this;
    }

    private CollectionItemsRequest() {
    }
}
