/*
 * Holds the signed-in user's profile in memory and on disk. The constructor loads uid, name,
 * avatar, login type and phone flag from a kv store named login_user, and each setter updates its
 * field and writes it back at once. The uid is the exception: it is read from kv first with a
 * shared-preferences fallback, and setBcyUid writes only to shared preferences. getToken and the
 * Ttuid getters are never cached; they read the account object on every call. clear resets the
 * fields and both stores.
 */
package com.garnomex.commonbiz.auth.session;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.sp.SPHelper;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.api.h;
import com.bytedance.sdk.account.f.g;
import com.bytedance.sdk.bridge.js.util.StringUtil;

public class UserSession {
    public static ChangeQuickRedirect changeQuickRedirect;

    private String bcyUid;
    private static final String KEY_UID = "uid";

    private String userName;
    private static final String KEY_UNAME = "uname";

    private static final String KEY_TOKEN = "token";

    private String avatar;
    private static final String KEY_AVATAR = "avatar";

    private String loginType;
    private static final String KEY_LOGIN_TYPE = "login_type";

    private boolean bindPhone;
    private static final String KEY_BIND_PHONE = "bind_phone";

    private static final String KEY_SYNC_NEW_ACCOUNT = "sync_new_account";

    //bd账户实例
    private h bdAccount;

    /**
     * Backing store for the cached fields. Every setter writes here except setBcyUid.
     */
    private KV kv;

    public UserSession() {
        kv = KV.withID("login_user");

        //历史遗留的uid存在sharedPreference的
        bcyUid = kv.getString(KEY_UID);
        // When kv has no uid, the constructor falls back to the shared-preferences key, which
        // setBcyUid writes and clear removes.
        if(StringUtil.isEmpty(bcyUid)) {
            bcyUid = SPHelper.getString(App.context(), KEY_UID, "");
        }
        bindPhone = kv.getBool(KEY_BIND_PHONE);
        loginType = kv.getString(KEY_LOGIN_TYPE);
        userName = kv.getString(KEY_UNAME);
        avatar = kv.getString(KEY_AVATAR);

        // Taken once for each UserSession; every token and Ttuid query goes through this object.
        bdAccount = g.a(App.context());
    }

    public boolean isSyncNewAccount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17344);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return kv.getBool(KEY_SYNC_NEW_ACCOUNT);
    }

    public void setSyncNewAccount() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17335).isSupported) {
            return;
        }
        // Only ever sets the flag to true; this class has no setter for false.
        kv.put(KEY_SYNC_NEW_ACCOUNT, true);
    }

    //bcy uid
    public String getUid() {
        return bcyUid;
    }

    public long getUidLong() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17343);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        // Returns 0 when the uid is null, empty or not a number. For example "" and "12a" both
        // give 0, while "42" gives 42.
        try {
            return Long.parseLong(bcyUid);
        } catch (Exception e) {
            return 0;
        }
    }

    //bdAccount uid
    public String getTtuid() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17337);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The String form of the same value that getTtuidLong returns.
        return String.valueOf(bdAccount.e());
    }

    public long getTtuidLong() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17341);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        return bdAccount.e();
    }

    public void setBcyUid(String uid) {
        if (PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 17338).isSupported) {
            return;
        }
        // The uid goes only to shared preferences, not to kv. The constructor reads kv first, so a
        // uid already in kv is the one loaded after a restart.
        bcyUid = uid;
        SPHelper.putString(App.context(), KEY_UID, uid);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        if (PatchProxy.proxy(new Object[]{userName}, this, changeQuickRedirect, false, 17336).isSupported) {
            return;
        }
        this.userName = userName;
        kv.put(KEY_UNAME, userName);
    }

    public String getToken() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17339);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Not the kv token: setToken and getTokenOld use kv, while this reads the account object.
        return bdAccount.c();
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        if (PatchProxy.proxy(new Object[]{avatar}, this, changeQuickRedirect, false, 17342).isSupported) {
            return;
        }
        this.avatar = avatar;
        kv.put(KEY_AVATAR, avatar);
    }

    public boolean getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        if (PatchProxy.proxy(new Object[]{bindPhone ? new Byte((byte) 1) : new Byte((byte) 0)}, this, changeQuickRedirect, false, 17340).isSupported) {
            return;
        }
        this.bindPhone = bindPhone;
        kv.put(KEY_BIND_PHONE, bindPhone);
    }

    public void setLoginType(String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 17333).isSupported) {
            return;
        }
        loginType = type;
        kv.put(KEY_LOGIN_TYPE, type);
    }

    public String getLoginType() {
        return loginType;
    }


    public h getBdAccount() {
        return bdAccount;
    }


    //以下返回历史遗留uid对应的值
    @Deprecated
    public String getUidOld() {
        return kv.getString(KEY_UID);
    }

    @Deprecated
    public long getUidLongOld() {
        // Works like getUidLong but parses the kv value, so null, empty or non-numeric text gives
        // 0.
        try {
            return Long.parseLong(kv.getString(KEY_UID));
        } catch (Exception e) {
            return 0;
        }
    }
    @Deprecated
    public String getUserNameOld() {
        return kv.getString(KEY_UNAME);
    }

    @Deprecated
    public String getTokenOld() {
        return kv.getString(KEY_TOKEN);
    }

    /** Keeps a refreshed token in the store that getTokenOld reads. */
    public void setToken(String token) {
        kv.put(KEY_TOKEN, token);
    }

    @Deprecated
    public String getAvatarOld() {
        return kv.getString(KEY_AVATAR);
    }

    //perform clear action for each session state
    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17334).isSupported) {
            return;
        }
        bcyUid = "";
        userName = "";
        avatar = "";
        loginType = "";
        bindPhone = false;
        // The shared-preferences uid is removed as well. Otherwise the constructor, finding no uid
        // in kv, would read the old uid back from there.
        kv.clear();
        //sharedPreference
        SPHelper.remove(App.context(), KEY_UID);
    }
}
