/*
 * Builds and sends requests that publish or edit item sets, drafts, group asks, notes, articles
 * and videos, letting only one request be in flight at a time through the shared publishing flag.
 * Every public method checks the flag, sets it, and builds a request from a PostItem and the
 * session token. It then hands the request to BCYCaller, and the matching result handler forwards
 * the outcome to the PublishCallback and clears the flag. After a successful note, article or
 * video request, the item is also added to a collection, or moved between collections, through
 * ICollectionService. The editPublish and publishVideo paths also report an outcome status to
 * PostMonitor.
 */
package com.garnomex.biz.publish.rel;

import android.content.Context;
import android.text.TextUtils;

import com.calvito.bcywebview.biz.post.PostMonitor;
import com.calvito.bcywebview.net.ItemApi;
import com.calvito.bcywebview.utils.http.StatusCodeUtils;
import com.garnomex.biz.publish.component.IPublishNetService;
import com.garnomex.biz.publish.component.net.PublishUrls;
import com.garnomex.biz.publish.media.StringUtils2;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.EditMulti;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.UploadResult;
import com.garnomex.commonbiz.model.bve.ImageEditData;
import com.garnomex.commonbiz.model.publish.PushAskRequest;
import com.garnomex.commonbiz.model.publish.PushRequest;
import com.garnomex.commonbiz.model.publish.PushSet;
import com.garnomex.commonbiz.service.collection.ICollectionService;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.BCYResult;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布、编辑帖子和视频的请求，同一时间只允许一个请求进行
 */

public class PublishManager {

    /**
     * Passed to StatusCodeUtils.dealStatusCode when a string response is sorted into an HTML or a
     * text result.
     */
    private Context context;

    /**
     * Static redirect slot given to every PatchProxy.proxy call; when the proxy reports the call
     * as supported, the method returns without running its own body.
     */
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Guard shared by all seven public methods: set before a request is sent and cleared by the
     * result handlers, so a call made while a request is pending returns silently and its callback
     * is never invoked.
     */
    private boolean publishing;

    /**
     * Created once in the constructor and used by every method except publishAddGroup, which
     * builds its own ItemApi.
     */
    private IPublishNetService netService;

    public PublishManager(Context context) {
        this.context = context;
        netService = BCYCaller.createService(IPublishNetService.class);
    }


    public void publishItem(PostItem item, final PublishCallback callback) {
        // If the proxy handles the call, return before the publishing flag is read or set.
        if (PatchProxy.proxy(new Object[]{item, callback}, this, quickRedirect, false, 11293).isSupported) {
            return;
        }
        // Another request is pending, so drop this one without notifying the callback.
        if (publishing) {
            return;
        }
        publishing = true;
        // Edits an existing set: unlike publishDraft, this carries the item set id and posts to
        // editItemSetUrl.
        PushSet set = PushSet.create()
                .setItemSetId(item.getItem_set_id())
                .setToken(SessionManager.getInstance().getUserSession().getToken())
                .setTitle(item.getTitle())
                .setGroupIntro(item.getIntro())
                .setWork(item.getWork());
        // Tags are sent only when present; when optional is non-null its getTags() must also be
        // non-null, because isEmpty is called on it.
        if (item.getOptional() != null && !item.getOptional().getTags().isEmpty()) {
            set.setTags(item.getOptional().getTags());
        }
        // The raw response is handled by onPublishItemResult, which also releases the flag.
        BCYCaller.call(netService.publishItemResponse(set, PublishUrls.editItemSetUrl()), result -> onPublishItemResult(callback, result));
    }

