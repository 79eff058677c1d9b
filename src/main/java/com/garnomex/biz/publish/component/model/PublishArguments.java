/*
 * Carries the arguments of one publish screen as a Serializable object whose fields map to
 * snake_case JSON names through Gson's SerializedName. Every setter returns this, so a caller can
 * fill the whole set in one chained expression. The answer presenter reads scenes, gid, itemId and
 * the collection fields from it to choose between a new post and an edit, and to fill the post
 * item.
 */
package com.garnomex.biz.publish.component.model;

import com.garnomex.commonbiz.model.publish.RepostItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PublishArguments implements Serializable {

    @SerializedName("publish_type")
    private String publishType;

    /**
     * Compared against "edit" by the answer presenter; any other value takes the new-post path.
     */
    @SerializedName("scenes")
    private String scenes; // edit

    @SerializedName("gid")
    private String gid;

    @SerializedName("title")
    private String title;

    /**
     * The only field with no getter or setter, so it is read and written directly.
     */
    @SerializedName("repost_item")
    public RepostItem repostItem;

    @SerializedName("tag_tips")
    public CharSequence tagTips;

    @SerializedName("draft_id")
    private String draftId;

    /**
     * Copied into both the current and the old collection id of a loaded answer, even when null.
     */
    @SerializedName("collection_id")
    private String collectionId;

    /**
     * Applied to the post item only when non-empty.
     */
    @SerializedName("collection_title")
    private String collectionTitle;

    /**
     * 编辑功能需要传的 item_id
     */
    @SerializedName("item_id")
    public String itemId;

    public String getPublishType() {
        return publishType;
    }

    public PublishArguments setPublishType(String type) {
        this.publishType = type;
        return this;
    }

    public String getScenes() {
        return scenes;
    }

    public PublishArguments setScenes(String scenes) {
        this.scenes = scenes;
        return this;
    }

    public String getGid() {
        return gid;
    }

    public PublishArguments setGid(String gid) {
        this.gid = gid;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public PublishArguments setTitle(String title) {
        this.title = title;
        return this;
    }

    public CharSequence getTagTips() {
        return tagTips;
    }

    public PublishArguments setTagTips(CharSequence tagTips) {
        this.tagTips = tagTips;
        return this;
    }

    public String getDraftId() {
        return draftId;
    }

    public PublishArguments setDraftId(String draftId) {
        this.draftId = draftId;
        return this;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public PublishArguments setCollectionId(String collectionId) {
        this.collectionId = collectionId;
        return this;
    }

    public String getCollectionTitle() {
        return collectionTitle;
    }

    public PublishArguments setCollectionTitle(String collectionTitle) {
        this.collectionTitle = collectionTitle;
        return this;
    }

    public String getItemId() {
        return itemId;
    }

    public PublishArguments setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }
}
