/*
 * Reads the status field of a JSON response and reacts in the UI. Status 1 is success and the only
 * case where dealStatusCode returns true. A login-required status goes through goLogin to the
 * login page. Any other status shows the data field as a toast.
 */
package com.calvito.bcywebview.utils.http;

import android.content.Context;

import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public class StatusCodeUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Boolean dealStatusCode(String response, Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{response, context}, null, changeQuickRedirect, true, 2139);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // Every path except status 1 returns false, including invalid JSON or a missing status or
        // data key.
        Boolean handled = false;
        try {
            JSONObject json = new JSONObject(response);
            int i = json.getInt("status");
            if (i == 1) {
                return true;
            }
            // Status 140 shows the toast without checking context, while the general branch below
            // skips the toast when context is null.
            if (i == 140) {
                MyToast.show(context, json.getString("data"));
                return handled;
            } else if (i != 94578) {
                if (context != null) {
                    MyToast.show(context, json.getString("data"));
                }
                return handled;
            } else {
                goLogin(context, json.getString("data"));
                return handled;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return handled;
        }
    }

    private static void goLogin(Context context, String data) {
        if (PatchProxy.proxy(new Object[]{context, data}, null, changeQuickRedirect, true, 2140).isSupported) {
            return;
        }
        // split drops trailing empty parts: text#abc passes abc to the login page, while text,
        // text# and a#b#c all pass null.
        String[] parts = data.split("#");
        if (parts.length == 2) {
            CMC.getService(IAccountService.class).goLoginPage(context, parts[1]);
        } else {
            CMC.getService(IAccountService.class).goLoginPage(context, null);
        }
    }
}
