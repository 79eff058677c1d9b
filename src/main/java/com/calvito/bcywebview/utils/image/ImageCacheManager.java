/*
 * Gives static access to the shared XImageLoader and empties the two image cache directories. Each
 * method first hands its call to PatchProxy with its own numeric id, and runs its own body only
 * when the result reports the call as unsupported.
 */
package com.calvito.bcywebview.utils.image;

import com.garnomex.commonbiz.util.BitmapUtil;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.App;
import com.calvito.bcywebview.utils.file2.FileUtils2;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;

public class ImageCacheManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static XImageLoader getImageLoader() {
        // A supported result carries the replacement return value, which is cast to XImageLoader
        // and returned in place of the singleton.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2213);
        if (result.isSupported) {
            return (XImageLoader) result.result;
        }
        return XImageLoader.getInstance();
    }

    // Deletes the contents of both image cache directories
    public static void clearCache() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2212).isSupported) {
            return;
        }
        FileUtils2.clearDirectory(new File(BitmapUtil.getCacheDirectory(App.context())));
        FileUtils2.clearDirectory(new File(BitmapUtil.getSplashCacheDirectory(App.context())));
    }
}
