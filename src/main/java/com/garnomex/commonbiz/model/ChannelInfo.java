/*
 * Keeps a channel's numeric id and type together with string forms of both and the channel name.
 * It reports the id and name as tracking JSON.
 */
package com.garnomex.commonbiz.model;

import com.garnomex.lib.base.track.ITrackInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInfo implements ITrackInfo, Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public long originId;
    public int originType;

    public String id;
    public String name;
    public String type;

    /**
     * Stores each number twice: channelId 42 and type 3 give originId 42, id "42", originType 3
     * and type "3".
     */
    public ChannelInfo(long channelId, String name, int type) {
        originId = channelId;
        originType = type;
        id = Long.toString(channelId);
        this.name = name;
        this.type = Integer.toString(type);
    }

    @Override
    public JSONObject getTrackInfo() {
        // When the proxy reports support, its result is returned and no JSON is built.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19765);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        JSONObject json = new JSONObject();
        // A JSONException is swallowed, so whatever was put before it is still returned.
        try {
            json.put("channel_id", id);
            // With org.json, a null name removes the key rather than storing null, so the JSON
            // then holds only channel_id.
            json.put("channel_name", name);
        } catch (JSONException e) {
        }
        return json;
    }
}
