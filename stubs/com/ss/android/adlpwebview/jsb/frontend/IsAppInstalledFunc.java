/*
 * Stand-in for the ad landing-page SDK's bridge function (not served by any registry): tells whether the package the page names is installed.
 */
package com.ss.android.adlpwebview.jsb.frontend;

import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.ss.android.adlpwebview.jsb.JsbFrontendFuncHandler;
import com.ss.android.adlpwebview.jsb.info.FrontendFuncResult;

import org.json.JSONObject;

public class IsAppInstalledFunc implements JsbFrontendFunc {
    @Override
    public void handle(JsbFrontendFuncHandler handler, WebView webView, JSONObject params, FrontendFuncResult result) {
        String pkg = params == null ? null : params.optString("pkg_name", null);
        boolean installed = false;
        if (pkg != null) {
            try {
                webView.getContext().getPackageManager().getPackageInfo(pkg, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        try {
            result.getData().put("installed", installed);
        } catch (Exception ignored) {
        }
        result.send(webView);
    }
}
