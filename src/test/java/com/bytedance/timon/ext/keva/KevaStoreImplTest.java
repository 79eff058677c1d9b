/*
 * Installs KevaStoreImpl as the store behind TimonServices. Through the IStoreRepo it hands out,
 * the test checks that repos are reused per name and mode, that string and long values round-trip,
 * and that a removed key falls back to the default.
 */
package com.bytedance.timon.ext.keva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.bytedance.keva.KevaBuilder;
import com.bytedance.timon.foundation.TimonServices;
import com.bytedance.timon.foundation.interfaces.IStoreRepo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KevaStoreImplTest {

    @Test
    public void timonStoreKeepsValuesPerRepoAndReusesTheRepoPerNameAndMode() {
        Application app = RuntimeEnvironment.getApplication();
        // The builder gets the application context before any repo is opened.
        KevaBuilder.getInstance().setContext(app);
        TimonServices.INSTANCE.setStore(new KevaStoreImpl());

        IStoreRepo repo = TimonServices.INSTANCE.getStore().getRepo(app, "timon_cache", 0);
        repo.putString("android_id", "abc");
        repo.putLong("fetched", 42L);

        assertSame(repo, TimonServices.INSTANCE.getStore().getRepo(app, "timon_cache", 0));
        // The same name with mode 1 gives a different repo, so reuse depends on the mode as well
        // as the name.
        assertNotSame(repo, TimonServices.INSTANCE.getStore().getRepo(app, "timon_cache", 1));
        assertEquals("abc", repo.getString("android_id", null));
        assertEquals(42L, repo.getLong("fetched", 0L));

        repo.remove("android_id");
        assertEquals("none", repo.getString("android_id", "none"));
        // After android_id is removed, only the long under fetched remains, so getAll holds one
        // entry.
        assertEquals(1, repo.getAll().size());
    }
}
