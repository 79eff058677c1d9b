/*
 * Maps two item-detail deep-link path patterns to handlers that open an item's detail page through
 * the IItemService found via CMC. getRoutes pairs each pattern with a handler field. Each handler
 * reads its values from the params map by the placeholder names and returns true only when the
 * service is available.
 */
package com.garnomex.biz.item.module;

import android.content.Context;
import android.net.Uri;

import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.cmc.deeplink.BaseDeepLinkHandler;
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler2;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.Map;

public class ItemDeeplinkHandler extends BaseDeepLinkHandler {

    public static ChangeQuickRedirect patchRedirect;

    /**
     * Created once per handler instance and shared by every map that getRoutes returns.
     */
    private final DeepLinkHandler2 itemDetailHandler = (context, uri, params) -> openItemDetail(context, uri, params);

    private final DeepLinkHandler2 itemTypeDetailHandler = (context, uri, params) -> openItemDetailWithType(context, uri, params);


    @Override
    public Map<String, DeepLinkHandler2> getRoutes() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5874);
        if (result.isSupported) {
            return (Map<String, DeepLinkHandler2>) result.result;
        }
        // A new map is built on each call; the two patterns differ only by the extra {itemType}
        // segment.
        HashMap<String, DeepLinkHandler2> map = new HashMap<>();
        map.put("/item/detail/{itemId}", itemDetailHandler);
        map.put("/item/detail/{itemType}/{itemId}", itemTypeDetailHandler);
        return map;
    }

    private static boolean openItemDetail(Context context, Uri uri, Map<String, String> params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, uri, params}, null, patchRedirect, true, 5875);
        if (result.isSupported) {
            return (boolean) result.result;
        }
        // Read under the same name as the route placeholder; a missing entry passes null on to
        // goDetail.
        String itemId = params.get("itemId");
        IItemService service = CMC.getService(IItemService.class);
        if (service != null) {
            // The type is passed as null here; the other handler takes it from the path.
            service.goDetail(context, null, itemId, null, null, false);
            return true;
        }

        // Returns false when CMC has no IItemService registered.
        return false;
    }

    private static boolean openItemDetailWithType(Context context, Uri uri, Map<String, String> params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, uri, params}, null, patchRedirect, true, 5873);
        if (result.isSupported) {
            return (boolean) result.result;
        }
        String itemType = params.get("itemType");
        String itemId = params.get("itemId");
        IItemService service = CMC.getService(IItemService.class);
        if (service != null) {
            // Same call as in openItemDetail, but with the itemType taken from the path.
            service.goDetail(context, itemType, itemId, null, null, false);
            return true;
        }
        return false;
    }
}
