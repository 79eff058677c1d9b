/*
 * Declares the asynchronous publish operations. Each method takes its inputs plus a
 * BCYDataCallback and returns nothing, so results arrive only through that callback's onDataResult
 * or onDataError. It spans post submission, pick work, tokens, image upload, article drafts, draft
 * and post retrieval, and deletion.
 */
package com.garnomex.biz.publish.component.net;

import com.garnomex.commonbiz.model.ArticleDraftResult;
import com.garnomex.commonbiz.model.DraftContainer;
import com.garnomex.commonbiz.model.PickWork;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.PublishPicWorkItem;
import com.garnomex.commonbiz.model.PublishToken;
import com.garnomex.commonbiz.model.SavePickWork;
import com.garnomex.commonbiz.model.UploadImageInfo;
import com.garnomex.commonbiz.model.UploadResult;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.plugin.upload.api.model.UploadFileStruct;

public interface PublishNetApi {

    void getPickWork2(long id, BCYDataCallback<PickWork> callback);

    /**
     * Submits a post item under a group id; the outcome is an UploadResult delivered to the
     * callback.
     */
    void submitPostItem(
            PostItem postItem,
            String groupId,
            BCYDataCallback<UploadResult> callback
    );

    /**
     * Takes the same inputs as submitPostItem plus an item id.
     */
    void submitPostItemWithId(PostItem postItem,
                     String groupId,
                     String itemId,
                     BCYDataCallback<UploadResult> callback

    );

    void savePickWork2(
            PublishPicWorkItem publishPicWorkItem,
            BCYDataCallback<SavePickWork> callback
    );

    void getPublishToken(BCYDataCallback<PublishToken> callback);

    void uploadImage(
            UploadFileStruct fileStruct,
            BCYDataCallback<UploadImageInfo> callback
    );

    void getArticleDraft(
            String itemId,
            BCYDataCallback<ArticleDraftResult> callback
    );

    /**
     * Sends the multi value as one string together with the item id; the reply has the same
     * ArticleDraftResult type that getArticleDraft returns.
     */
    void saveArticleDraft(
            String itemId,
            String multi,
            BCYDataCallback<ArticleDraftResult> callback
    );

    void publishArticle(
            String itemId,
            String content,
            String sign,
            BCYDataCallback<UploadResult> callback
    );

    void getDrafts(
            String groupId,
            BCYDataCallback<DraftContainer> callback
    );
    /**
     * The only retrieval here that takes both a group id and an item id.
     */
    void getPostItem(String groupId, String itemId, BCYDataCallback<PostItem> callback);

    void deleteDraft(
            String id,
            BCYDataCallback<Object> callback
    );

    void getDraftItem(String itemId,
                      BCYDataCallback<PostItem> callback);

    void getItemForEdit(String itemId,
                        BCYDataCallback<PostItem> callback

    );

    void deleteItem(String itemId,
                    BCYDataCallback<Object> callback);
}