    private void onPublishItemResult(final PublishCallback callback, BCYResult result) {
        if (PatchProxy.proxy(new Object[]{callback, result}, this, quickRedirect, false, 11299).isSupported) {
            return;
        }
        // A null result, an empty body and an unsuccessful result are all reported as an empty
        // text result, and the flag is cleared before returning.
        if (result == null || StringUtils2.isEmpty((String) result.getResponse()) || !result.isSuccess()) {
            callback.onTextResult("");
            publishing = false;
            return;
        }
        final String s = (String) result.getResponse();
        // A true value from dealStatusCode routes the raw string to onHtmlResult and false routes
        // it to onTextResult; in either case the flag is cleared afterwards.
        if (StatusCodeUtils.dealStatusCode(s, context)) {
            callback.onHtmlResult(s);
        } else {
            callback.onTextResult(s);
        }
        publishing = false;
    }

    /**
     * Same shape as publishItem but with no item set id and sent to newItemSetUrl, so a new set is
     * created rather than an existing one edited.
     */
    public void publishDraft(PostItem item, final PublishCallback callback) {
        if (PatchProxy.proxy(new Object[]{item, callback}, this, quickRedirect, false, 11300).isSupported) {
            return;
        }
        if (publishing) {
            return;
        }
        publishing = true;
        PushSet set = PushSet.create()
                .setToken(SessionManager.getInstance().getUserSession().getToken())
                .setTitle(item.getTitle())
                .setGroupIntro(item.getIntro())
                .setWork(item.getWork());

        if (item.getOptional() != null && !item.getOptional().getTags().isEmpty()) {
            set.setTags(item.getOptional().getTags());
        }

        BCYCaller.call(netService.publishItemResponse(set, PublishUrls.newItemSetUrl()), result -> onPublishDraftResult(callback, result));
    }

    /**
     * Handles the draft response exactly as onPublishItemResult handles the edit response.
     */
    private void onPublishDraftResult(final PublishCallback callback, BCYResult result) {
        if (PatchProxy.proxy(new Object[]{callback, result}, this, quickRedirect, false, 11296).isSupported) {
            return;
        }
        if (result == null || StringUtils2.isEmpty((String) result.getResponse()) || !result.isSuccess()) {
            callback.onTextResult("");
            publishing = false;
            return;
        }
        final String s = (String) result.getResponse();
        if (StatusCodeUtils.dealStatusCode(s, context)) {
            callback.onHtmlResult(s);
        } else {
            callback.onTextResult(s);
        }
        publishing = false;
    }

