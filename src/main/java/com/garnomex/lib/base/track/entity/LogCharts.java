/*
 * Holds chart tracking parameters and, unlike most sibling entities, can read them back. Each
 * setter writes a string under charts_cycle, charts_type or charts_name, and each getter reads the
 * same key through LogParams.getString. A PatchProxy result marked isSupported replaces the body
 * of any method.
 */
package com.garnomex.lib.base.track.entity;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LogCharts extends LogEntity {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LogCharts() {
    }

    public static LogCharts create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23330);
        if (result.isSupported) {
            return (LogCharts) result.result;
        }
        return new LogCharts();
    }

    /**
     * setChartCycle pairs with getChartsCycle, and both use the key charts_cycle, so renaming
     * either key string breaks the round trip.
     */
    public LogCharts setChartCycle(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23333);
        if (result.isSupported) {
            return (LogCharts) result.result;
        }
        put("charts_cycle", value);
        return this;
    }

    public LogCharts setChartsType(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23331);
        if (result.isSupported) {
            return (LogCharts) result.result;
        }
        put("charts_type", value);
        return this;
    }

    public LogCharts setChartsName(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23332);
        if (result.isSupported) {
            return (LogCharts) result.result;
        }
        put("charts_name", value);
        return this;
    }

    /**
     * Returns null when charts_cycle was never set, and also when a non-String value was put
     * there, because getString catches the failed cast.
     */
    public String getChartsCycle() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23334);
        if (result.isSupported) {
            return (String) result.result;
        }
        return this.params.getString("charts_cycle");
    }

    public String getChartsType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23335);
        if (result.isSupported) {
            return (String) result.result;
        }
        return this.params.getString("charts_type");
    }

    /**
     * For example, after setChartsName("hot") this returns "hot", and on a fresh entity it returns
     * null.
     */
    public String getChartsName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23336);
        if (result.isSupported) {
            return (String) result.result;
        }
        return this.params.getString("charts_name");
    }
}
