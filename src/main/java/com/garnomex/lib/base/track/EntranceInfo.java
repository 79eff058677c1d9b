/*
 * Carries the name of the entry point a user came through plus a set of tracking parameters, and
 * moves them between screens as a Serializable Intent extra under KEY_ENTRANCE. create sets the
 * name, and the addParams overloads add values without replacing keys already present. setToIntent
 * stores the object in an Intent and getFrom reads it back from a Bundle. getSceneInfo builds a
 * scene from the scene_name and sub_scene_name parameters the first time it is asked.
 */
package com.garnomex.lib.base.track;

import android.content.Intent;
import android.os.Bundle;

import com.garnomex.lib.base.track.entity.LogParams;
import com.garnomex.lib.base.track.scene.IScene;
import com.garnomex.lib.base.track.scene.SceneInfo;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.Serializable;

/**
 * 标记用户行为的入口
 */
public class EntranceInfo implements Serializable {
    /**
     * setToIntent and getFrom must use this same key for the round trip to work.
     */
    public static final String KEY_ENTRANCE = "__ENTRANCE";
    public static ChangeQuickRedirect changeQuickRedirect;

    private String entranceName;
    private LogParams params = LogParams.get();//所有用户从某个入口进入的行为都带上特定的参数
    /**
     * Filled lazily by getSceneInfo and kept after that; stays null while params lacks scene_name.
     */
    private SceneInfo sceneInfo;

    private EntranceInfo() {
    }

    /**
     * @param from 来源给英文标记
     */
    public static EntranceInfo create(String from) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{from}, null, changeQuickRedirect, true, 23251);
        if (result.isSupported) {
            return (EntranceInfo) result.result;
        }
        EntranceInfo fi = new EntranceInfo();
        // The name is stored as given, even null or empty; parameters can be added only through
        // addParams afterwards.
        fi.entranceName = from;

        return fi;
    }

    public EntranceInfo setToIntent(Intent intent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 23252);
        if (result.isSupported) {
            return (EntranceInfo) result.result;
        }
        // A null Intent is ignored, and the method still returns this for chaining.
        if (intent == null) {
            return this;
        }
        intent.putExtra(KEY_ENTRANCE, this);

        return this;
    }

    public static EntranceInfo getFrom(Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, 23256);
        if (result.isSupported) {
            return (EntranceInfo) result.result;
        }
        // Returns null for a null bundle and also when the bundle has no KEY_ENTRANCE entry. A
        // value of another type under that key makes the cast throw ClassCastException.
        if (bundle == null) {
            return null;
        }
        return (EntranceInfo) bundle.getSerializable(KEY_ENTRANCE);

    }

    public String getEntranceName() {
        return entranceName;
    }

    public LogParams getParams() {
        return params;
    }

    public EntranceInfo addParams(String key, int value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Integer(value)}, this, changeQuickRedirect,
                false, 23248);
        if (result.isSupported) {
            return (EntranceInfo) result.result;
        }
        // The first value wins: addParams("pos", 1) followed by addParams("pos", 2) leaves pos at
        // 1. The other typed overloads follow the same rule.
        if (!params.has(key)) {
            params.put(key, value);
        }
        return this;
    }

    public EntranceInfo addParams(String key, long value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Long(value)}, this, changeQuickRedirect,
                false, 23249);
        if (result.isSupported) {
            return (EntranceInfo) result.result;
        }
        if (!params.has(key)) {
            params.put(key, value);
        }
        return this;
    }


    public EntranceInfo addParams(String key, double value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Double(value)}, this, changeQuickRedirect,
                false, 23255);
        if (result.isSupported) {
            return (EntranceInfo) result.result;
        }
        if (!params.has(key)) {
            params.put(key, value);
        }
        return this;
    }

    public EntranceInfo addParams(String key, boolean value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Byte(value ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 23250);
        if (result.isSupported) {
            return (EntranceInfo) result.result;
        }
        if (!params.has(key)) {
            params.put(key, value);
        }
        return this;
    }

    public EntranceInfo addParams(String key, String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 23254);
        if (result.isSupported) {
            return (EntranceInfo) result.result;
        }

        // Empty values are dropped as well, so addParams("q", "") stores nothing, and a later
        // non-empty value for q can still be added.
        if (!params.has(key) && !StringUtils.isEmpty(value)) {
            params.put(key, value);
        }
        return this;
    }

    public EntranceInfo addParams(LogParams params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 23257);
        if (result.isSupported) {
            return (EntranceInfo) result.result;
        }
        this.params.putAllIfNotExit(params);
        return this;
    }

    public IScene getSceneInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23253);
        if (result.isSupported) {
            return (IScene) result.result;
        }
        // The SceneInfo is created once and then reused, so changing scene_name in params after
        // the first call does not change the returned object. With scene_name "feed", the first
        // call builds SceneInfo("feed"), with the sub name read from sub_scene_name.
        if (sceneInfo == null && params.has("scene_name")) {
            sceneInfo = new SceneInfo(params.getString("scene_name"));
            sceneInfo.setSubName(params.getString("sub_scene_name"));
        }
        return sceneInfo;
    }
}
