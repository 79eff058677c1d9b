/*
 * Static factory for AddPictureUploader. Both overloads first consult PatchProxy, and when it
 * reports a supported result, that result is cast and returned. Otherwise they build a
 * ServerAddPictureUploader bound to the given url, with no params or with the given map.
 */
package com.garnomex.commonbiz.picture.upload.add;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Map;

public class AddPictureFactory {

    /**
     * 创建 默认的{@link AddPictureUploader}, 不带任何参数
     * @param url 图片上传的地址
     */


    public static AddPictureUploader newUploader(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 20355);
        if (proxyResult.isSupported) {
            return (AddPictureUploader) proxyResult.result;
        }
        // Passing null params means the request carries only what prepareRequest adds.
        return new ServerAddPictureUploader(url, null);
    }


    /**
     * 创建 默认的{@link AddPictureUploader}, 带有参数
     *
     * @param url 图片上传的地址
     * @param params 添加图片时候的参数
     */
    public static AddPictureUploader newUploader(String url, Map<String, Object> params) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, params}, null, changeQuickRedirect, true, 20354);
        if (proxyResult.isSupported) {
            return (AddPictureUploader) proxyResult.result;
        }
        return new ServerAddPictureUploader(url, params);
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
