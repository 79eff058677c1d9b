/*
 * Request body for editing a circle. It is built with create() and chained setters that each
 * return the same instance. Gson serializes the fields under their SerializedName keys, so a Java
 * field can be renamed without changing the keys that are sent.
 */
package com.garnomex.biz.circle.edit.request;

import com.garnomex.biz.circle.utils.net.ImageSize;
import com.garnomex.lib.net.request.BaseRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

public class CircleEditRequest extends BaseRequest {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static CircleEditRequest create(){
        // Because create() is static, the patch guard gets null as its receiver and true as its
        // static flag. A patch may supply the returned instance in place of a new one.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2560);
        if (proxy.isSupported) {
            return (CircleEditRequest) proxy.result;
        }
        return new CircleEditRequest();
    }

    @SerializedName("id")
    private String id;

    @SerializedName("intro")
    private String intro;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("cover")
    private ImageSize cover;

    @SerializedName("session_key")
    private String sessionKey;

    public CircleEditRequest setId(String id) {
        this.id = id;
        return this;
    }

    public CircleEditRequest setIntro(String intro) {
        this.intro = intro;
        return this;
    }

    public CircleEditRequest setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public CircleEditRequest setCover(ImageSize cover) {
        this.cover = cover;
        return this;
    }

    public CircleEditRequest setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
        return this;
    }
}
