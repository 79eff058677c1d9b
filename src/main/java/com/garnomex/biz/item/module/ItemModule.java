/*
 * Registers the item module with CMC. trackClick supplies the item and comment service
 * implementations, isAppTaskOnTop supplies the module's deep-link handler, and launchStage names
 * the module item. Constructing the module also sets the global VideoUrlBuilder.useHttps flag from
 * settings.
 */
package com.garnomex.biz.item.module;

import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.garnomex.biz.item.base.ItemServiceImpl;
import com.garnomex.biz.item.comment.service.CommentServiceImpl;
import com.garnomex.commonbiz.service.detail.ICommentService;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.lib.cmc.CmcModule;
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler;
import com.garnomex.lib.cmc.service.ICMCService;
import com.garnomex.lib.net.boe.TTNetBOEHelper;
import com.garnomex.lib.videocore.resolver.sign.VideoUrlBuilder;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.Map;

public class ItemModule extends CmcModule {
    public static ChangeQuickRedirect patchRedirect;

    private static final String TAG = "ItemModule";

    /**
     * Created lazily by isAppTaskOnTop and reused after that.
     */
    private ItemDeeplinkHandler deeplinkHandler;

    public ItemModule() {
        // Runs at construction, so useHttps is set before any other method of the module is
        // called.
        initVideoSettings();
    }

    @Override
    public Map<Class, ICMCService> trackClick() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5876);
        if (result.isSupported) {
            return (Map<Class, ICMCService>) result.result;
        }
        // Each call creates new service instances and a new map, keyed by service interface.
        Map<Class, ICMCService> map = new HashMap<>();
        map.put(IItemService.class, new ItemServiceImpl());
        map.put(ICommentService.class, new CommentServiceImpl());
        return map;
    }

    @Override
    public String launchStage() {
        return "item";
    }

    @Override
    public DeepLinkHandler isAppTaskOnTop() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5878);
        if (result.isSupported) {
            return (DeepLinkHandler) result.result;
        }
        // Lazy creation keeps one handler per module instance.
        if (deeplinkHandler == null) {
            deeplinkHandler = new ItemDeeplinkHandler();
        }
        return deeplinkHandler;
    }

    private void initVideoSettings() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5877).isSupported) {
            return;
        }
        // Either switch turns https off: with the setting false and BOE off, httpsDisabled is
        // false and useHttps becomes true; with BOE on, useHttps is false whatever the setting
        // says.
        boolean httpsDisabled = BcySettings.get(SettingsInterface.class).videoPlayHttpsDisabled()
                || TTNetBOEHelper.INSTANCE.isEnabled();
        // The value is logged only when debug logging is on.
        if (Logger.debug()) {
            Logger.d(TAG, "video play https disabled: " + httpsDisabled);
        }
        // A static field, so the most recently constructed ItemModule decides it for all readers
        // of VideoUrlBuilder.useHttps.
        VideoUrlBuilder.useHttps = !httpsDisabled;
    }
}
