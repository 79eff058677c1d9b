package com.bytedance.anti_survival_impl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.bytedance.anti_survival_impl.AntiSurvivalLifecycleServiceImpl;
import com.bytedance.helios.statichook.hook.HookExtraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The anti-survival policy as the static-hook runtime and the service calls reach it, before and after its switch file exists. */
@RunWith(RobolectricTestRunner.class)
public class AntiSurvivalPolicyTest {

    private static boolean intercepts(int callbackId) {
        return new AntiSurvivalStaticHook().preInvoke(callbackId, "android/content/Context", "startService", new Object(),
                new Object[0], "android.content.ComponentName", new HookExtraInfo(false, "")).shouldIntercept();
    }

    @Test
    public void hookAndRedirectFollowTheEnableFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AntiSurvivalLifecycleServiceImpl.setAppContext(context);
        String wsService = "com.bytedance.common.wschannel.server.WsChannelService";
        Intent own = new Intent().setComponent(new ComponentName(context.getPackageName(), wsService));

        // Switch file absent: nothing is intercepted or redirected.
        assertFalse(intercepts(2000011));
        ServiceInterceptor.INSTANCE.redirectService(context, own);
        assertEquals(wsService, own.getComponent().getClassName());

        File dir = new File(context.getFilesDir(), "antisurvival");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        assertTrue(new File(dir, "enable").createNewFile());

        // Switch on: the hooked calls in 2000011..2000015 are intercepted, others still run.
        assertTrue(intercepts(2000011));
        assertTrue(intercepts(2000015));
        assertFalse(intercepts(2000016));

        // Keep-alive services of this package go to their main-process counterparts; other packages are left alone.
        ServiceInterceptor.INSTANCE.redirectService(context, own);
        assertEquals("com.bytedance.bdauditsdkbase.keepalive.MainProcessWsChannelService", own.getComponent().getClassName());
        Intent other = new Intent().setComponent(new ComponentName("other.app", wsService));
        ServiceInterceptor.INSTANCE.redirectService(context, other);
        assertEquals(wsService, other.getComponent().getClassName());
    }
}
