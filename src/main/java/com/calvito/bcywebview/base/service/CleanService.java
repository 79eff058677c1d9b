/*
 * Clears image caches and resets the stored splash entry on IntentService's worker thread. It
 * empties the url and version keys that InitBackGroundService writes, so the next splash check
 * reads a stored version of 0 and downloads again for any positive server version. It then sets
 * the clear400 flag and wipes ImageCacheManager's cache and the image loader's disk cache.
 */
package com.calvito.bcywebview.base.service;

import android.app.IntentService;
import android.content.Intent;

import com.calvito.bcywebview.utils.image.ImageCacheManager;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.sp.SPHelper;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class CleanService extends IntentService {
    public static ChangeQuickRedirect changeQuickRedirect;

    public CleanService() {
		super("CleanService");
	}
	public CleanService(String name) {
		super(name);
	}

	@Override
	public void onHandleIntent(Intent arg0) {
        if (PatchProxy.proxy(new Object[]{arg0}, this, changeQuickRedirect, false, 92).isSupported) {
            return;
        }
        SPHelper.putString(this, "initbackurl", "url", "");
        SPHelper.putInt(this, "initBackGround", "version", 0);

        SPHelper.putBoolean(this, "cleanTask", "clear400", true);

        ImageCacheManager.clearCache();
        
        XImageLoader.getInstance().clearDiskCache();
	}

	@Override
	public void onStart(Intent intent, int startId) {
        if (PatchProxy.proxy(new Object[]{intent, new Integer(startId)}, this, changeQuickRedirect, false, 93).isSupported) {
            return;
        }
        super.onStart(intent, startId);
	}
	
}
