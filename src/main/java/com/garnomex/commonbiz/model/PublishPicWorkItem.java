/*
 * Collects a session key, activity id, media list and link under Gson keys. create() returns a new
 * instance unless PatchProxy supplies one. Each setter returns this, so calls chain, as in
 * create().setSessionKey(key).setActivityId(7).setLink(url). The class has no getters.
 */
package com.garnomex.commonbiz.model;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PublishPicWorkItem implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static PublishPicWorkItem create(){
        // Static form of the PatchProxy check: it passes null as the target and true as the flag.
        // A supported result is cast and returned in place of a new object.
        PatchProxyResult proxy=PatchProxy.proxy(new Object[]{},null,changeQuickRedirect,true,19844);
        if(proxy.isSupported){
            return (PublishPicWorkItem) proxy.result;
        }
      return new PublishPicWorkItem();
    }


    @SerializedName(value = "session_key")
    private String sessionKey;

    /**
     * long, so it is 0 until setActivityId is called.
     */
    @SerializedName(value = "activity_id")
    private long activityId;

    /**
     * PostMulti entries under the key "multi"; null until setMultiList is called.
     */
    @SerializedName(value = "multi")
    private List<PostMulti> multiList;

    @SerializedName(value = "link")
    private String link;


    public PublishPicWorkItem setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
        return this;
    }

    public PublishPicWorkItem setActivityId(long activityId) {
        this.activityId = activityId;
        return this;
    }

    public PublishPicWorkItem setMultiList(List<PostMulti> multiList) {
        this.multiList = multiList;
        return this;
    }

    public PublishPicWorkItem setLink(String link) {
        this.link = link;
        return this;
    }
}
