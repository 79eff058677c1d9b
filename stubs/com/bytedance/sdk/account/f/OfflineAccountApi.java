// Stand-in for the vendor account SDK (not served by any registry): what its account and third-party account
// APIs answer. A sign-in service, so a plain one: the sign-in requests of the login screens (send an SMS code,
// sign in with phone and code or phone and password, sign out) ask the account server (AccountServer) and answer
// with what it says, or with a failure (code ERROR, message MESSAGE) when it does not answer; every other request
// answers its callback with that failure. Answers arrive on the main thread, as the SDK's answers do.
package com.bytedance.sdk.account.f;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.account.a.a.ResponseCallback;
import com.bytedance.sdk.account.a.a.a_2;
import com.bytedance.sdk.account.a.a.b;
import com.bytedance.sdk.account.a.a.d;
import com.bytedance.sdk.account.a.a.f;
import com.bytedance.sdk.account.a.a.i;
import com.bytedance.sdk.account.a.a.j;
import com.bytedance.sdk.account.a.b.af;
import com.bytedance.sdk.account.a.b.ao;
import com.bytedance.sdk.account.a.b.l;
import com.bytedance.sdk.account.a.b.n;
import com.bytedance.sdk.account.a.b.q;
import com.bytedance.sdk.account.a.b.x;
import com.bytedance.sdk.account.a.d.k;
import com.bytedance.sdk.account.a.d.m;
import com.bytedance.sdk.account.i.a.t;
import com.bytedance.sdk.account.i.a.w;
import com.bytedance.sdk.account.i.b.a.aa;
import com.bytedance.sdk.account.i.b.a.c;
import com.bytedance.sdk.account.i.b.a.o;
import com.bytedance.sdk.account.i.b.a.s;
import com.bytedance.sdk.account.i.b.a.u;
import com.bytedance.sdk.account.i.b.a.v;
import com.ss.android.account.g;

import java.util.Map;

class OfflineAccountApi implements com.bytedance.sdk.account.a.i, com.bytedance.sdk.account.a.m {
    static final int ERROR = -1;
    static final String MESSAGE = "The account service is not available";

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static <T extends b> T failed(T response) {
        response.f = ERROR;
        response.h = MESSAGE;
        return response;
    }

    private static <T extends b> void fail(final ResponseCallback<T> callback, final T response) {
        if (callback != null) {
            post(() -> callback.a(failed(response), ERROR));
        }
    }

    private static <T extends b> void fail(final a_2<T> callback, final T response) {
        if (callback != null) {
            post(() -> callback.a(failed(response)));
        }
    }

    private static <T> f<T> with(T data) {
        return new f<>(data);
    }

    private static f<w> sms() {
        return with(new w(ERROR, MESSAGE));
    }

    /** Hands the server's answer to the callback: success with its data, else the error code and message. */
    private static <T extends b> void answer(ResponseCallback<T> callback, T response, AccountServer.Answer answer) {
        if (callback == null) {
            return;
        }
        response.c = answer.ok();
        response.f = answer.code;
        response.h = answer.ok() ? null : answer.message;
        if (answer.ok()) {
            callback.a(response);
        } else {
            callback.a(response, answer.code);
        }
    }

    private static void sendCode(Map<String, Object> form, v callback) {
        AccountServer.ask(AccountServer.SMS, form, answer -> {
            w data = new w(answer.code, answer.ok() ? null : answer.message);
            data.h = answer.data.optInt("countdown", 60);
            answer(callback, with(data), answer);
        });
    }

    @Override
    public void a(String logoutScene, Map<String, String> extra, a_2<d> callback) {
        AccountServer.signOut(logoutScene, answer -> {
            if (callback != null) {
                d response = new d();
                response.f = answer.code;
                response.i = answer.ok() ? null : answer.message;
                callback.a(response);
            }
        });
    }

