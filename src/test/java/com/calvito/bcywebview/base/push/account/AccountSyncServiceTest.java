package com.calvito.bcywebview.base.push.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The account services the system binds to keep the process alive: each hands out the binder of
 * its authenticator or sync adapter, and every sync service instance shares one adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncServiceTest {

    @Test
    public void servicesHandOutTheirBinders() {
        IBinder auth = Robolectric.buildService(AuthenticatorService.class).create().get()
                .onBind(new Intent("android.accounts.AccountAuthenticator"));
        assertNotNull(auth);
        IBinder first = Robolectric.buildService(AccountSyncService.class).create().get()
                .onBind(new Intent("android.content.SyncAdapter"));
        IBinder second = Robolectric.buildService(AccountSyncService.class).create().get()
                .onBind(new Intent("android.content.SyncAdapter"));
        assertSame(first, second);
    }
}
