/*
 * Supplies the Integer default for a DefaultValueProvider setting: zero, unless the PatchProxy
 * redirect reports a supported result first.
 */
package com.garnomex.commonbiz.abtest.config;

import com.bytedance.dataplatform.DefaultValueProvider;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class AbTestIntConfig extends DefaultValueProvider {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object getDefaultObject() {
        // Delegates to getDefaultValue, so both accessors go through the same proxy check and
        // return the same value.
        return getDefaultValue();
    }

    @Override
    public Integer getDefaultValue() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16963);
        if (proxy.isSupported) return (Integer) proxy.result;
        return 0;
    }
}
