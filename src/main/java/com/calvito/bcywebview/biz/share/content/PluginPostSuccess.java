/*
 * Builds the share parameters for a successfully published post by handing the text, the PostSucc
 * model and the target platform to ShareParamFactory.PostShareFactory.createPostShareParam. A
 * hotfix patch can supply the result first through PatchProxy.
 */
package com.calvito.bcywebview.biz.share.content;

import com.garnomex.commonbiz.model.PostSucc;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class PluginPostSuccess {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * When PatchProxy reports the call as supported, the patch's result is cast to IShareParam and
     * returned without calling the factory.
     */
    public static IShareParam buildShareParams(String str, PostSucc postSucc, SharePlatforms.Plat plat) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str, postSucc, plat}, null, changeQuickRedirect, true, 1976);
        if (proxyResult.isSupported) {
            return (IShareParam) proxyResult.result;
        }
        if (SharePlatforms.WEIBO.equals(plat)) {
            return ShareParamFactory.PostShareFactory.createPostShareParam(str, postSucc, plat);
        }
        return ShareParamFactory.PostShareFactory.createPostShareParam(str, postSucc, plat);
    }
}
