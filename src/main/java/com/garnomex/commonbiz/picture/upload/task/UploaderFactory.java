/*
 * Static entry points that create a QiniuUploader for a file. An optional KeyGenerator replaces
 * the default key scheme.
 */
package com.garnomex.commonbiz.picture.upload.task;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;

public class UploaderFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Uploader create(File file) {
        // A registered proxy result replaces the uploader that would be created.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 20366);
        if (result.isSupported) {
            return (Uploader) result.result;
        }
        // Passes null, so the uploader falls back to FileKeyGenerator.
        return new QiniuUploader(file, null);
    }

    public static Uploader create(File file, KeyGenerator keyGenerator) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file, keyGenerator}, null, changeQuickRedirect, true, 20367);
        if (result.isSupported) {
            return (Uploader) result.result;
        }
        return new QiniuUploader(file, keyGenerator);
    }
}
