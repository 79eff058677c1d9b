/*
 * Adds the signed-in user's uid as a query parameter to http and https links that lack one;
 * otherwise the input comes back unchanged.
 */
package com.garnomex.commonbiz.share.util;

import android.net.Uri;
import android.text.TextUtils;

import com.garnomex.commonbiz.auth.session.SessionManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ShareUrlHelper {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static String appendUid(String inputUrl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inputUrl}, null, changeQuickRedirect, true, 20683);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (TextUtils.isEmpty(inputUrl)) {
            return inputUrl;
        }

        try {
            Uri uri = Uri.parse(inputUrl);
            String scheme = uri.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                //非http(s)链接不处理
                return inputUrl;
            }

            // getQueryParameter gives an empty string for "uid=" with no value, which counts as
            // missing, so a second uid is appended.
            String existUid = uri.getQueryParameter("uid");

            String uid = SessionManager.getInstance().getUserSession().getUid();

            Uri.Builder builder = uri.buildUpon();

            // E.g. query "a=1" with session uid "42" becomes "a=1&uid=42".
            if (TextUtils.isEmpty(existUid) && !TextUtils.isEmpty(uid)) {
                builder.appendQueryParameter("uid", uid);
            }

            return builder.toString();
        } catch (Exception e) {
            return inputUrl;
        }
    }

}
