/*
 * Builds a tracking event: an optional event key plus a LogParams map filled from plain values,
 * JSON, log objects, and page, entrance and scene descriptions. Most additions keep the first
 * value stored under a key, so the order of calls decides which source wins. Entrance parameters
 * are copied under the etrc_ prefix and source-page parameters under source_, except for a few
 * keys that pass through unprefixed and some that are dropped. EntranceManager uses this class to
 * collect a handler chain's parameters.
 */
package com.garnomex.lib.base.track;

import com.garnomex.lib.base.track.entity.LogEntity;
import com.garnomex.lib.base.track.entity.LogParams;
import com.garnomex.lib.base.track.scene.IScene;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Event {
    public static ChangeQuickRedirect changeQuickRedirect;
    private LogParams params = LogParams.get();
    /**
     * The two create overloads differ only in whether this is filled; key() can set it later.
     */
    public String key;
    /**
     * Prepended by addSourceData. isIgnoreEntranceKey tests the same literal, so keys made here
     * are skipped when such params later arrive as entrance params.
     */
    private static final String PREFIX_SOURCE = "source_";
    /**
     * Prepended by addEntranceInfo to entrance keys that are neither ignored nor in the unprefixed
     * set.
     */
    private static final String PREFIX_ETC = "etrc_";

    private Event(){
    }

    public static Event create(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23266);
        if (result.isSupported) {
            return (Event) result.result;
        }
        return new Event();
    }

    public static Event create(String key){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 23276);
        if (result.isSupported) {
            return (Event) result.result;
        }
        Event e= new Event();
        e.key = key;
        return  e;
    }

    public Event key(String key){
        this.key = key;
        return this;
    }

    public LogParams getParams() {
        return params;
    }

    public Event addParams(String key, int value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Integer(value)}, this, changeQuickRedirect,
                false, 23278);
        if (result.isSupported) {
            return (Event) result.result;
        }
        // A key already present keeps its value; every typed overload follows this first-wins
        // rule.
        if (!params.has(key)) {
            params.put(key, value);
        }
        return this;
    }

    public Event addParams(String key, long value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Long(value)}, this, changeQuickRedirect,
                false, 23263);
        if (result.isSupported) {
            return (Event) result.result;
        }
        if (!params.has(key)) {
            params.put(key, value);
        }
        return this;
    }


    public Event addParams(String key, double value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Double(value)}, this, changeQuickRedirect,
                false, 23272);
        if (result.isSupported) {
            return (Event) result.result;
        }
        if (!params.has(key)) {
            params.put(key, value);
        }
        return this;
    }

    public Event addParams(String key, boolean value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Byte(value ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 23280);
        if (result.isSupported) {
            return (Event) result.result;
        }
        if (!params.has(key)) {
            params.put(key, value);
        }
        return this;
    }

    public Event addParams(String key, String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 23268);
        if (result.isSupported) {
            return (Event) result.result;
        }
        // Empty strings are skipped, so they neither store a value nor block a later one.
        if (!params.has(key) && !StringUtils.isEmpty(value)) {
            params.put(key, value);
        }
        return this;
    }


    public Event addParams(JSONObject json) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 23270);
        if (result.isSupported) {
            return (Event) result.result;
        }
        if (json == null)
            return this;
        // Each JSON key is copied only if absent. A JSONException on one key is printed, and the
        // loop continues with the rest.
        Iterator<String> keys = json.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            if (!params.has(key)) {
                try {
                    params.put(key, json.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }


    public Event addParams(LogParams params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 23277);
        if (result.isSupported) {
            return (Event) result.result;
        }
        this.params.putAllIfNotExit(params);
        return this;
    }

    public Event addLogObj(LogObject lo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{lo}, this, changeQuickRedirect, false, 23265);
        if (result.isSupported) {
            return (Event) result.result;
        }
        try {
            // Turns the object into parameters by round-tripping it through JsonUtil.toJson and
            // JSONObject. Any serialization or parse failure is swallowed, and the event is
            // returned unchanged.
            String other = JsonUtil.toJson(lo);
            JSONObject o = new JSONObject(other);
            addParams(o);
        } catch (Exception e) {
        }
        return this;
    }


    public Event addLogObj(LogEntity lo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{lo}, this, changeQuickRedirect, false, 23281);
        if (result.isSupported) {
            return (Event) result.result;
        }
        // Null objects and objects without params are ignored.
        if (null != lo && lo.getParams() != null)
            addParams(lo.getParams());
        return this;
    }

    public Event addSourcePageInfo(PageInfo pageInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pageInfo}, this, changeQuickRedirect, false, 23282);
        if (result.isSupported) {
            return (Event) result.result;
        }
        if (pageInfo != null) {
            // Page name and branch go in as source_page and source_branch_page, while the page's
            // own parameters are renamed by addSourceData.
            addParams("source_page", pageInfo.getPageName());
            addParams("source_branch_page", pageInfo.getBranchPage());
            addSourceData(params, pageInfo.getParams());
        }

        return this;
    }


    public Event addCurrentPageInfo(PageInfo pageInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pageInfo}, this, changeQuickRedirect, false, 23269);
        if (result.isSupported) {
            return (Event) result.result;
        }
        if (pageInfo != null) {
            addParams("current_page", pageInfo.getPageName());
            addParams("branch_page", pageInfo.getBranchPage());
            // The current page's parameters are merged unprefixed through putAllIfNotExit, before
            // the entrance, scene and source steps that addPageInfo runs after this one.
            addParams(pageInfo.getParams());
        }
        return this;
    }


    public Event addPageInfo(IPage page) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{page}, this, changeQuickRedirect, false, 23279);
        if (result.isSupported) {
            return (Event) result.result;
        }
        if (page == null)
            return this;

        // The order sets precedence. A request_id or scene_name already present after the
        // current-page step is kept over the entrance's, and any scene_name present stops
        // addSceneInfo from adding the page's scene.
        addCurrentPageInfo(page.getCurrentPageInfo());
        addEntranceInfo(page.getEntranceInfo());
        addSceneInfo(page.getSceneInfo());
        addSourcePageInfo(page.getSourcePageInfo());

        return this;
    }

    public void addSceneInfo(IScene sceneInfo) {
        if (PatchProxy.proxy(new Object[]{sceneInfo}, this, changeQuickRedirect, false, 23273).isSupported) {
            return;
        }
        // Only scene_name is checked: when it is absent, sub_scene_name is also written and
        // replaces any earlier value.
        if (sceneInfo != null && !params.has("scene_name")) {
            params.put("scene_name", sceneInfo.sceneName());
            params.put("sub_scene_name", sceneInfo.subSceneName());
        }
    }

    public void addEntranceInfo(EntranceInfo fi) {
        if (PatchProxy.proxy(new Object[]{fi}, this, changeQuickRedirect, false, 23267).isSupported) {
            return;
        }
        if (fi != null) {
            // The entrance name follows the first-wins, non-empty rule of addParams.
            addParams("entrance", fi.getEntranceName());
            LogParams tmp = fi.getParams();
            // Example: entrance params {request_id: r1, tab_name: t, pos: 3} add request_id=r1
            // only if absent, drop tab_name, and set etrc_pos=3, overwriting any earlier etrc_pos.
            for (String key : tmp.keySet()) {
                if (isIgnoreEntranceKey(key)) {
                    continue;
                } else if (isNoPrefixEtcKey(key)) {
                    if (!params.has(key))
                        params.put(key, tmp.get(key));
                } else
                    params.put(PREFIX_ETC + key, tmp.get(key));
            }
        }
    }

    /**
     * These keys keep their names when copied from an entrance; isNoPrefixSourceKey tests the same
     * three for source pages.
     */
    private boolean isNoPrefixEtcKey(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 23283);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if ("request_id".equals(key) || "scene_name".equals(key) || "sub_scene_name".equals(key))
            return true;
        return false;
    }


    private boolean isNoPrefixSourceKey(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 23264);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if ("request_id".equals(key) || "scene_name".equals(key) || "sub_scene_name".equals(key))
            return true;
        return false;
    }

    private boolean isIgnoreEntranceKey(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 23271);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Entrance keys dropped entirely, with no etrc_ copy: any source_ key, plus current_page,
        // entrance, channel_id, channel_name and tab_name.
        if (key.startsWith("source_")
                || key.equals("current_page")
                || key.equals("entrance")
                || key.equals("channel_id")
                || key.equals("channel_name")
                || key.equals("tab_name")
                )
            return true;
        return false;
    }

    /**
     * tab_name is the only source-page key dropped; channel and current-page keys are kept and
     * prefixed.
     */
    private boolean isIgnoreSourceKey(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 23274);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (key.equals("tab_name"))
            return true;
        return false;
    }

    private void addSourceData(LogParams target, LogParams tmp) {
        if (PatchProxy.proxy(new Object[]{target, tmp}, this, changeQuickRedirect, false, 23275).isSupported) {
            return;
        }
        // Does nothing if either map is null. Example: page params {tab_name: t, scene_name: s,
        // item: 5} add scene_name=s only if absent, skip tab_name, and put source_item=5,
        // replacing any earlier source_item.
        if (tmp != null && target != null) {
            for (String key :
                    tmp.keySet()) {

                if (isIgnoreSourceKey(key))
                    continue;
                else if (isNoPrefixSourceKey(key)) {
                    if (!target.has(key))
                        target.put(key, tmp.get(key));
                } else
                    target.put(PREFIX_SOURCE + key, tmp.get(key));
            }
        }
    }
}
