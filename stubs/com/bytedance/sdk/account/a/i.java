// Stand-in for the vendor account SDK (not served by any registry): its account API, with the requests the app
// makes. A sign-in service, so a plain one: the login screens' requests ask the account server that the app's
// network setting names (com.bytedance.sdk.account.f.AccountServer); every other request answers its callback
// with a failure.
package com.bytedance.sdk.account.a;

import com.bytedance.sdk.account.a.a.a_2;
import com.bytedance.sdk.account.a.a.d;
import com.bytedance.sdk.account.a.b.af;
import com.bytedance.sdk.account.a.b.ao;
import com.bytedance.sdk.account.a.b.l;
import com.bytedance.sdk.account.a.b.n;
import com.bytedance.sdk.account.a.b.q;
import com.bytedance.sdk.account.a.b.x;
import com.bytedance.sdk.account.i.b.a.aa;
import com.bytedance.sdk.account.i.b.a.s;
import com.bytedance.sdk.account.i.b.a.u;
import com.bytedance.sdk.account.i.b.a.v;

import java.util.Map;

public interface i {
    void a(String logoutScene, Map<String, String> extra, a_2<d> callback);

    void a(String mobile, String code, String profileKey, String description, Map<String, String> extra,
           com.bytedance.sdk.account.i.b.a.a_2 callback);

    void a(String mobile, String code, String userName, String password, Map<String, String> extra,
           com.bytedance.sdk.account.i.b.a.c callback);

    void a(String mobile, String ticket, int type, v callback);

    void a(String mobile, String password, String extra, com.bytedance.sdk.account.i.b.a.j callback);

    void a(String email, String password, String source, com.bytedance.sdk.account.i.b.a.f callback);

    void a(String code, String password, String description, com.bytedance.sdk.account.i.b.a.d callback);

    void a(String mobile, String code, String extUid, com.bytedance.sdk.account.i.b.a.o callback);

    void a(String email, String password, String phone, q callback);

    void a(boolean enabled, l callback);

    void b(String phone, String smsCode, String password, ao callback);

    void a(String mobile, String code, String password, String userName, u callback);

    void a(String platformId, String platformUserId, String token, String extUid, n callback);

    void a(String platformId, String platformUserId, String extUid, String token, af callback);

    void a(String mobile, int screenHeight, int userId, String requestKey, int usage, int loginType,
           String callbackKey, String password, Map<?, ?> extra, v callback);

    void a(String mobile, int type, boolean flag, aa callback);

    void a(int type, String value, x callback);

    void a(String mobile, int type, Map<String, String> extra, v callback);

    void a(String mobile, String openId, String bindId, int type, v callback);

    void a(String mobile, String code, String openId, int type, com.bytedance.sdk.account.i.b.a.b callback);

    void a(int type, s callback);

    // The older request forms the legacy account screens use (answers of the older type, com.bytedance.sdk.account.a.a.e).
    void a(String mobile, String ticket, int type, com.bytedance.sdk.account.f.b.a.x callback);

    void a(String mobile, String code, String ticket, com.bytedance.sdk.account.f.b.a.r callback);

    void a(String mobile, String code, String ticket, com.bytedance.sdk.account.f.b.a.c callback);

    void a(String mobile, String code, String ticket, int unbindExist, com.bytedance.sdk.account.f.b.a.b callback);

    void a(String mobile, String code, String password, String ticket, com.bytedance.sdk.account.f.b.a.w callback);

    void a(String code, String password, String ticket, com.bytedance.sdk.account.f.b.a.d callback);

    // The forms the phone-switch screens use (answers of the form com.bytedance.sdk.account.a.a.g); a() is this API,
    // as the newest of them reaches it.
    i a();

    void a(String mobile, String oldMobile, String captcha, int type, com.bytedance.sdk.account.f.b.a.y callback);

    // The older phone-switch form (SwitchBindPhoneActivity): the code is sent to the new number, answered as an SMS code.
    void a(String mobile, String oldMobile, String captcha, int type, com.bytedance.sdk.account.f.b.a.x callback);

    // The older account-links screen's third-party requests: bind with a platform's token (a) or code (b), unbind.
    void a(String appId, String platform, String token, long expires, Map<?, ?> extra, com.ss.android.b.d callback);

    void b(String appId, String platform, String code, long expires, Map<?, ?> extra, com.ss.android.b.d callback);

    <T extends com.bytedance.sdk.account.a.a.c> void a(String platform, a_2<T> callback);

    void a(String mobile, int type, Map<String, String> extra, com.bytedance.sdk.account.g.b.a.w callback);

    void a(String mobile, String captcha, int type, com.bytedance.sdk.account.g.b.a.w callback);

    void a(String mobile, int screenHeight, int userId, String ticket, int usage, int loginType, String callbackKey,
           String password, Map<String, String> extra, com.bytedance.sdk.account.g.b.a.w callback);

    void a(String code, int type, boolean flag, com.bytedance.sdk.account.g.b.a.ab callback);

    void a(String mobile, String code, String captcha, String ticket, com.bytedance.sdk.account.g.b.a.c callback);

    void a(String email, String password, String ticket, com.bytedance.sdk.account.g.b.a.e callback);

    void a(String mobile, String password, String ticket, com.bytedance.sdk.account.g.b.a.f callback);

    void a(String mobile, String ticket, int type, com.bytedance.sdk.account.g.b.a.k callback);
}
