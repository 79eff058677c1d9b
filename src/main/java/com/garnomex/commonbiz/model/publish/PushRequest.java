/*
 * Request body for publishing or editing a post, holding title, content, summary, tags,
 * attachments, authority, set and collection ids, a timing value and an entrance marker. Setters
 * store a value and return this for chaining, except setTimingTime, which returns void. Unlike the
 * other request classes here, this one declares no constructor, so Java supplies a public one and
 * new PushRequest() works alongside create().
 */
package com.garnomex.commonbiz.model.publish;

import com.garnomex.commonbiz.model.EditMulti;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.lib.net.request.BaseRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PushRequest extends BaseRequest implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("title")
    private String title;

    @SerializedName("session_key")
    private String token;

    @SerializedName("work")
    private String groupWork;

    @SerializedName("tag_names")
    private List<String> tagNames;

    /**
     * New attachments go under "multi" as Multi and edited ones under "edit_multi" as EditMulti,
     * and both lists may be sent together.
     */
    @SerializedName("multi")
    private List<Multi> multis;

    @SerializedName("edit_multi")
    private List<EditMulti> editMultis;

    @SerializedName("post_token")
    private String postToken;

    @SerializedName("authority")
    private PostItem.Authority authority;

    /**
     * Spelled summery in Java but sent under the key summary, and setSummery is the only way to
     * fill it.
     */
    @SerializedName("summary")
    private String summery;

    @SerializedName("item_set_id")
    private String itemSetId;

    @SerializedName("collection_id")
    private String itemCollectionId;
    @SerializedName("item_id")
    private String itemId;

    /**
     * A primitive, so it is never null. Under Gson's defaults it is written as 0 when no time was
     * set, while unset String fields are left out.
     */
    @SerializedName("timing_time")
    private long timingTime;

    @SerializedName("note_entrance")
    private String noteEntrance;

    public static PushRequest create() {
        ChangeQuickRedirect patch$Redirect = PushRequest.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],
                null, patch$Redirect, true, 20001);
        if (proxy.isSupported) {
            return (PushRequest) proxy.result;
        }
        return new PushRequest();
    }

    public PushRequest setGroupWork(String groupWork) {
        this.groupWork = groupWork;
        return this;
    }

    public PushRequest setTagNames(List<String> tagNames) {
        this.tagNames = tagNames;
        return this;
    }

    public PushRequest setMulti(List<Multi> multis) {
        this.multis = multis;
        return this;
    }

    public PushRequest setEditMultis(List<EditMulti> editMultis) {
        this.editMultis = editMultis;
        return this;
    }

    public PushRequest setPostToken(String postToken) {
        this.postToken = postToken;
        return this;
    }

    public PushRequest setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Declared among the methods, but Gson maps it to "content" like any other field.
     */
    @SerializedName("content")
    private String content;

    public PushRequest setSummery(String summery) {
        this.summery = summery;
        return this;
    }

    public PushRequest setItemSetId(String itemSetId) {
        this.itemSetId = itemSetId;
        return this;
    }

    public PushRequest setItemCollectionId(String itemCollectionId) {
        this.itemCollectionId = itemCollectionId;
        return this;
    }

    public PushRequest setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public PushRequest setTitle(String title) {
        this.title = title;
        return this;
    }

    public PushRequest setAuthority(PostItem.Authority authority) {
        this.authority = authority;
        return this;
    }

    public PushRequest setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * Returns void, so it must be called after the chain rather than inside it.
     */
    public void setTimingTime(long timingTime){
        this.timingTime=timingTime;
    }

    public PushRequest setNoteEntrance(String note_entrance){
        this.noteEntrance=note_entrance;
        return this;
    }
}
