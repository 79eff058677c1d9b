/*
 * Implements IMainRouterService by turning navigation requests into Activity launches. Collection
 * and web pages are delegated to ICollectionService and IWebService obtained from CMC. An item's
 * Gask page uses the Intent built by IItemService. Item-set and photo-preview Intents are built
 * here. Most methods first ask PatchProxy and return when the result is supported.
 */
package com.calvito.bcywebview.cmc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calvito.bcywebview.biz.detail.noveldetail.NovelIndexActivity;
import com.calvito.bcywebview.biz.photo.photoselecotor.ui.PhotoPreviewActivity;
import com.garnomex.commonbiz.service.collection.ICollectionService;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.main.service.IMainRouterService;
import com.garnomex.commonbiz.service.web.IWebService;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class MainRouterServiceImp implements IMainRouterService {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void gotoCollectionDetail(Context context, String collectionId, String position) {
        if (PatchProxy.proxy(new Object[]{context, collectionId, position}, this, changeQuickRedirect, false, 2078).isSupported) {
            return;
        }
        // The source label is always "card_serial"; collectionId and position pass through
        // unchanged.
        CMC.getService(ICollectionService.class).startDetail(context, collectionId, position, "card_serial");
    }

    @Override
    public void gotoGaskDetail(Context context, String itemId) {
        if (PatchProxy.proxy(new Object[]{context, itemId}, this, changeQuickRedirect, false, 2079).isSupported) {
            return;
        }
        if (context == null) {
            return;
        }
        Intent intent = CMC.getService(IItemService.class).getGaskIntent(context, itemId, null, null);
        // Starting an Activity from a non-Activity context such as the Application requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void openWebView(Context context, Uri uri) {
        if (PatchProxy.proxy(new Object[]{context, uri}, this, changeQuickRedirect, false, 2077).isSupported) {
            return;
        }
        if (context == null) {
            return;
        }
        // A null uri is ignored; otherwise the web page receives the uri's string form.
        if (uri != null) {
            CMC.getService(IWebService.class).startWebView(context, uri.toString());
        }
    }

    @Override
    public void gotoItemSetDetail(Context context, String itemSetId) {
        // an item set's detail is the series page, which asks itemset/setDetail for the set it is given
        Intent intent = new Intent(context, NovelIndexActivity.class);
        // The id is stored under the "valueone" key, and the same key is needed to read it back
        // from the Intent.
        intent.putExtra("valueone", itemSetId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void goPhotoPreview(Activity activity, Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{activity, bundle}, this, changeQuickRedirect, false, 2076).isSupported) {
            return;
        }
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Request code 2 comes back to this activity's onActivityResult when the preview returns a
        // result; every bundle entry is copied into the Intent's extras first.
        activity.startActivityForResult(intent, 2);
    }
}
