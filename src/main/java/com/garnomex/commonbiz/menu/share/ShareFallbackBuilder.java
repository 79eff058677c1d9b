/*
 * Builds a ShareFallback for a share platform, attaching a continue dialog when FallbackPlatforms
 * reports an auth entry for that platform. build uses the entry's text alert and buildImage uses
 * its picture alert. In both, pressing continue calls startPlatform, which maps the platform to an
 * app package and either opens that app or shows a not-installed toast. When no entry is found,
 * the ShareFallback gets a null dialog.
 */
package com.garnomex.commonbiz.menu.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.auth.settings.ThirdPartyEntry;
import com.garnomex.commonbiz.dialog.SharePlatformDisabledDialog;
import com.garnomex.commonbiz.share.fallback.FallbackPlatforms;
import com.garnomex.commonbiz.share.fallback.ShareFallback;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.design.toast.MyToast;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ShareFallbackBuilder {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static ShareFallback build(Context context, SharePlatforms.Plat plat, IShareParam param) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, plat, param}, null, changeQuickRedirect, true, 19727);
        if (proxy.isSupported) {
            return (ShareFallback) proxy.result;
        }
        ThirdPartyEntry thirdPartyEntry = FallbackPlatforms.findAuthPlatform(plat);

        ShareContinueDialog dialog = null;
        if (thirdPartyEntry != null) {
            dialog = new ShareContinueDialog(context, thirdPartyEntry.getTextAlert());
            // The anonymous callback captures context and plat, so continue launches the app for
            // the same platform this fallback was built for.
            dialog.setOnClickListener(new SharePlatformDisabledDialog.EmptyShareActionCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onContinue() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19724).isSupported) {
                        return;
                    }
                    startPlatform(context, plat);
                }
            });
        }
        // ShareFallback receives the dialog, which is null when no auth entry was found; plat and
        // param pass through unchanged.
        return new ShareFallback(plat, param, dialog);
    }

    public static ShareFallback buildImage(Context context, SharePlatforms.Plat plat, IShareParam param) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, plat, param}, null, changeQuickRedirect, true, 19726);
        if (proxy.isSupported) {
            return (ShareFallback) proxy.result;
        }
        ThirdPartyEntry thirdPartyEntry = FallbackPlatforms.findAuthPlatform(plat);
        ShareContinueDialog dialog = null;
        if (thirdPartyEntry != null) {
            dialog = new ShareContinueDialog(context, thirdPartyEntry.getPicAlert());
            dialog.setOnClickListener(new SharePlatformDisabledDialog.EmptyShareActionCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onContinue() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19725).isSupported) {
                        return;
                    }
                    startPlatform(context, plat);
                }
            });
        }
        // This differs from build only in the picture alert text and the extra true argument
        // handed to ShareFallback.
        return new ShareFallback(plat, param, dialog, true);
    }

    private static void startPlatform(Context context, SharePlatforms.Plat plat) {
        String packageName = null;
        // This check runs after packageName is set to null but before it is used, so a redirected
        // call skips both the launch and the toast.
        if (PatchProxy.proxy(new Object[]{context, plat}, null, changeQuickRedirect, true, 19729).isSupported) {
            return;
        }
        // QQ and QZONE open the same app package, as do WECHAT and MOMENT. Any other platform
        // leaves packageName null, so nothing is launched and no toast appears.
        if (SharePlatforms.QQ.equals(plat) || SharePlatforms.QZONE.equals(plat)) {
            packageName = "com.tencent.mobileqq";
        } else if (SharePlatforms.WECHAT.equals(plat) || SharePlatforms.MOMENT.equals(plat)) {
            packageName = "com.tencent.mm";
        } else if (SharePlatforms.WEIBO.equals(plat)) {
            packageName = "com.sina.weibo";
        }

        if (!TextUtils.isEmpty(packageName)) {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, and that case shows the not-installed toast instead.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
            } else {
                MyToast.show(context.getString(R.string.share_platform_not_installed));
            }
        }
    }
}
