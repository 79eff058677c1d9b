package com.calvito.bcywebview.biz.post.publish;

import android.content.Context;

import com.garnomex.biz.publish.component.net.PublishNetClient;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.UploadResult;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Publishes an answer to a group question through the publish module's answer request, and hands
 * the older note editor the answer as the JSON text it reads ({"data": {"item_id", "type"}}), or the
 * error's status and message.
 */
public class AnswerPublisher {
    private final Context context;

    public AnswerPublisher(Context context) {
        this.context = context;
    }

    public void publish(PostItem postItem, String gid, PostUploadCallback callback) {
        new PublishNetClient().submitPostItem(postItem, gid, new BCYDataCallback<UploadResult>() {
            @Override
            public void onDataResult(UploadResult result) {
                JsonObject answer = new JsonObject();
                answer.add("data", new Gson().toJsonTree(result));
                callback.onSuccess(answer.toString());
            }

            @Override
            public void onDataError(BCYNetError error) {
                JsonObject answer = new JsonObject();
                answer.addProperty("status", error.status);
                answer.addProperty("message", error.message);
                callback.onFailure(answer.toString());
            }
        });
    }
}
