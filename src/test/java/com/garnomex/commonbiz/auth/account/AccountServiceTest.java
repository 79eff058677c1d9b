package com.garnomex.commonbiz.auth.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.bytedance.sdk.account.a.a.a_2;
import com.bytedance.sdk.account.a.a.i;
import com.bytedance.sdk.account.platform.a.b;
import com.bytedance.sdk.account.platform.a.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account service as the sign-in screens use it: a third-party sign-in with a platform token and a one-key
 * sign-in both end in the caller's failure answer (no account server, no carrier), unchanged by the service.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

    @Test
    public void signInAttemptsReachTheCallersFailurePath() {
        Context context = RuntimeEnvironment.getApplication();
        AccountService service = AccountService.Factory.createAccountService(context);

        i[] answer = new i[1];
        service.loginByEmail("appId", "douyin", "token", 0L, null, new a_2<i>() {
            @Override
            public void a(i response) {
                answer[0] = response;
            }
        });
        assertNull(answer[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(answer[0]);
        assertEquals(-1, answer[0].f);

        d[] error = new d[1];
        service.setPlatform(new b() {
            @Override
            public void b(Bundle result) {
            }

            @Override
            public void b(d failure) {
                error[0] = failure;
            }
        });
        assertNotNull(error[0]);
        assertNotNull(error[0].d);
        service.logout();
    }
}
