/*
 * Keeps the app's single login state holder. It exchanges a server access token for the app's own
 * login, writes the returned profile into the shared UserSession, and tears that session down
 * again on logout. getInstance creates one SessionManager on first use, and getUserSession creates
 * one UserSession lazily, so every caller reads and writes the same session fields. Login and
 * logout both finish in callbacks, where session updates, caller callbacks, event-bus posts and
 * monitor reports happen in a fixed order. Most methods first ask PatchProxy, and when it reports
 * the call as supported they return its result instead of running their own body.
 */
package com.garnomex.commonbiz.auth.session;

import android.content.Context;
import android.text.TextUtils;

import com.garnomex.commonbiz.auth.cookie.CookieSync;
import com.garnomex.commonbiz.auth.model.AuthCredential;
import com.garnomex.commonbiz.auth.model.AuthMarker;
import com.garnomex.commonbiz.auth.monitor.LoginMonitor;
import com.garnomex.commonbiz.auth.net.LoginApiHelper;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.monitor.MonitorBase;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.f.g;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;

public class SessionManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "SessionManager";

    public static final String KEY_BIND_PHONE = "bind_phone";

    private UserSession userSession;

    /**
     * App id given to the QQ SDK instance that logout uses to end the QQ login as well.
     */
    private final String QQ_LOGIN_APP_ID = "YOUR_QQ_APP_ID";

    private SessionManager() {

    }
    private static SessionManager sInst = null;

    public static SessionManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 17331);
        if (proxyResult.isSupported) {
            return (SessionManager) proxyResult.result;
        }
        // The unlocked test skips the lock once the instance exists. The second test inside the
        // lock stops two racing threads from each creating an instance.
        if (sInst == null) {
            synchronized (SessionManager.class) {
                if (sInst == null) {
                    sInst = new SessionManager();
                }
            }
        }
        return sInst;
    }

    /**
     * 调用登录服务，使用服务端AccessToken交换BCY登录态
     * @param accessToken 服务端AccessToken
     * @param sourcePlatform 平台类型标示
     * @param bindPhone 是否绑定过手机号
     * @param bdToken bd-login的凭证
     */
    public void loginToBcy(final String accessToken, final String sourcePlatform,
                           final boolean bindPhone, final String bdToken, final UserInfoCallback callback) {

        if (PatchProxy.proxy(new Object[]{accessToken, sourcePlatform, bindPhone ? new Byte((byte) 1) : new Byte((byte) 0), bdToken, callback}, this, changeQuickRedirect, false, 17325).isSupported) {
            return;
        }
        // The access token goes out as the session_key parameter. bdToken is not sent; it is only
        // carried into the AuthCredential event below.
        LoginApiHelper.login2(accessToken, new BCYDataCallback<LoginUserInfo>() {
            @Override
            public void onDataResult(LoginUserInfo data) {
                onLoginSuccess(data);
            }

            // Fields are written to the session before callback.onUserInfoLoaded, so code run from
            // that callback already sees the new uid, name, avatar, login type and phone flag.
            // Each setter also persists its value.
            public void onLoginSuccess(LoginUserInfo data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 17317).isSupported) {
                    return;
                }
                final UserSession session = getUserSession();
                session.setBcyUid(data.getUserId());
                session.setUserName(data.getUserName());
                session.setAvatar(data.getAvatar());
                session.setLoginType(sourcePlatform);
                session.setBindPhone(bindPhone);
                callback.onUserInfoLoaded(data);

                // After the caller has been told, success is reported, an AuthCredential holding
                // both tokens is posted on the default event bus, and a login_user_status event
                // records the login type just stored.
                LoginMonitor.reportLoginSuccess(sourcePlatform);

                // 发送事件通知
                EventBus.getDefault().post(new AuthCredential(accessToken, bdToken));

                // 上报数据
                EventLogger.log(Event.create("login_user_status")
                        .addParams("is_login_in", "1")
                        .addParams("login_type", session.getLoginType())
                );

                // The tag passed at the end is "login_" plus sourcePlatform, for example
                // "login_qq" for a platform value of "qq".
                com.bytedance.mobsec.metasec.ml.b sdk = com.bytedance.mobsec.metasec.ml.c.a(String.valueOf(App.getAppId()));
                sdk.e(com.ss.android.token.f.g());
                sdk.a("login_" + sourcePlatform);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 17318).isSupported) {
                    return;
                }
                // On failure the session is left untouched, and the caller gets only onComplete,
                // not onUserInfoLoaded. The monitor receives the error status, the platform and
                // the message.
                callback.onComplete();
                LoginMonitor.reportLoginFail(error.status, sourcePlatform, error.message, 0);
            }
        });
    }

    /**
     * 判断是否已经登录
     * @return 是否登录
     */
    public boolean isLogin() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17330);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Login state comes from the account object held by the session, not from the uid or
        // profile fields that this class writes.
        return getUserSession().getBdAccount().d();
    }

    /**
     * 判断是否登录
     * @deprecated 旧版登录状态拦截，现用{@link #isLogin()}
     */
    @Deprecated
    public boolean isLoginOld() {
        // Checks only that getToken is non-empty. getToken reads the account object, not the token
        // saved by updateToken.
        return !TextUtils.isEmpty(getUserSession().getToken());
    }

    public UserSession getUserSession() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17332);
        if (proxyResult.isSupported) {
            return (UserSession) proxyResult.result;
        }
        // Created on first use. The UserSession constructor reads the stored profile, so this
        // first call also loads it.
        if (userSession == null) {
            userSession = new UserSession();
        }
        return userSession;
    }

    public void logout(SessionCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 17327).isSupported) {
            return;
        }
        // Default logout reason, passed through to the logout request.
        logout("user_logout", callback);
    }

    public void logout(String message, final SessionCallback callback) {
        if (PatchProxy.proxy(new Object[]{message, callback}, this, changeQuickRedirect, false, 17324).isSupported) {
            return;
        }

        // When not logged in, the failure callback runs at once and no logout request is made. The
        // callback may be null on every path.
        if (!isLogin()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.d> bdCallback = new com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.d>() {
            @Override
            public void a(com.bytedance.sdk.account.a.a.d data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 17319).isSupported) {
                    return;
                }
                // The steps run in this order: onRequest, then the session fields and store, the
                // cookies, the QQ login, and the AuthMarker event. If a step throws, the steps
                // before it stay done, and onFailure runs after onRequest has already run.
                try {
                    if(callback != null) {
                        callback.onRequest();
                    }
                    getUserSession().clear();
                    CookieSync.clearCookies();
                    //清除QQ登录态
                    Tencent.createInstance(QQ_LOGIN_APP_ID, App.context()).logout(App.context());
                    //发送事件通知
                    EventBus.getDefault().post(new AuthMarker());

                    // A null result skips only the monitor report; the local cleanup above has
                    // already happened.
                    if (data != null) {
                        LoginMonitor.reportLogoutResult(data.f, data.i);
                    }

                } catch (Exception e) {
                    // The failure is reported with a status that MonitorBase builds from a fixed
                    // flag, together with the exception message.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                    LoginMonitor.reportLogoutResult(MonitorBase.getStatusWithFlag(0, 200000000), e.getMessage());
                }
            }
        };
        // Sends the logout with the given message. Nothing local is cleared here; clearing happens
        // only inside bdCallback.
        g.b(App.context()).a(message, null, bdCallback);
    }

    public void resetLoginStates(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 17321).isSupported) {
            return;
        }
        // Only forwards to the listener registered on SessionManager2. It clears nothing itself
        // and does nothing when no listener is set.
        SessionListener listener = SessionManager2.INSTANCE.getListener();
        if (listener != null) {
            listener.onLogout(context);
        }
    }


    public boolean isSelf(String targetUid){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{targetUid}, this, changeQuickRedirect, false, 17320);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A matching uid counts only while logged in, so a logged-out user whose stored uid equals
        // targetUid is not self.
        return isLogin() && TextUtils.equals(targetUid, getUserSession().getUid());
    }

    /** Stores the token that the refresh service got back for the signed-in user. */
    public void updateToken(String token) {
        // Writes to the kv token key through UserSession.setToken. getToken and isLogin do not
        // read that key.
        getUserSession().setToken(token);
    }

    /** The same check, in the form the older screens call it (with their context). */
    public boolean isBindPhone(Context context) {
        // context is ignored, so the result is always the same as isBindPhone().
        return isBindPhone();
    }

    public boolean isBindPhone() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17328);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // True when either a per-user flag in shared preferences or the session's own flag is set.
        // The preference key is bind_phone followed by the uid, so uid 12345 gives
        // bind_phone12345.
        return SPHelper.getBoolean(App.context(), KEY_BIND_PHONE + getUserSession().getUid(), false)
                || getInstance().getUserSession().getBindPhone();
    }

    public void updateUserName(String userName) {
        if (PatchProxy.proxy(new Object[]{userName}, this, changeQuickRedirect, false, 17326).isSupported) {
            return;
        }
        getUserSession().setUserName(userName);
    }

    public void updateAvatar(String imageUrl) {
        if (PatchProxy.proxy(new Object[]{imageUrl}, this, changeQuickRedirect, false, 17329).isSupported) {
            return;
        }
        getUserSession().setAvatar(imageUrl);
    }

    public void updateBindPhone(boolean isBind) {
        if (PatchProxy.proxy(new Object[]{isBind ? new Byte((byte) 1) : new Byte((byte) 0)}, this, changeQuickRedirect, false, 17323).isSupported) {
            return;
        }
        getUserSession().setBindPhone(isBind);
    }

    /**
     * Debug output only: it writes the login state, uid, name and token presence to the log.
     */
    public void log() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17322).isSupported) {
            return;
        }
        Logger.d(TAG,"isLogin = " + isLogin());
        Logger.d(TAG,"bcyUid = " + getUserSession().getUid());
        Logger.d(TAG,"userName = " + getUserSession().getUserName());
        // only whether a token exists is logged, never its value
        Logger.d(TAG,"hasToken = " + !TextUtils.isEmpty(getUserSession().getToken()));
    }
}
