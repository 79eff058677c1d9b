/*
 * Extends the shared data callback for Complex responses so that a fixed set of extra status codes
 * also counts as success, and so that a success delivers a non-null Complex stamped with the
 * status code it arrived with. isDataSuccess widens the parent's check, and onDataSuccess routes
 * through dispatchSuccess before reaching the parent.
 */
package com.garnomex.biz.item.network;

import com.garnomex.commonbiz.model.Complex;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashSet;

public abstract class ItemDataCallback extends BCYDataCallback<Complex> {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Static and mutable, filled once by the static block below; its values match ItemApi's
     * STATUS_CODE_4000, 4010, 4050, 540001 and the numbers of TYPE_120 and TYPE_140.
     */
    public static HashSet<Integer> successStatusCodes = new HashSet<>();
    public static final int FALLBACK_STATUS_CODE = -99001;

    static {
        successStatusCodes.add(4010);
        successStatusCodes.add(120);
        successStatusCodes.add(140);
        successStatusCodes.add(540001);
        successStatusCodes.add(4000);
        successStatusCodes.add(4050);
    }

    @Override // com.garnomex.lib.net.BCYDataCallback
    public void onDataSuccess(int i, Complex obj) {
        dispatchSuccess(i, obj);
    }

    public void dispatchSuccess(int i, Complex complex) {
        if (!PatchProxy.proxy(new Object[]{new Integer(i), complex}, this, patchRedirect, false, 8972).isSupported) {
            // A null payload is replaced by an empty Complex so the status can still be recorded
            // instead of failing with a NullPointerException.
            if (complex == null) {
                complex = new Complex();
            }
            complex.setStatus(i);
            super.onDataSuccess(i, complex);
        }
    }

    @Override // com.garnomex.lib.net.BCYDataCallback
    public boolean isDataSuccess(BaseDataResponse<Complex> baseDataResponse) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{baseDataResponse}, this, patchRedirect, false, 8973);
        // Example: a response whose status is 4010 passes even if the parent check rejects it,
        // while one with status 4020 passes only if the parent accepts it.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : super.isDataSuccess(baseDataResponse) || successStatusCodes.contains(Integer.valueOf(baseDataResponse.getStatus()));
    }
}
