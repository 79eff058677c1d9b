/*
 * Converts ranking cycle names into the values reported in chart JSON, and builds that JSON from a
 * feed's top-list detail, with buildChartsJson calling convertCycle for the subtype. Both methods
 * are static and keep no state, and each first lets a hotfix patch answer in its place.
 */
package com.garnomex.biz.item.topwork.chart;

import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.text.TextUtils2;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONException;
import org.json.JSONObject;

public class TopWorkChartHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String newPeopleCycle = "newPeople";
    private static final String siteTopCycle = "sitetop";
    private static final String lastDayCycle = "lastday";
    private static final String threeDayCycle = "3day";
    private static final String weekCycle = "week";
    private static final String monthCycle = "month";


    /**
     * Maps the six known cycle names by exact match, for example "3day" to "3_day" and "lastday"
     * to "daily"; a value that matches none of them is returned as given.
     */
    public static String convertCycle(String cycle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cycle}, null, changeQuickRedirect, true, 9077);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils2.isNonEmptyEqual(cycle, newPeopleCycle)) {
            cycle = "rookie";
        } else if (TextUtils2.isNonEmptyEqual(cycle, siteTopCycle)) {
            cycle = "hot";
        } else if (TextUtils2.isNonEmptyEqual(cycle, lastDayCycle)) {
            cycle = "daily";
        } else if (TextUtils2.isNonEmptyEqual(cycle, threeDayCycle)) {
            cycle = "3_day";
        } else if (TextUtils2.isNonEmptyEqual(cycle, weekCycle)) {
            cycle = "weekly";
        } else if (TextUtils2.isNonEmptyEqual(cycle, monthCycle)) {
            cycle = "monthly";
        }
        return cycle;
    }


    /**
     * topListDetail must not be null. charts_type is added only when subTypeSet exists and
     * charts_name only when typeSet exists, so a detail with neither yields an empty object; for
     * example subTypeSet.type "week" gives {"charts_type":"weekly"}.
     */
    public static JSONObject buildChartsJson(Feed.TopListDetail topListDetail) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{topListDetail}, null, changeQuickRedirect, true, 9078);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            if (topListDetail.subTypeSet != null) {
                jsonObject.put("charts_type", TopWorkChartHelper.convertCycle(topListDetail.subTypeSet.type));
            }
            if (topListDetail.typeSet != null) {
                jsonObject.put("charts_name", topListDetail.typeSet.name);
            }
        } catch (JSONException e) {
        }
        // Also reached after a JSONException, which is ignored, so any keys put before it remain
        // in the returned object.
        return jsonObject;
    }
}
