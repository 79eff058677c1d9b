/*
 * A request body for creating a circle, built with the static create() and chained setters that
 * each return the same instance. Gson writes the five fields under their @SerializedName names, so
 * sessionKey is sent as "session_key". Fields that are never set stay null, and with Gson's
 * default settings they are left out of the JSON.
 */
package com.garnomex.biz.circle.apply;

import com.garnomex.biz.circle.utils.net.ImageSize;
import com.garnomex.lib.net.request.BaseRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

public class CreateCircleRequest extends BaseRequest {

    public static ChangeQuickRedirect quickRedirect;

    /**
     * create() returns the proxy's result instead of a new instance when PatchProxy reports the
     * call as supported.
     */
    public static CreateCircleRequest create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2522);
        if (result.isSupported) {
            return (CreateCircleRequest) result.result;
        }

        return new CreateCircleRequest();
    }

    @SerializedName("name")
    private String name;

    @SerializedName("intro")
    private String intro;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("cover")
    private ImageSize cover;

    @SerializedName("session_key")
    private String sessionKey;

    public CreateCircleRequest setName(String name) {
        this.name = name;
        return this;
    }

    public CreateCircleRequest setIntro(String intro) {
        this.intro = intro;
        return this;
    }

    public CreateCircleRequest setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public CreateCircleRequest setCover(ImageSize cover) {
        this.cover = cover;
        return this;
    }

    public CreateCircleRequest setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
        return this;
    }
}
