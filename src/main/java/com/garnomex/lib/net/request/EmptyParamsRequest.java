/*
 * Request type with no parameters, obtained through a static factory that returns any instance
 * PatchProxy supplies and otherwise constructs a fresh one.
 */
package com.garnomex.lib.net.request;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class EmptyParamsRequest extends BaseRequest {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static EmptyParamsRequest create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24070);
        if (result.isSupported) {
            return (EmptyParamsRequest) result.result;
        }
        return new EmptyParamsRequest();
    }
}
