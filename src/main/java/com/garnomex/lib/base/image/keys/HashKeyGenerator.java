/*
 * Keys a URL by the decimal form of its String.hashCode, so "a" becomes "97"; keys can be
 * negative, and distinct URLs can share a key.
 */
package com.garnomex.lib.base.image.keys;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class HashKeyGenerator implements KeyGenerator {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String generateKey(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 22898);
        if (result.isSupported) {
            return (String) result.result;
        }
        return String.valueOf(url.hashCode());
    }
}
