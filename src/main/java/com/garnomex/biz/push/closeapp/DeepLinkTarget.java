/*
 * Routes a push to an arbitrary deep link. The third part of a three-part, mode-0 payload is
 * decoded and parsed, and its "url" value becomes a Uri. A direct start dispatches the Uri
 * straight away. Otherwise the click is tracked and HandlePushActivity takes over with the rule
 * id. Wrong shapes, bad decoding and bad JSON all fall back to launchStage.
 */
package com.garnomex.biz.push.closeapp;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.garnomex.biz.push.HandlePushActivity;
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public class DeepLinkTarget extends PushTarget {
    public static ChangeQuickRedirect targetPatchRedirect;

    @Override
    public void initialize(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, targetPatchRedirect, false, 11819).isSupported) {
            return;
        }
        super.initialize(context);

        if (params.length == 3) {
            switch (paramIds[1]) {
                case 0:
                    openDeepLink();
                    break;
                default:
                    launchStage();
            }
        } else {
            launchStage();
        }

    }

    /**
     * This bypasses startIntent, so the non-direct branch has to call trackClick itself. Without
     * that call no push_click event would be logged.
     */
    private void openDeepLink() {
        if (PatchProxy.proxy(new Object[]{}, this, targetPatchRedirect, false, 11818).isSupported) {
            return;
        }
        try {
            // The param is Base64-encoded JSON carrying the target url
            String url = new String(Base64.decode(params[2], Base64.DEFAULT));
            // This throws when the decoded text is not JSON, and getString throws when the "url"
            // key is missing. Both land in the catch below and open the stage.
            JSONObject jsonObject = new JSONObject(url);

            Uri uri = Uri.parse(jsonObject.getString("url"));
            if (directStart) {
                DeepLinkDispatcher2.openDeepLink(context, uri, true);
            } else {
                trackClick();
                HandlePushActivity.start(context, uri, ruleId);
            }
        } catch (Exception e) {
            // launchStage does nothing for a direct start, so a failed direct deep link opens
            // nothing.
            launchStage();
        }
    }
}
