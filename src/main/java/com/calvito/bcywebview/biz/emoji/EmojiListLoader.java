/*
 * Supplies the emoji list text from the bcy_emojis preferences and refreshes it from the network
 * once it is an hour or more old. getCachedEmojiList returns the stored text at once, or "{}" if
 * there is none, and may start requestEmojiList. handleEmojiResponse writes that request's
 * response back to the store, where a later call picks it up. The fetching flag links the request
 * to its response so that only one request runs at a time.
 */
package com.calvito.bcywebview.biz.emoji;

import android.content.Context;
import android.text.TextUtils;

import com.calvito.bcywebview.api.BcyConfigApi;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.emoji.api.EmojiDataProvider;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYResult;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseResponse;
import com.garnomex.lib.net.util.StreamUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class EmojiListLoader implements EmojiDataProvider {
    public static ChangeQuickRedirect redirect;
    /**
     * One hour: 60 × 60 × 1000 = 3,600,000 ms.
     */
    private static final long CACHE_TTL_MS = 60 * 60 * 1000;
    private Context context;
    /**
     * Cleared at the start of handleEmojiResponse, before any check, so even a failed response
     * lets the next stale read try again.
     */
    private boolean fetching = false;

    public EmojiListLoader(Context context) {
        this.context = context;
    }

    private void requestEmojiList() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 579).isSupported) {
            return;
        }
        // Only one request in flight at a time
        if (fetching) {
            return;
        }
        fetching = true;
        // The request sends the current user's session token as session_key, and the callback
        // passes the result to handleEmojiResponse.
        BCYCaller.call(BCYCaller.getService(BcyConfigApi.class).getEmojiList(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken())), result -> handleEmojiResponse(result));
    }

    private void handleEmojiResponse(BCYResult result) {
        if (PatchProxy.proxy(new Object[]{result}, this, redirect, false, 577).isSupported) {
            return;
        }
        fetching = false;
        // Nothing is stored unless the call succeeded, the parsed status is 1 and the raw response
        // is present; otherwise the old cache and its timestamp stay unchanged.
        if (result == null || !result.isSuccess() || result.getResponse() == null || ((BaseResponse) result.getResponse()).getStatus() != 1 || result.getRawResponse() == null) {
            return;
        }
        try {
            String body = StreamUtils.readStreamAsString(result.getRawResponse().getBody().in());
            // An empty body also leaves the cache and timestamp unchanged.
            if (!TextUtils.isEmpty(body)) {
                SPHelper.putLong(this.context, "bcy_emojis", "emoji_last_update_time", System.currentTimeMillis());
                SPHelper.putString(this.context, "bcy_emojis", "emoji_list_data", body);
            }
        } catch (Exception e) {
            if (Logger.debug()) {
                e.printStackTrace();
            }
        }
    }

    @Override // com.garnomex.commonbiz.emoji.api.EmojiDataProvider
    public long getLastUpdateTime() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, redirect, false, 580);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        // Returns 0 when nothing was ever stored, which makes the cache count as stale.
        return SPHelper.getLong(this.context, "bcy_emojis", "emoji_last_update_time", 0L);
    }

    @Override // com.garnomex.commonbiz.emoji.api.EmojiDataProvider
    public String getCachedEmojiList() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, redirect, false, 578);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String string = SPHelper.getString(this.context, "bcy_emojis", "emoji_list_data", "{}");
        // Refresh in the background once the cached list is older than the TTL
        if (System.currentTimeMillis() - getLastUpdateTime() >= CACHE_TTL_MS) {
            requestEmojiList();
        }
        return string;
    }
}
