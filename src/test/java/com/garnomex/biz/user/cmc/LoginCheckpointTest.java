/*
 * Checks the login checkpoint that UserModuleInitializer registers, with no session signed in. A
 * CMC module supplies an IAccountService proxy that records the second argument of each
 * goLoginPage call and returns null for every call. PassManager.dispatch must then refuse, ask for
 * the login page once, and hold the action back until ResumeActionManager's stored action is run.
 * The module is registered before the initializer runs.
 */
package com.garnomex.biz.user.cmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.garnomex.commonbiz.auth.service.ResumeActionManager;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.pass.PassManager;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.cmc.CmcModule;
import com.garnomex.lib.cmc.service.ICMCService;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "login" checkpoint as the user module's start-up registers it and the checkpoint aspect
 * dispatches it: with no session the action waits, the login page opens for its group, and the
 * action runs once login resumes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class LoginCheckpointTest {

    @Test
    public void withoutASessionTheActionWaitsForLogin() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        List<String> loginPages = new ArrayList<>();
        CMC.registerModule(new CmcModule() {
            @Override
            public String launchStage() {
                return "login-test";
            }

            @Override
            public Map<Class, ICMCService> trackClick() {
                Map<Class, ICMCService> services = new HashMap<>();
                // Proxy for the account service, so the test sees login-page requests without any
                // screen opening.
                services.put(IAccountService.class, (ICMCService) Proxy.newProxyInstance(IAccountService.class.getClassLoader(),
                        new Class<?>[]{IAccountService.class}, (proxy, method, args) -> {
                            if (method.getName().equals("goLoginPage")) {
                                // The second argument of goLoginPage is the group, draft in this
                                // test.
                                loginPages.add((String) args[1]);
                            }
                            return null;
                        }));
                return services;
            }
        });
        new UserModuleInitializer().onCreate(app);
        // A one-element array, so the lambda can count its runs.
        int[] runs = {0};

        // The last argument is the guarded action; it counts each run so the test can see when it
        // fires.
        boolean passed = PassManager.dispatch("login", "publish_entry", "draft", new String[]{"resume_action"}, () -> runs[0]++);

        // false: with no session, the action did not pass the checkpoint.
        assertFalse(passed);
        assertEquals(List.of("draft"), loginPages);
        assertEquals(0, runs[0]);
        // Running the stored resume action stands in for a finished login and must run the held
        // action exactly once.
        ResumeActionManager.getInstance().getResumeAction().run();
        assertEquals(1, runs[0]);
    }
}