    /**
     * Builds a PushAskRequest and sends it through ItemApi; getOptional() and getMulti() are
     * dereferenced without a null check, so the caller must supply both.
     */
    public void publishAddGroup(PostItem item, final PublishCallback callback) {
        if (PatchProxy.proxy(new Object[]{item, callback}, this, quickRedirect, false, 11294).isSupported) {
            return;
        }
        if (publishing) {
            return;
        }
        publishing = true;
        // The item title becomes the request name, and the optional intro becomes the group intro.
        PushAskRequest request = PushAskRequest.create()
                .setToken(SessionManager.getInstance().getUserSession().getToken())
                .setName(item.getTitle())
                .setGroupIntro(item.getOptional().getIntro());
        if (!TextUtils.isEmpty(item.getWork())) {
            request.setGroupWork(item.getWork());
        }
        if (!item.getOptional().getTags().isEmpty()) {
            request.setTags(item.getOptional().getTags());
        }
        // Multis go into the V2 field, and only when the list is non-empty.
        if (!item.getMulti().isEmpty()) {
            request.setMultisV2(item.getMulti());
        }
        // A fresh ItemApi service is created on every call instead of reusing netService.
        ItemApi apiService = BCYCaller.createService(ItemApi.class);
        BCYCaller.call(apiService.publishAddGroupV2(request), new BCYDataCallback<UploadResult>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(UploadResult result) {

                // onDataResult only delegates, so the proxy check and the flag reset both live in
                // handleSuccess.
                handleSuccess(result);
            }

            public void handleSuccess(UploadResult result) {
                if (PatchProxy.proxy(new Object[]{result}, this, quickRedirect, false, 11283).isSupported) {
                    return;
                }
                // A null callback is tolerated, and the flag is still cleared so that later
                // publishes are not blocked.
                if (callback != null) {
                    callback.onUploadSuccess(result);
                }
                publishing = false;
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 11284).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onUploadError(error);
                }
                publishing = false;
            }
        });

    }

    /**
     * from_key selects both the endpoint and the content source: "article" goes to
     * publishArticleV2 with the item's own content, and any other key goes to publishNoteV2 with
     * the optional content.
     */
    public void publishNote(PostItem item, final String from_key, final PublishCallback callback, List<ImageEditData> imageEditDatas) {
        if (PatchProxy.proxy(new Object[]{item, from_key, callback, imageEditDatas}, this, quickRedirect, false, 11298).isSupported) {
            return;
        }
        if (publishing) {
            return;
        }
        publishing = true;
        PushRequest request = PushRequest.create();
        request.setToken(SessionManager.getInstance().getUserSession().getToken());
        if (!TextUtils.isEmpty(item.getWork())) {
            request.setGroupWork(item.getWork());
        }
        if (item.getOptional() != null && !item.getOptional().getTags().isEmpty()) {
            request.setTagNames(item.getOptional().getTags());
        }
        if (!item.getMulti().isEmpty()) {
            request.setMulti(item.getMulti());
        }
        if (!TextUtils.isEmpty(item.getPost_token())) {
            request.setPostToken(item.getPost_token());
        }
        // For example, from_key "article" reads item.getContent(), while "note" reads
        // item.getOptional().getContent(), and sends no content at all if optional is null.
        if (StringUtils2.isEqual(from_key, "article")) {
            if (!TextUtils.isEmpty(item.getContent())) {
                request.setContent(item.getContent());
            }
        } else if (item.getOptional() != null) {
            if (!TextUtils.isEmpty(item.getOptional().getContent())) {
                request.setContent(item.getOptional().getContent());
            }
        }
        // The optional intro is sent as the request summary, and only when it is non-empty.
        if (item.getOptional() != null && !TextUtils.isEmpty(item.getOptional().getIntro())) {
            request.setSummery(item.getOptional().getIntro());
        }
        // Captured as a final value so that the success handler can add the newly created item to
        // this collection.
        final String collection_id = item.getItem_collection_id();
        if (!TextUtils.isEmpty(item.getItem_collection_id())) {
            request.setItemCollectionId(item.getItem_collection_id());
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            request.setTitle(item.getTitle());
        }
        if (item.getAuthority() != null) {
            request.setAuthority(item.getAuthority());
        }

        // A timing time is sent only when it is positive; zero or a negative value leaves it
        // unset.
        if (item.timingTime > 0) {
            request.setTimingTime(item.timingTime);
        }

        // Maps the entry key onto a note entrance: "moment" stays "moment", "note" becomes
        // "picture", and any other key, "article" included, sets none.
        if (StringUtils2.isEqual(from_key, "moment")) {
            request.setNoteEntrance("moment");
        } else if (StringUtils2.isEqual(from_key, "note")) {
            request.setNoteEntrance("picture");
        }
        // Same from_key test as the content branch above, so article content always goes to the
        // article endpoint.
        BCYCaller.call(StringUtils2.isEqual(from_key, "article").booleanValue() ? netService.publishArticleV2(request) : netService.publishNoteV2(request), new BCYDataCallback<UploadResult>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(UploadResult result) {
                handleSuccess(result);
            }

            public void handleSuccess(UploadResult result) {
                if (PatchProxy.proxy(new Object[]{result}, this, quickRedirect, false, 11285).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onUploadSuccess(result);
                }
                // The flag is cleared after the callback runs, and the collection is then updated
                // using the item id that the server returned.
                publishing = false;
                if (collection_id != null) {
                    CMC.getService(ICollectionService.class).addWork(collection_id, result.itemId);
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 11286).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onUploadError(error);
                }
                publishing = false;
            }
        });

    }

    /**
     * Mirrors publishNote but also sends itemId, converts the multis into EditMulti entries, can
     * move the item between collections, reports to PostMonitor and sets no note entrance.
     */
    public void editPublish(PostItem item, final String from_key, final String itemId, final PublishCallback callback) {
        if (PatchProxy.proxy(new Object[]{item, from_key, itemId, callback}, this, quickRedirect, false, 11297).isSupported) {
            return;
        }
        if (publishing) {
            return;
        }
        publishing = true;
        PushRequest request = PushRequest.create()
                .setToken(SessionManager.getInstance().getUserSession().getToken());
        if (!TextUtils.isEmpty(item.getWork())) {
            request.setGroupWork(item.getWork());
        }
        if (item.getOptional() != null && !item.getOptional().getTags().isEmpty()) {
            request.setTagNames(item.getOptional().getTags());
        }
        if (!item.getMulti().isEmpty()) {
            // Each Multi is parsed into a new EditMulti in the same order, so the edit request
            // carries one entry per original multi.
            List<EditMulti> multis = new ArrayList<>();
            for (Multi multi : item.getMulti()) {
                EditMulti editMulti = new EditMulti();
                editMulti.parse(multi);
                multis.add(editMulti);
            }
            request.setEditMultis(multis);
        }
        if (!TextUtils.isEmpty(item.getPost_token())) {
            request.setPostToken(item.getPost_token());
        }
        if (StringUtils2.isEqual(from_key, "article")) {
            if (!TextUtils.isEmpty(item.getContent())) {
                request.setContent(item.getContent());
            }
        } else if (item.getOptional() != null) {
            if (!TextUtils.isEmpty(item.getOptional().getContent())) {
                request.setContent(item.getOptional().getContent());
            }
        }
        if (item.getOptional() != null && !TextUtils.isEmpty(item.getOptional().getIntro())) {
            request.setSummery(item.getOptional().getIntro());
        }
        final String collection_id = item.getItem_collection_id();
        // The item's previous collection, used after success to decide between moving the item and
        // just adding it.
        final String oldCollectionId = item.getOld_collection_id();
        if (!TextUtils.isEmpty(item.getItem_collection_id())) {
            request.setItemCollectionId(item.getItem_collection_id());
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            request.setTitle(item.getTitle());
        }
        if (item.getAuthority() != null) {
            request.setAuthority(item.getAuthority());
        }
        // The item id is sent only when non-empty; an empty id leaves the request without a target
        // item.
        if (!TextUtils.isEmpty(itemId)) {
            request.setItemId(itemId);
        }
        if (item.timingTime > 0) {
            request.setTimingTime(item.timingTime);
        }
        // Chooses the edit endpoint with the same from_key rule used by publishNote.
        BCYCaller.call(StringUtils2.isEqual(from_key, "article").booleanValue() ? netService.publishEditArticleV2(request) : netService.publishEditNoteV2(request), new BCYDataCallback<UploadResult>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(UploadResult result) {
                handleSuccess(result);
            }

            public void handleSuccess(UploadResult result) {
                if (PatchProxy.proxy(new Object[]{result}, this, quickRedirect, false, 11287).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onUploadSuccess(result);
                }
                publishing = false;
                // A non-empty old collection id causes removeAddWork to move the item from the old
                // collection to the new one; otherwise the item is only added to the new
                // collection, and only if that id is non-null.
                if (!TextUtils.isEmpty(oldCollectionId)) {
                    CMC.getService(ICollectionService.class).removeAddWork(oldCollectionId, collection_id, result.itemId);
                } else if (collection_id != null) {
                    CMC.getService(ICollectionService.class).addWork(collection_id, result.itemId);
                }
                // Reports status 1 under the from_key on success; the error path reports the
                // error's own status instead.
                PostMonitor.editStatus(from_key, 1);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 11288).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onUploadError(error);
                }
                publishing = false;
                PostMonitor.editStatus(from_key, error.status);
            }
        });
    }

    /**
     * Sends the PostItem itself as the request body, so its fields are changed in place before
     * sending; a null item returns early, before the flag is set.
     */
    public void publishVideo(PostItem item, final PublishCallback callback) {
        if (PatchProxy.proxy(new Object[]{item, callback}, this, quickRedirect, false, 11301).isSupported) {
            return;
        }
        if (item == null || publishing) {
            return;
        }
        publishing = true;
        // Token and tags are written onto the caller's item; getOptional() must be non-null here.
        item.session_key = SessionManager.getInstance().getUserSession().getToken();
        item.setTag_names(item.getOptional().getTags());

        if (item.getAuthority() != null) {
            // Save and transmit are cleared to null on the caller's own authority object, so the
            // caller sees the change after the call.
            item.getAuthority().setSave(null);
            item.getAuthority().setTransmit(null);
        }

        final String collection_id = item.getItem_collection_id();
        BCYCaller.call(netService.publishVideo(item), new BCYDataCallback<UploadResult>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(UploadResult result) {
                handleSuccess(result);
            }

            public void handleSuccess(UploadResult result) {
                if (PatchProxy.proxy(new Object[]{result}, this, quickRedirect, false, 11289).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onUploadSuccess(result);
                }
                publishing = false;
                if (collection_id != null) {
                    CMC.getService(ICollectionService.class).addWork(collection_id, result.itemId);
                }
                // Video outcomes are reported under the fixed key "video", whatever the entry
                // point was.
                PostMonitor.editStatus("video", 1);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 11290).isSupported) {
                    return;
                }
                // The base callback's error handling runs first, and the flag is cleared before
                // the PublishCallback is notified, which is the reverse of the note and article
                // paths.
                super.onDataError(error);
                publishing = false;
                if (callback != null) {
                    callback.onUploadError(error);
                }
                PostMonitor.editStatus("video", error.status);
            }
        });
    }

    /**
     * Applies the same in-place changes to the item as publishVideo, sends it to postVideoEditInfo
     * and moves collections like editPublish, but reports nothing to PostMonitor.
     */
    public void editVideo(PostItem item, final PublishCallback callback) {
        if (PatchProxy.proxy(new Object[]{item, callback}, this, quickRedirect, false, 11295).isSupported) {
            return;
        }
        if (item == null || publishing) {
            return;
        }
        publishing = true;
        // The session token and tags are stamped onto the caller's item exactly as in
        // publishVideo, so getOptional() must be non-null.
        item.session_key = SessionManager.getInstance().getUserSession().getToken();
        item.setTag_names(item.getOptional().getTags());
        if (item.getAuthority() != null) {
            item.getAuthority().setSave(null);
            item.getAuthority().setTransmit(null);
        }
        final String collection_id = item.getItem_collection_id();
        final String oldCollectionId = item.getOld_collection_id();
        BCYCaller.call(netService.postVideoEditInfo(item), new BCYDataCallback<UploadResult>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(UploadResult result) {
                handleSuccess(result);
            }


            public void handleSuccess(UploadResult result) {
                if (PatchProxy.proxy(new Object[]{result}, this, quickRedirect, false, 11291).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onUploadSuccess(result);
                }
                publishing = false;
                // Move between collections when an old collection exists; otherwise add the item
                // to the new collection if its id is non-null.
                if (!TextUtils.isEmpty(oldCollectionId)) {
                    CMC.getService(ICollectionService.class).removeAddWork(oldCollectionId, collection_id, result.itemId);
                } else if (collection_id != null) {
                    CMC.getService(ICollectionService.class).addWork(collection_id, result.itemId);
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 11292).isSupported) {
                    return;
                }
                // The flag is cleared before the callback runs, so a new publish may be started
                // from within onUploadError.
                publishing = false;
                if (callback != null) {
                    callback.onUploadError(error);
                }
            }
        });
    }
}
