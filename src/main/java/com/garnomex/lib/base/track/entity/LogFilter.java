/*
 * Builds filter tracking parameters, writing strings under filter_type, filter_item_type and
 * filter_tag_name into the LogParams inherited from LogEntity. Any method whose PatchProxy result
 * reports isSupported returns that result instead, and each setter returns this, so a call such as
 * create().setFilterType(a).setFilterTagName(b) builds one entity.
 */
package com.garnomex.lib.base.track.entity;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LogFilter extends LogEntity {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LogFilter() {
    }

    public static LogFilter create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23346);
        if (result.isSupported) {
            return (LogFilter) result.result;
        }
        return new LogFilter();
    }

    /**
     * The value goes in unchecked: a repeated call overwrites filter_type, and a null is kept as a
     * null entry.
     */
    public LogFilter setFilterType(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23343);
        if (result.isSupported) {
            return (LogFilter) result.result;
        }
        put("filter_type", value);
        return this;
    }

    public LogFilter setFilterItemType(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23344);
        if (result.isSupported) {
            return (LogFilter) result.result;
        }
        put("filter_item_type", value);
        return this;
    }

    public LogFilter setFilterTagName(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23345);
        if (result.isSupported) {
            return (LogFilter) result.result;
        }
        put("filter_tag_name", value);
        return this;
    }
}
