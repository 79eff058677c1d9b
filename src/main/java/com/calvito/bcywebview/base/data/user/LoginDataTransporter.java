/*
 * Moves a saved login from the UserDao database into the KV store "login_user". It then asks the
 * user API for that user's detail so the avatar is stored there too. A flag in the default KV
 * store marks the move as done, and later calls return early. The avatar is written later, in a
 * network callback, after the flag is already set.
 */
package com.calvito.bcywebview.base.data.user;

import android.content.Context;
import android.text.TextUtils;

import com.calvito.bcywebview.api.BCYUserApi;
import com.garnomex.commonbiz.model.LoginUser;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.monitor.BcyExceptionMonitor;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import de.greenrobot.daoexample.dao.UserDao;

import java.util.List;

public class LoginDataTransporter {
    public static ChangeQuickRedirect changeQuickRedirect;

    // Copies the first stored login user from the database into KV storage, once.
    public static void transportLoginData(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 58).isSupported) {
            return;
        }
        // The store is opened before the flag check because the callback below captures it and
        // writes the avatar into it.
        final KV withID = KV.withID("login_user");
        if (KV.defaultKV().getBool("login_user_transported")) {
            return;
        }
        List<LoginUser> loadAllUsers = new UserDao(context).loadAllUsers();
        // With no saved users nothing is copied, but the flag below is still set, so the move is
        // not tried again.
        if (!(loadAllUsers == null || loadAllUsers.isEmpty())) {
            LoginUser loginUser = loadAllUsers.get(0);
            // The puts short-circuit, so after the first failed write the remaining fields are
            // skipped and one failure message is sent.
            if (!withID.put("token", loginUser.getToken()) || !withID.put("uid", loginUser.getUid()) || !withID.put("uname", loginUser.getUname())) {
                com.bytedance.article.common.monitor.stack.b.a("transport kv failed!");
            }
            BCYUserApi bCYUserApi = BCYCaller.getService(BCYUserApi.class);
            if (bCYUserApi != null) {
                SimpleParamsRequest addParams = SimpleParamsRequest.create().addParams("uid", Long.valueOf(loginUser.getUidLong())).addParams("face", "f");
                // The token is read back from the store rather than from loginUser, so session_key
                // is sent only when a non-empty token was stored.
                String string = withID.getString("token");
                if (!TextUtils.isEmpty(string)) {
                    addParams.addParams("session_key", string);
                }
                BCYDataCallback bCYDataCallback = new BCYDataCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onDataResult(Object obj) {
                        saveAvatar((UserDetail) obj);
                    }

                    public void saveAvatar(UserDetail userDetail) {
                        if (PatchProxy.proxy(new Object[]{userDetail}, this, changeQuickRedirect, false, 57).isSupported) {
                            return;
                        }
                        withID.put("avatar", userDetail.getAvatar());
                    }
                };
                // The request runs without waiting, so this method returns before the avatar is
                // saved.
                BCYCaller.call(bCYUserApi.getDetail(addParams), bCYDataCallback);
            }
        }
        // This is set whether or not the copy or the detail request succeeded.
        KV.defaultKV().put("login_user_transported", Boolean.valueOf(true));
        BcyExceptionMonitor.ensureNotReachHere("transport_user_data_to_mmkv");
    }
}
