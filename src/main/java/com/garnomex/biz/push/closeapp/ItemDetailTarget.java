/*
 * Routes a push to an item detail page. It fills a GoDetailOptionalParam with the rule id and push
 * flags, then asks IItemService for the detail intent. The answer arrives through one of three
 * callbacks, and each callback hands the intent to startIntent. Payload length and mode decide
 * whether the fourth part is sent as an extra. Unknown modes and lengths open the stage.
 */
package com.garnomex.biz.push.closeapp;

import android.content.Context;
import android.content.Intent;

import com.garnomex.commonbiz.model.GoDetailOptionalParam;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import kotlin.Unit;

public class ItemDetailTarget extends PushTarget {
    public static ChangeQuickRedirect targetPatchRedirect;

    @Override
    public void initialize(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, targetPatchRedirect, false, 11807).isSupported) {
            return;
        }
        super.initialize(context);

        // Needs at least three parts. With fewer, no item id is read and the stage opens.
        try {
            // Direct starts report scene "other" to the detail service; push clicks report
            // "click_push".
            String sceneName = directStart ? "other" : "click_push";
            pushType = "item";
            if (params.length >= 3) {
                itemId = params[2];
            }
            GoDetailOptionalParam goDetailOptionalParam = new GoDetailOptionalParam();
            goDetailOptionalParam.setRuleId(ruleId);
            goDetailOptionalParam.setIsFromComment(false);
            goDetailOptionalParam.setIsFromPush(true);
            // With four parts, mode 0 ignores the fourth part and mode 1 passes it as the extra
            // argument. Example: "0#1#900#x" requests item "900" with extra "x".
            if (params.length == 4) {
                IItemService itemService = CMC.getService(IItemService.class);
                // When no item service is registered, nothing opens and the stage is not launched
                // either.
                if (itemService != null) {
                    switch (paramIds[1]) {
                        case 0:
                            itemService.getDetailIntent(context, params[2], null, sceneName, goDetailOptionalParam, this::onDetailIntentDefault);
                            break;
                        case 1:
                            itemService.getDetailIntent(context, params[2], params[3], sceneName, goDetailOptionalParam, this::onDetailIntentWithExtra);
                            break;
                        default:
                            launchStage();
                    }
                }
            } else if (params.length == 3) {
                IItemService itemService = CMC.getService(IItemService.class);
                if (itemService != null) {
                    switch (paramIds[1]) {
                        case 0:
                        case 1:
                            itemService.getDetailIntent(context, params[2], null, sceneName, goDetailOptionalParam, this::onDetailIntentShort);
                            break;
                        default:
                            launchStage();
                    }
                }
            } else {
                launchStage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * getDetailIntent takes a function that returns Unit, so each callback returns Unit.INSTANCE
     * after forwarding the intent. This callback serves the four-part, mode-0 case.
     */
    private Unit onDetailIntentDefault(Intent intent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent}, this, targetPatchRedirect, false, 11804);
        if (proxy.isSupported) {
            return (Unit) proxy.result;
        }
        startIntent(intent);
        return Unit.INSTANCE;
    }

    /**
     * Callback for the four-part, mode-1 request that carries the extra part.
     */
    private Unit onDetailIntentWithExtra(Intent intent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent}, this, targetPatchRedirect, false, 11805);
        if (proxy.isSupported) {
            return (Unit) proxy.result;
        }
        startIntent(intent);
        return Unit.INSTANCE;
    }

    /**
     * Callback for the three-part requests.
     */
    private Unit onDetailIntentShort(Intent intent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent}, this, targetPatchRedirect, false, 11806);
        if (proxy.isSupported) {
            return (Unit) proxy.result;
        }
        startIntent(intent);
        return Unit.INSTANCE;
    }
}
