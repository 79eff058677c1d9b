/*
 * Entry points for handling a push. Each one builds a target through RouteFactory.createTarget,
 * which also rewrites RouteFactory.pushParams from the given payload. routePush starts a
 * non-direct, tracked launch and then calls b_2 with either the push body or the rule id.
 * launchFromPush starts a direct launch. addEventParams only uses the created target's type to
 * decide which payload part goes into an analytics event.
 */
package com.garnomex.biz.push.route;

import android.content.Context;

import com.garnomex.biz.push.closeapp.BangumiTarget;
import com.garnomex.biz.push.closeapp.CircleHashtagPushHandler;
import com.garnomex.biz.push.closeapp.CircleTagTarget;
import com.garnomex.biz.push.closeapp.DeepLinkPushHandler;
import com.garnomex.biz.push.closeapp.DeepLinkTarget;
import com.garnomex.biz.push.closeapp.EventTarget;
import com.garnomex.biz.push.closeapp.GroupAskTarget;
import com.garnomex.biz.push.closeapp.ItemCommentTarget;
import com.garnomex.biz.push.closeapp.ItemDetailTarget;
import com.garnomex.biz.push.closeapp.PushTarget;
import com.garnomex.biz.push.closeapp.UserTarget;
import com.garnomex.lib.base.track.Event;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.push.PushBody;
import com.bytedance.push.b_2;

public class PushRouter {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * The target is launched before the b_2 call, with directStart false, so tracking and stage
     * fallback apply.
     */
    public static void routePush(Context context, String pushType, String ruleId, String pictureStatus, PushBody body) {
        if (PatchProxy.proxy(new Object[]{context, pushType, ruleId, pictureStatus, body}, null, patchRedirect, true, 11825).isSupported) {
            return;
        }
        PushTarget pushTarget = RouteFactory.createTarget(pushType);
        pushTarget.launchWithRule(context, false, ruleId, pictureStatus);
        // Without a body, the rule id is parsed as a long. A null or non-numeric ruleId leaves 0.
        if (body != null) {
            b_2.a().a(context, body, true, null);
        } else {
            long id = 0;
            try {
                id = Long.parseLong(ruleId);
            } catch (Exception ignored) {
            }
            b_2.a().a(context, id, null, null, true, null);
        }
    }

    /**
     * The target starts with directStart true, so no push_click is logged and launchStage does
     * nothing.
     */
    public static void launchFromPush(Context context, String pushType, String sceneSource) {
        if (PatchProxy.proxy(new Object[]{context, pushType, sceneSource}, null, patchRedirect, true, 11824).isSupported) {
            return;
        }
        PushTarget pushTarget = RouteFactory.createTarget(pushType);
        pushTarget.launchWithSource(context, true, sceneSource);
    }

    /**
     * createTarget is called for its type and for its side effect of re-splitting pushType into
     * pushParams; the target is never launched. Checks run in order, and the first match adds its
     * parameters and returns. Example: "4#0#12" adds author_id "12".
     */
    public static void addEventParams(String pushType, Event event) {
        if (PatchProxy.proxy(new Object[]{pushType, event}, null, patchRedirect, true, 11826).isSupported) {
            return;
        }
        PushTarget pushTarget = RouteFactory.createTarget(pushType);
        if (pushTarget instanceof EventTarget) {
            event.addParams("event_id", RouteFactory.pushParams[2]);
            return;
        }
        if (pushTarget instanceof DeepLinkPushHandler) {
            event.addParams("url", RouteFactory.pushParams[2]);
            return;
        }
        if ((pushTarget instanceof ItemDetailTarget) || (pushTarget instanceof ItemCommentTarget)) {
            event.addParams("item_id", RouteFactory.pushParams[2]);
            return;
        }
        if (pushTarget instanceof UserTarget) {
            event.addParams("author_id", RouteFactory.pushParams[2]);
            return;
        }
        if (pushTarget instanceof GroupAskTarget) {
            event.addParams("group_ask_id", RouteFactory.pushParams[2]);
            return;
        }
        if (pushTarget instanceof CircleHashtagPushHandler) {
            event.addParams("hashtag_type", "work");
            event.addParams("hashtag_id", RouteFactory.pushParams[2]);
            return;
        }
        if (pushTarget instanceof CircleTagTarget) {
            event.addParams("hashtag_type", "tag");
            event.addParams("hashtag_name", RouteFactory.pushParams[2]);
            return;
        }
        if (pushTarget instanceof DeepLinkTarget) {
            event.addParams("url", RouteFactory.pushParams[2]);
            return;
        }
        // This target takes its id from part 1 rather than part 2, matching what BangumiTarget
        // opens.
        if (pushTarget instanceof BangumiTarget) {
            event.addParams("animation_id", RouteFactory.pushParams[1]);
            return;
        }
    }
}
