/*
 * Looks for an invite code on the clipboard and, for qualifying users, opens the star web page.
 * checkClipboardCode builds an instance for the context and calls runCheck, which stores the
 * clipboard text, tests it against the resource prefix and, on a match, requests user info with
 * the session token. The asynchronous callback opens the page for a new, uninvited user whose
 * per-code open count is under 2. Static helpers build the star or pendant page URL, test the
 * setting URL and read the tip flag. Most methods first ask PatchProxy and, when it reports
 * isSupported, return its result and skip their own body.
 */
package com.calvito.bcywebview.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.calvito.bcywebview.biz.router.HybridUrlBuilder;
import com.calvito.bcywebview.net.ItemApi;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.CyxUserInfo;
import com.garnomex.commonbiz.service.web.IWebService;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class CyxInviteTip {
    /**
     * Type values accepted by openSettingPage: STAR_TYPE selects the dimension-star page and
     * PENDANT_TYPE the pendant settings page.
     */
    public static final int STAR_TYPE = 1;
    public static final int PENDANT_TYPE = 2;
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    /**
     * Set by runCheck before the request starts and read later by the response callback to build
     * the counter key, so it must already hold the checked text when the reply arrives.
     */
    private String clipboardText;


    /**
     * 尝试检测邀请码
     **/
    public static void checkClipboardCode(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 2090).isSupported) {
            return;
        }
        // Each call builds a fresh instance, so clipboardText is never shared between checks.
        create(context).runCheck();
    }

    private static CyxInviteTip create(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 2093);
        if (proxy.isSupported) {
            return (CyxInviteTip) proxy.result;
        }
        return new CyxInviteTip(context);
    }

    private CyxInviteTip(Context context) {
        this.context = context;
    }


    public void runCheck() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2091).isSupported) {
            return;
        }
        clipboardText = readClipboardText();
        // The network request is made only for text that passes the prefix check.
        if (isActiveCode(clipboardText)) {
            fetchCyxUserInfo();
        }
    }

    private boolean isActiveCode(String s) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 2094);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        if (TextUtils2.isNullOrEmpty(s)) {
            return false;
        }
        // 激活码必须以配置的前缀开头
        String prefixCode = context.getResources().getString(R.string.bcy_active_prefix_code);
        int prefixLength = prefixCode.length();
        String prefixText;
        // The text must be strictly longer than the prefix: with a 4-character prefix, a
        // 4-character text is rejected, while a 10-character text has its first 4 characters
        // compared.
        if (s.length() <= prefixCode.length()) {
            return false;
        } else {
            prefixText = s.substring(0, prefixLength);
            if (TextUtils2.isNonEmptyEqual(prefixCode, prefixText)) {
                return true;
            } else {
                return false;
            }
        }
    }

    private String readClipboardText() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2088);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String text = "";
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null clipboard service yields an empty string, which isActiveCode then rejects.
        if (null == clipboardManager) {
            return "";
        }
        // Goes through ClipboardHelper, so without privacy acceptance or with auto-read switched
        // off this gets an empty clip and the text stays empty.
        ClipData clip = ClipboardHelper.readPrimaryClip(clipboardManager);
        // Only the first item is read, and an item without text leaves the empty default.
        if (clip != null && clip.getItemCount() > 0) {
            ClipData.Item itemAt = clip.getItemAt(0);
            if (itemAt.getText() != null) {
                text = itemAt.getText().toString();
            }
        }
        return text;
    }

    public static void openSettingPage(Context context, int type) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(type)}, null, changeQuickRedirect, true, 2096).isSupported) {
            return;
        }
        String cyxWebViewUrl = "";
        // Any type other than the two constants leaves the URL empty, and the web view is still
        // started with it.
        if (STAR_TYPE == type) {
            cyxWebViewUrl = HybridUrlBuilder.HybridUrlBuilderCompanion.create()
                    .setPath("#/dimension-star")
                    .build();
        } else if (PENDANT_TYPE == type) {
            cyxWebViewUrl = HybridUrlBuilder.HybridUrlBuilderCompanion.create()
                    .setPath("#/pendant-setting")
                    .putParam("_menu", "0")
                    .build();
        }
        IWebService iWebService = CMC.getService(IWebService.class);
        iWebService.startWebView(context, cyxWebViewUrl);
    }

    public static boolean isCyxUrlConfigured() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2089);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        String cyxUrl = BcySettings.get(SettingsInterface.class).getCyxSettingUrl();
        return !TextUtils2.isNullOrEmpty(cyxUrl);
    }

    public static boolean shouldShowCyxTip() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2095);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // Defaults to true when the "show_cyx_tip_2" flag has never been stored.
        return SPHelper.getBoolean(
                App.context(),
                "show_cyx_tip_2",
                true
        );
    }


    private void fetchCyxUserInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2092).isSupported) {
            return;
        }
        // Sends the current session token as session_key; the reply arrives later in the callback
        // below, which decides whether to open the star page.
        BCYCaller.call(BCYCaller.createService(ItemApi.class).getCyxUserInfo(SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())), new BCYDataCallback<CyxUserInfo>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(CyxUserInfo data) {
                onUserInfo(data);
            }

            public void onUserInfo(CyxUserInfo userInfo) {
                if (PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 2087).isSupported) {
                    return;
                }
                // A null result ends the flow without touching the counter.
                if (null == userInfo) {
                    return;
                }
                boolean isNewUser = userInfo.isIs_new();
                boolean isFilledInviteCode = userInfo.isInvited();
                // The key appends the clipboard text, so each distinct code keeps its own count,
                // which starts at 0 when unset.
                int openPageCount = SPHelper.getInt(
                        App.context(),
                        "go_cyx_action_time" + clipboardText,
                        0
                );
                // 仅新用户、未被邀请且该码打开页面少于2次时，打开星页面
                if (isNewUser && !isFilledInviteCode && openPageCount < 2) {
                    // The count is raised before the page opens: a new, uninvited user with count
                    // 0 stores 1 and sees the page, stores 2 and sees it again on the next check,
                    // and after that the page stays closed for that code.
                    SPHelper.putInt(
                            App.context(),
                            "go_cyx_action_time" + clipboardText,
                            openPageCount + 1
                    );
                    openSettingPage(context, STAR_TYPE);
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 2086).isSupported) {
                    return;
                }
                // Past the proxy check, errors are left to the base callback's handling.
                super.onDataError(error);
            }
        });
    }

}
