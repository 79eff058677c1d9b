/*
 * Builds tracking parameters for an item. The string setters write item_id, item_type, author_id
 * and set_id only when StringUtils.isEmpty reports the value as non-empty, while the danmaku flag
 * is always written as "1" or "0". Each method returns a PatchProxy result in its place when that
 * result reports isSupported, and every setter returns this for chaining.
 */
package com.garnomex.lib.base.track.entity;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LogItem extends LogEntity {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LogItem() {
    }

    public static LogItem create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23356);
        if (result.isSupported) {
            return (LogItem) result.result;
        }
        return new LogItem();
    }

    public LogItem setItemID(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23361);
        if (result.isSupported) {
            return (LogItem) result.result;
        }
        // Skipping empty values keeps the earlier one: setItemID("42") followed by setItemID("")
        // leaves item_id as "42", so this setter cannot clear the key.
        if (!StringUtils.isEmpty(value)) {
            put("item_id", value);
        }
        return this;
    }

    public LogItem setItemType(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23357);
        if (result.isSupported) {
            return (LogItem) result.result;
        }
        if (!StringUtils.isEmpty(value)) {
            put("item_type", value);
        }
        return this;
    }

    public LogItem setItemAuthorID(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23359);
        if (result.isSupported) {
            return (LogItem) result.result;
        }
        // The key is author_id, with no item_ prefix.
        if (!StringUtils.isEmpty(value)) {
            put("author_id", value);
        }
        return this;
    }

    public LogItem setShowDanmaku(boolean show) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 23358);
        if (result.isSupported) {
            return (LogItem) result.result;
        }
        // Written even when false, so show_danmaku is present after any call, as either "0" or
        // "1".
        put("show_danmaku", show ? "1" : "0");
        return this;
    }

    public LogItem setSetID(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23360);
        if (result.isSupported) {
            return (LogItem) result.result;
        }
        if (!StringUtils.isEmpty(value)) {
            put("set_id", value);
        }
        return this;
    }
}
