/*
 * Pairs the response of one call with a BCYNetError, either of which may be null. The getters turn
 * a missing response into null or false instead of throwing.
 */
package com.garnomex.lib.net;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Response;

public class BCYResult<T> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private SsResponse<T> ssResponse;
    private BCYNetError netError;

    /**
     * Stores both values as given, with no check.
     */
    public BCYResult(SsResponse<T> ssResponse, BCYNetError netError) {
        this.ssResponse = ssResponse;
        this.netError = netError;
    }

    public T getResponse() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23970);
        if (result.isSupported) {
            return (T) result.result;
        }
        // The parsed body, or null when there is no response.
        return this.ssResponse == null ? null : this.ssResponse.body();
    }

    public Response getRawResponse() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23971);
        if (result.isSupported) {
            return (Response) result.result;
        }
        // The underlying client Response, or null when there is no response.
        return this.ssResponse == null ? null : this.ssResponse.raw();
    }

    public boolean isSuccess() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23972);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // True only when a response exists and reports success; netError is not consulted.
        return this.ssResponse != null && this.ssResponse.isSuccessful();
    }


    /**
     * Unlike the other getters this skips PatchProxy and returns the stored error as given.
     */
    public BCYNetError getNetError() {
        return netError;
    }
}
