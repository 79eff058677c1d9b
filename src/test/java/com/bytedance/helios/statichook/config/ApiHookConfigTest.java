package com.bytedance.helios.statichook.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.bytedance.helios.statichook.api.hook;
import com.bytedance.helios.statichook.hook.HookExtraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The static hook table as the hook runtime reads it: a sensitive API id gives the hooks to ask, an unknown id none. */
@RunWith(RobolectricTestRunner.class)
public class ApiHookConfigTest {

    @Test
    public void sensitiveApiResolvesToItsHooksAndTheCallRuns() {
        hook[] hooks = ApiHookConfig.getInvokers(101313);
        assertEquals(1, hooks.length);
        assertFalse(hooks[0].preInvoke(101313, "android/content/pm/PackageManager", "getApplicationInfo", new Object(),
                new Object[]{"pkg", 0}, "android.content.pm.ApplicationInfo", new HookExtraInfo(false, "")).shouldIntercept());
        // The keys are resolved once: the table keeps the instances, not the names.
        assertNull(ApiHookConfig.getApis().get(101313).getInvokerNames());
        assertEquals(0, ApiHookConfig.getInvokers(424242).length);
    }
}
