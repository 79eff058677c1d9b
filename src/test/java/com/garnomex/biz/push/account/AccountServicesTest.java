package com.garnomex.biz.push.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The keep-alive account services, created and bound as the system binds them: the authenticator service hands out
 * its authenticator's binder, and every sync service instance of the process hands out the one shared adapter's.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServicesTest {

    @Test
    public void bothServicesAnswerABindWithTheirBinders() {
        Intent authenticate = new Intent("android.accounts.AccountAuthenticator");
        assertNotNull(Robolectric.buildService(AuthenticatorService.class, authenticate).create().get().onBind(authenticate));

        Intent sync = new Intent("android.content.SyncAdapter");
        IBinder first = Robolectric.buildService(AccountSyncService.class, sync).create().get().onBind(sync);
        IBinder second = Robolectric.buildService(AccountSyncService.class, sync).create().get().onBind(sync);
        assertNotNull(first);
        assertSame(first, second);
    }
}