    @Override
    public void a(String mobile, String code, String profileKey, String description, Map<String, String> extra,
                  com.bytedance.sdk.account.i.b.a.a_2 callback) {
        fail(callback, with(new com.bytedance.sdk.account.i.a.a_2()));
    }

    @Override
    public void a(String mobile, String code, String userName, String password, Map<String, String> extra,
                  c callback) {
        fail(callback, with(new com.bytedance.sdk.account.i.a.c()));
    }

    @Override
    public void a(String mobile, String ticket, int type, v callback) {
        sendCode(AccountServer.form("mobile", mobile, "ticket", ticket, "type", type), callback);
    }

    @Override
    public void a(String mobile, String password, String extra, com.bytedance.sdk.account.i.b.a.j callback) {
        AccountServer.signIn(AccountServer.PASSWORD_LOGIN, AccountServer.form("mobile", mobile, "password", password,
                "ticket", extra), answer -> {
            com.bytedance.sdk.account.i.a.k data = new com.bytedance.sdk.account.i.a.k(answer.ok() ? answer.user() : null);
            data.k = answer.ok() ? null : answer.message;
            answer(callback, with(data), answer);
        });
    }

    @Override
    public void a(String email, String password, String source, com.bytedance.sdk.account.i.b.a.f callback) {
        fail(callback, with(new com.bytedance.sdk.account.i.a.f()));
    }

    @Override
    public void a(String code, String password, String description, com.bytedance.sdk.account.i.b.a.d callback) {
        fail(callback, with(new com.bytedance.sdk.account.i.a.d()));
    }

    @Override
    public void a(String mobile, String code, String extUid, o callback) {
        AccountServer.signIn(AccountServer.SMS_LOGIN, AccountServer.form("mobile", mobile, "code", code, "ticket", extUid),
                answer -> answer(callback, with(new com.bytedance.sdk.account.i.a.s(answer.ok() ? answer.user() : null)),
                        answer));
    }

    @Override
    public void a(String email, String password, String phone, q callback) {
        fail(callback, new com.bytedance.sdk.account.a.d.p());
    }

    @Override
    public void a(boolean enabled, l callback) {
        fail(callback, new k());
    }

    @Override
    public void b(String phone, String smsCode, String password, ao callback) {
        fail(callback, new com.bytedance.sdk.account.a.d.aw());
    }

    @Override
    public void a(String mobile, String code, String password, String userName, u callback) {
        fail(callback, with(new com.bytedance.sdk.account.i.a.v()));
    }

    @Override
    public void a(String platformId, String platformUserId, String token, String extUid, n callback) {
        fail(callback, new m());
    }

    @Override
    public void a(String platformId, String platformUserId, String extUid, String token, af callback) {
        fail(callback, new com.bytedance.sdk.account.a.d.al());
    }

    @Override
    public void a(String mobile, int screenHeight, int userId, String requestKey, int usage, int loginType,
                  String callbackKey, String password, Map<?, ?> extra, v callback) {
        fail(callback, sms());
    }

    @Override
    public void a(String mobile, int type, boolean flag, aa callback) {
        fail(callback, new j());
    }

    @Override
    public void a(int type, String value, x callback) {
        fail(callback, new com.bytedance.sdk.account.a.d.ab());
    }

    @Override
    public void a(String mobile, int type, Map<String, String> extra, v callback) {
        Map<String, Object> form = AccountServer.form("mobile", mobile, "type", type);
        if (extra != null) {
            form.putAll(extra);
        }
        sendCode(form, callback);
    }

    @Override
    public void a(String mobile, String openId, String bindId, int type, v callback) {
        fail(callback, sms());
    }

    @Override
    public void a(String mobile, String code, String openId, int type, com.bytedance.sdk.account.i.b.a.b callback) {
        fail(callback, with(new com.bytedance.sdk.account.i.a.b()));
    }

    @Override
    public void a(int type, s callback) {
        fail(callback, with(new t(null, MESSAGE)));
    }

    @Override
    public void a(String appId, String platform, String code, long expires, Map<?, ?> extra, a_2<i> callback) {
        fail(callback, new i());
    }

