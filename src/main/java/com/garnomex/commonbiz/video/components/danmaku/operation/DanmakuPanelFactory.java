/*
 * Picks the report panel from the context's current orientation, read at each call. Landscape gets
 * ReportReasonPanel; every other value, including portrait and undefined, gets the
 * ReportReasonsSheet bottom sheet.
 */
package com.garnomex.commonbiz.video.components.danmaku.operation;

import android.content.Context;
import android.content.res.Configuration;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class DanmakuPanelFactory {
    public static ChangeQuickRedirect quickRedirect;

    public static DanmakuReportPanel create(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 21138);
        if (result.isSupported) {
            return (DanmakuReportPanel) result.result;
        }

        int orientation = context.getResources().getConfiguration().orientation;
        boolean landScape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        return landScape
                ? new ReportReasonPanel(context)
                : new ReportReasonsSheet(context);
    }
}
