/*
 * Turns a push type string into a PushTarget. The app mode is checked first, and then the string
 * is split on "#" and its first part selects the target.
 */
package com.garnomex.biz.push.route;

import android.text.TextUtils;

import com.garnomex.biz.push.closeapp.BangumiTarget;
import com.garnomex.biz.push.closeapp.CircleHashtagPushHandler;
import com.garnomex.biz.push.closeapp.CircleTagTarget;
import com.garnomex.biz.push.closeapp.CloseAppPrompt;
import com.garnomex.biz.push.closeapp.DeepLinkPushHandler;
import com.garnomex.biz.push.closeapp.DeepLinkTarget;
import com.garnomex.biz.push.closeapp.EventTarget;
import com.garnomex.biz.push.closeapp.FallbackTarget;
import com.garnomex.biz.push.closeapp.GroupAskTarget;
import com.garnomex.biz.push.closeapp.ItemCommentTarget;
import com.garnomex.biz.push.closeapp.ItemDetailTarget;
import com.garnomex.biz.push.closeapp.PushTarget;
import com.garnomex.biz.push.closeapp.UserTarget;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class RouteFactory {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Written by createTarget and read by PushTarget.initialize and PushRouter.addEventParams. It
     * is shared static state, so a later createTarget call replaces the parts an earlier target
     * would read.
     */
    public static String[] pushParams;

    public static PushTarget createTarget(String pushType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{pushType}, null, patchRedirect, true, 11827);
        if (proxy.isSupported) {
            return (PushTarget) proxy.result;
        }
        // Modes 2 and 1 return before any split, so pushParams keeps whatever the previous call
        // stored.
        if (CMC.getService(IUserService.class).getAppMode() == 2) {
            return new CloseAppPrompt();
        } else if (CMC.getService(IUserService.class).getAppMode() == 1) {
            return new FallbackTarget();
        }
        try {
            // Null or empty input counts as empty here and yields FallbackTarget.
            if (!TextUtils.isEmpty(pushType)) {
                pushParams = pushType.split("#");
                // Example: "5#0#42" splits into {"5", "0", "42"} and returns BangumiTarget. An
                // unknown first part such as "abc" returns FallbackTarget.
                switch (pushParams[0]) {
                    case "1":
                        return new CircleTagTarget();
                    case "2":
                        return new CircleHashtagPushHandler();
                    case "3":
                        return new EventTarget();
                    case "4":
                        return new UserTarget();
                    case "5":
                        return new BangumiTarget();
                    case "6":
                        return new ItemCommentTarget();
                    case "7":
                        return new GroupAskTarget();
                    case "8":
                        return new DeepLinkPushHandler();
                    case "9":
                        return new DeepLinkTarget();
                    case "0":
                        return new ItemDetailTarget();
                    default:
                        return new FallbackTarget();
                }
            } else {
                return new FallbackTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new FallbackTarget();
    }
}