    @Override
    public void b(String appId, String platform, String token, long expires, Map<?, ?> extra, a_2<i> callback) {
        fail(callback, new i());
    }

    @Override
    public void c(String appId, String platform, String code, long expires, Map<?, ?> extra, a_2<i> callback) {
        fail(callback, new i());
    }

    @Override
    public void d(String appId, String platform, String code, long expires, Map<?, ?> extra, a_2<i> callback) {
        fail(callback, new i());
    }

    @Override
    public void e(String appId, String platform, String token, long expires, Map<?, ?> extra, a_2<i> callback) {
        fail(callback, new i());
    }

    @Override
    public void a(String appId, String platform, String code, long expires, Map<?, ?> extra, g callback) {
        fail(callback, new i());
    }

    @Override
    public void b(String appId, String platform, String token, long expires, Map<?, ?> extra, g callback) {
        fail(callback, new i());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends com.bytedance.sdk.account.a.a.c> void a(String platform, a_2<T> callback) {
        b answer = failed(new b());
        answer.d = MESSAGE;
        fail((a_2<b>) (a_2<?>) callback, answer);
    }

    @Override
    public void a(String appId, String platform, String token, long expires, Map<?, ?> extra, com.ss.android.b.d callback) {
        post(() -> callback.a(new com.bytedance.sdk.account.a.a.g<>(null, MESSAGE)));
    }

    @Override
    public void b(String appId, String platform, String code, long expires, Map<?, ?> extra, com.ss.android.b.d callback) {
        post(() -> callback.a(new com.bytedance.sdk.account.a.a.g<>(null, MESSAGE)));
    }

    @Override
    public void a(String appId, String platform, String token, long expires, String extra, Map<?, ?> extraInfo,
                  a_2<i> callback) {
        fail(callback, new i());
    }

    private static <T> void failOlder(final Older<T> callback, final T data) {
        if (callback != null) {
            post(() -> callback.answer(new com.bytedance.sdk.account.a.a.e<>(data)));
        }
    }

    /** Hands a failed answer of the older form to its callback's error branch. */
    private interface Older<T> {
        void answer(com.bytedance.sdk.account.a.a.e<T> response);
    }

    @Override
    public void a(String mobile, String ticket, int type, com.bytedance.sdk.account.f.b.a.x callback) {
        com.bytedance.sdk.account.f.a.z data = new com.bytedance.sdk.account.f.a.z();
        data.i = MESSAGE;
        failOlder(response -> callback.a(response, ERROR), data);
    }

    @Override
    public void a(String mobile, String code, String ticket, com.bytedance.sdk.account.f.b.a.r callback) {
        com.bytedance.sdk.account.f.a.v data = new com.bytedance.sdk.account.f.a.v();
        data.i = MESSAGE;
        failOlder(response -> callback.a(response, ERROR), data);
    }

    @Override
    public void a(String mobile, String code, String ticket, com.bytedance.sdk.account.f.b.a.c callback) {
        com.bytedance.sdk.account.f.a.c data = new com.bytedance.sdk.account.f.a.c();
        data.i = MESSAGE;
        post(() -> callback.a((com.bytedance.sdk.account.a.a.e<com.bytedance.sdk.account.f.a.c>) switchAnswer(data), ERROR));
    }

    @Override
    public void a(String mobile, String code, String ticket, int unbindExist, com.bytedance.sdk.account.f.b.a.b callback) {
        com.bytedance.sdk.account.f.a.b data = new com.bytedance.sdk.account.f.a.b();
        data.i = MESSAGE;
        failOlder(response -> callback.a(response, ERROR), data);
    }

    @Override
    public void a(String mobile, String code, String password, String ticket, com.bytedance.sdk.account.f.b.a.w callback) {
        com.bytedance.sdk.account.f.a.y data = new com.bytedance.sdk.account.f.a.y();
        data.i = MESSAGE;
        failOlder(response -> callback.a(response, ERROR), data);
    }

    @Override
    public void a(String code, String password, String ticket, com.bytedance.sdk.account.f.b.a.d callback) {
        com.bytedance.sdk.account.f.a.d data = new com.bytedance.sdk.account.f.a.d();
        data.i = MESSAGE;
        failOlder(response -> callback.a(response, ERROR), data);
    }

    @Override
    public com.bytedance.sdk.account.a.i a() {
        return this;
    }

    private static com.bytedance.sdk.account.g.a.aa smsData() {
        com.bytedance.sdk.account.g.a.aa data = new com.bytedance.sdk.account.g.a.aa();
        data.j = MESSAGE;
        return data;
    }

    private static <T> com.bytedance.sdk.account.a.a.g<T> switchAnswer(T data) {
        return new com.bytedance.sdk.account.a.a.g<>(data, MESSAGE);
    }

    @Override
    public void a(String mobile, String oldMobile, String captcha, int type, com.bytedance.sdk.account.f.b.a.y callback) {
        com.bytedance.sdk.account.f.a.aa data = new com.bytedance.sdk.account.f.a.aa();
        data.i = MESSAGE;
        post(() -> callback.a(switchAnswer(data), ERROR));
    }

    @Override
    public void a(String mobile, String oldMobile, String captcha, int type, com.bytedance.sdk.account.f.b.a.x callback) {
        com.bytedance.sdk.account.f.a.z data = new com.bytedance.sdk.account.f.a.z();
        data.i = MESSAGE;
        failOlder(response -> callback.a(response, ERROR), data);
    }

    @Override
    public void a(String mobile, int type, Map<String, String> extra, com.bytedance.sdk.account.g.b.a.w callback) {
        post(() -> callback.a(switchAnswer(smsData()), ERROR));
    }

    @Override
    public void a(String mobile, String captcha, int type, com.bytedance.sdk.account.g.b.a.w callback) {
        post(() -> callback.a(switchAnswer(smsData()), ERROR));
    }

    @Override
    public void a(String mobile, int screenHeight, int userId, String ticket, int usage, int loginType, String callbackKey,
                  String password, Map<String, String> extra, com.bytedance.sdk.account.g.b.a.w callback) {
        post(() -> callback.a(switchAnswer(smsData()), ERROR));
    }

    @Override
    public void a(String code, int type, boolean flag, com.bytedance.sdk.account.g.b.a.ab callback) {
        j response = failed(new j());
        response.g = MESSAGE;
        post(() -> callback.a(response, ERROR));
    }

    @Override
    public void a(String mobile, String code, String captcha, String ticket, com.bytedance.sdk.account.g.b.a.c callback) {
        post(() -> callback.a(switchAnswer(new com.bytedance.sdk.account.g.a.c()), ERROR));
    }

    private static <T> com.bytedance.sdk.account.a.a.d<T> failedAnswer(T data) {
        com.bytedance.sdk.account.a.a.d<T> response = new com.bytedance.sdk.account.a.a.d<>();
        response.f = ERROR;
        response.i = MESSAGE;
        response.d = MESSAGE;
        response.C = data;
        return response;
    }

    @Override
    public void a(String email, String password, String ticket, com.bytedance.sdk.account.g.b.a.e callback) {
        post(() -> callback.a(failedAnswer(new com.bytedance.sdk.account.g.a.e(null)), ERROR));
    }

    @Override
    public void a(String mobile, String password, String ticket, com.bytedance.sdk.account.g.b.a.f callback) {
        post(() -> callback.a(failedAnswer(new com.bytedance.sdk.account.g.a.g(null, MESSAGE)), ERROR));
    }

    @Override
    public void a(String mobile, String ticket, int type, com.bytedance.sdk.account.g.b.a.k callback) {
        com.bytedance.sdk.account.g.a.m data = new com.bytedance.sdk.account.g.a.m();
        data.g = MESSAGE;
        post(() -> callback.a(failedAnswer(data), ERROR));
    }
}
