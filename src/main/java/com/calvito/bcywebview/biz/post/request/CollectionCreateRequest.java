/*
 * Holds collection fields (id, cover, intro, tags, title, type and session key) that Gson writes
 * under the SerializedName keys. The constructor is private, so callers obtain an instance from
 * newInstance and then chain setters that each return the same object. Only cover and type are
 * guarded: setType ignores null, and setCover stores both only when the cover has a non-empty uri
 * and the type is non-null.
 */
package com.calvito.bcywebview.biz.post.request;

import com.garnomex.commonbiz.model.collection.CollectionCoverInfo;
import com.garnomex.lib.net.request.BaseRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollectionCreateRequest extends BaseRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("collection_id")
    private String collectionId;
    @SerializedName("cover")
    private CollectionCoverInfo cover;
    @SerializedName("intro")
    private String intro;
    @SerializedName("session_key")
    private String sessionKey;
    @SerializedName("tags")
    private List<String> tags;
    @SerializedName("title")
    private String title;
    /**
     * Serialized as ty. It is written only through setType, which keeps the previous value when
     * given null.
     */
    @SerializedName("ty")
    private String type;

    public static CollectionCreateRequest newInstance() {
        // Static call, so the proxy gets null as the receiver and true as the static flag.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1848);
        if (proxyResult.isSupported) {
            return (CollectionCreateRequest) proxyResult.result;
        }
        return new CollectionCreateRequest();
    }

    public CollectionCreateRequest setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
        return this;
    }

    public CollectionCreateRequest setCollectionId(String collectionId) {
        this.collectionId = collectionId;
        return this;
    }

    public CollectionCreateRequest setTitle(String title) {
        this.title = title;
        return this;
    }

    public CollectionCreateRequest setType(String type) {
        if (type == null) {
            return this;
        }
        this.type = type;
        return this;
    }

    public CollectionCreateRequest setCover(CollectionCoverInfo cover, String type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cover, type}, this, changeQuickRedirect, false, 1849);
        if (proxyResult.isSupported) {
            return (CollectionCreateRequest) proxyResult.result;
        }
        // All four checks must pass. For example, a cover whose uri is "" leaves both cover and
        // type unchanged, even with a valid type.
        if (!(cover == null || cover.uri == null || cover.uri.isEmpty() || type == null)) {
            this.cover = cover;
            setType(type);
        }
        return this;
    }

    public CollectionCreateRequest setIntro(String intro) {
        this.intro = intro;
        return this;
    }

    public CollectionCreateRequest setTags(List<String> tags) {
        this.tags = tags;
        return this;
    }

    /**
     * Private, so outside code builds instances through newInstance.
     */
    private CollectionCreateRequest() {
    }
}
