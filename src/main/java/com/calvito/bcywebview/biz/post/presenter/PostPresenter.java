package com.calvito.bcywebview.biz.post.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calvito.bcywebview.net.IItemService;
import com.calvito.bcywebview.utils.http.StatusCodeUtils;
import com.garnomex.biz.publish.rel.PublishCallback;
import com.garnomex.biz.publish.rel.PublishManager;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.google.gson.Gson;

/**
 * The older tag screen's publish requests, under its names, on the publish module's PublishManager, which makes the
 * same requests: a gask is its new group (publishAddGroup), a video edit its editVideo, a new item set its draft
 * (publishDraft), an item's update its editPublish and an item set's its publishItem; postGask posts the group to the legacy group/addGroup route and hands back the raw answer.
 */
public class PostPresenter extends PublishManager {
    public PostPresenter(Context context) {
        super(context);
    }

    public void publishGask(PostItem item, PostUploadCallback callback) {
        publishAddGroup(item, callback);
    }

    public void postGask(PostItem item, Activity activity, final PostUploadCallback callback) {
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("name", item.getTitle());
        if (item.getOptional() != null && !TextUtils.isEmpty(item.getOptional().getIntro())) {
            request.addParams("intro", item.getOptional().getIntro());
        }
        if (!TextUtils.isEmpty(item.getWork())) {
            request.addParams("work", item.getWork());
        }
        if (item.getOptional() != null && !item.getOptional().getTags().isEmpty()) {
            request.addParams("tag_names", new Gson().toJson(item.getOptional().getTags()));
        }
        BCYCaller.call(BCYCaller.createService(IItemService.class).publishItemResponse(request, "group/addGroup"),
                result -> {
                    String answer = result == null ? null : result.getResponse();
                    if (result != null && result.isSuccess() && !TextUtils.isEmpty(answer)
                            && StatusCodeUtils.dealStatusCode(answer, activity)) {
                        callback.onSuccess(answer);
                    } else {
                        callback.onError(answer == null ? "" : answer);
                    }
                });
    }

    public void updateVideo(PostItem item, PostUploadCallback callback) {
        editVideo(item, callback);
    }

    public void publishNote(PostItem item, String type, PostUploadCallback callback) {
        publishNote(item, type, callback, null);
    }

    public void createItemSet(PostItem item, PostUploadCallback callback) {
        publishDraft(item, callback);
    }

    public void updateItem(PostItem item, String type, String itemId, PublishCallback callback) {
        editPublish(item, type, itemId, callback);
    }

    public void updateItemSet(PostItem item, PublishCallback callback) {
        publishItem(item, callback);
    }
}
