/*
 * Opens a deep link carried in a push. Three params with paramIds[1] of 0 lead to openDeepLink,
 * and anything else goes to launchStage. The link arrives as Base64 text in params[2]. Once
 * decoded and parsed, it goes straight to DeepLinkDispatcher2 when directStart is set, or through
 * HandlePushActivity with ruleId after trackClick.
 */
package com.garnomex.biz.push.closeapp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.garnomex.biz.push.HandlePushActivity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * deeplink推送处理类
 *
 */
public class DeepLinkPushHandler extends PushTarget {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
    public void initialize(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 11820).isSupported) {
            return;
        }
        super.initialize(context);
        if (params.length == 3) {
            if (paramIds[1] == 0) {
                openDeepLink();
            } else {
                launchStage();
            }
        } else {
            launchStage();
        }
    }

    /**
     * 解码Base64编码的deeplink并打开，失败时走默认启动
     */
    private void openDeepLink() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11821).isSupported) {
            return;
        }

        try {
            String deepLinkStr = params[2];
            // Base64.DEFAULT decoding throws IllegalArgumentException on malformed input, which
            // the catch below turns into launchStage; the decoded bytes become a String in the
            // platform default charset.
            String linkStr = new String(Base64.decode(deepLinkStr, Base64.DEFAULT));
            //解码后为空则不处理
            if (TextUtils.isEmpty(linkStr)) {
                // Returning here opens nothing and does not fall back to launchStage.
                return;
            }

            Uri url = Uri.parse(linkStr);
            if (directStart) {
                com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2.openDeepLink(context, url, true);
            } else {
                trackClick();
                HandlePushActivity.start(context, url, ruleId);
            }

        } catch (Exception exception) {
            // Any exception from decoding, parsing or starting the link ends in the default launch
            // instead.
            launchStage();
        }
    }
}
