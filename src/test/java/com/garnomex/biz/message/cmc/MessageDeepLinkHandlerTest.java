/*
 * Checks that message deep links reach the right place once they are dispatched through CMC. setUp
 * registers two modules. The "user" module's trackClick map supplies a MessageServiceImpl, an
 * IAccountService proxy that records each login-page request, and a proxy for the commonbiz
 * message service. The "message" module's isAppTaskOnTop hands over one MessageDeepLinkHandler.
 * Each test builds a plain Activity, dispatches a URI, then reads what that activity started and
 * what loginPages recorded. tearDown signs out, so every test begins signed out.
 */
package com.garnomex.biz.message.cmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.cmc.service.MessageServiceImpl;
import com.garnomex.biz.user.privatemessage.PrivateMessageListActivity;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.service.user.service.IMessageService;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.cmc.CmcModule;
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler;
import com.garnomex.lib.cmc.service.ICMCService;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message links, dispatched through the app's router with the message module's handler registered as its module
 * does: with the new IM off, a signed-in user reaches the private message list; a
 * signed-out user is sent to the login page and nothing else opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MessageDeepLinkHandlerTest {
    /**
     * Filled from the account proxy, one entry per goLoginPage call, holding that call's second
     * argument as a string. JUnit builds a new instance for each test method, so each test starts
     * with an empty list.
     */
    private final List<String> loginPages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // Every call answers null, and only goLoginPage leaves a trace, so a test can count
        // sign-in prompts without any screen opening.
        IAccountService accounts = (IAccountService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IAccountService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("goLoginPage")) {
                        loginPages.add(String.valueOf(args[1]));
                    }
                    return null;
                });
        CMC.registerModule(new CmcModule() {
            @Override
            public String launchStage() {
                return "user";
            }

            @Override
            public Map<Class, ICMCService> trackClick() {
                // Keyed by interface class. The commonbiz message proxy below answers false to
                // boolean methods because a dynamic proxy that returns null for a primitive return
                // type throws NullPointerException; it answers null to everything else.
                Map<Class, ICMCService> services = new HashMap<>();
                services.put(IMessageService.class, new MessageServiceImpl());
                services.put(IAccountService.class, accounts);
                // the new IM off, over the message module the app registers at its start
                services.put(com.garnomex.commonbiz.service.message.IMessageService.class, (ICMCService) Proxy.newProxyInstance(
                        getClass().getClassLoader(), new Class[]{com.garnomex.commonbiz.service.message.IMessageService.class},
                        (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
                return services;
            }
        });
        // as the message module hands its handler to the router
        CMC.registerModule(new CmcModule() {
            // One handler instance, created with the module and returned by every isAppTaskOnTop
            // call.
            private final MessageDeepLinkHandler handler = new MessageDeepLinkHandler();

            @Override
            public String launchStage() {
                return "message";
            }

            @Override
            public DeepLinkHandler isAppTaskOnTop() {
                return handler;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Signing out after each test keeps the conversation test's signed-out precondition true,
        // whatever order JUnit runs the tests in.
        LocalServer.signOut();
    }

    @Test
    public void inboxLinkOpensThePrivateMessagesWhenTheNewImIsOff() throws Exception {
        // The inbox link is checked for a signed-in user, id 42; the signed-out path is covered by
        // the conversation link in the other test.
        LocalServer.signIn(42);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // dispatchDeepLink must report that the link was taken. The to_uid and inbox query values
        // go along with it, but only the screen it starts is checked.
        assertTrue(CMC.dispatchDeepLink(activity, Uri.parse("bcyapp://home/message/inbox?to_uid=7&inbox=5")));

        // getNextStartedActivity takes the first intent this activity started, so this reads the
        // screen that the link opened.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivateMessageListActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(loginPages.isEmpty());
    }

    @Test
    public void conversationLinkAsksASignedOutUserToSignIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Nobody is signed in here, so the handler must call goLoginPage exactly once and start no
        // screen of its own.
        assertTrue(CMC.dispatchDeepLink(activity, Uri.parse("bcyapp://message/conversation/single?conversation_id=9")));

        assertEquals(1, loginPages.size());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
