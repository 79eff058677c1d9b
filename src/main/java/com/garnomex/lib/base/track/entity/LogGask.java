/*
 * Builds tracking parameters for a gask, storing its ID under group_ask_id and its author's ID
 * under gask_author_id. Each method returns a PatchProxy result in place of its body when that
 * result reports isSupported, and both setters return this for chaining.
 */
package com.garnomex.lib.base.track.entity;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LogGask extends LogEntity {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LogGask() {
    }

    public static LogGask create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23348);
        if (result.isSupported) {
            return (LogGask) result.result;
        }
        return new LogGask();
    }

    /**
     * The key is group_ask_id, not gask_id, so anything reading these parameters must use that
     * exact string.
     */
    public LogGask setGaskID(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23347);
        if (result.isSupported) {
            return (LogGask) result.result;
        }
        put("group_ask_id", value);
        return this;
    }

    public LogGask setGaskAuthorID(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23349);
        if (result.isSupported) {
            return (LogGask) result.result;
        }
        put("gask_author_id", value);
        return this;
    }
}
