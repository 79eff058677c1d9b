/*
 * Dispatches the user module's deep links through CMC, with UserDeepLinkHandler as the registered
 * handler. Before each test, UserModuleInitializer installs the login checkpoint and user 42 is
 * signed in. setUp registers a module whose four services are proxies: boolean calls answer false,
 * and every other call is appended to calls as its method name plus its second argument, when
 * there is one. One test checks that each screen link starts the right activity with its extras.
 * The other checks the order of service calls for links that other modules serve. tearDown signs
 * the user out after each test.
 */
package com.garnomex.biz.user.cmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryActivity;
import com.calvito.bcywebview.biz.main.mineinfo.stat.UserStatsActivity;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.follow.FansActivity;
import com.garnomex.biz.user.follow.FollowingActivity;
import com.garnomex.biz.user.game.GameActivity;
import com.garnomex.biz.user.mylike.MyLikeActivity;
import com.garnomex.biz.user.setting.SettingActivity;
import com.garnomex.biz.user.setting.block.BlockListActivity;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.service.collection.ICollectionService;
import com.garnomex.commonbiz.service.user.service.IMessageService;
import com.garnomex.commonbiz.service.user.service.IUserService;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user module's links, dispatched through the app's router with UserDeepLinkHandler registered as the user module
 * hands it over and the login checkpoint installed by the module's start-up, for a signed-in user: each screen link
 * opens its screen; the links served by other modules reach their services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class UserDeepLinkHandlerTest {
    /**
     * Method name plus second argument for each non-boolean proxy call, in call order.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        CMC.registerModule(new CmcModule() {
            // A single handler instance, returned each time the router asks for one.
            private final UserDeepLinkHandler handler = new UserDeepLinkHandler();

            @Override
            public String launchStage() {
                return "user";
            }

            @Override
            public Map<Class, ICMCService> trackClick() {
                Map<Class, ICMCService> services = new HashMap<>();
                for (Class<?> type : new Class<?>[]{IMessageService.class, IUserService.class, ICircleService.class, ICollectionService.class}) {
                    // Each proxy implements a single service interface.
                    services.put(type, (ICMCService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type},
                            (proxy, method, args) -> {
                                // The app's own screens may ask these services' yes/no questions too: only the links' calls.
                                if (method.getReturnType() == boolean.class) {
                                    return false;
                                }
                                // For goUserCircle the second argument is the circle id, so the
                                // link mine/circle/9 records goUserCircle 9.
                                calls.add(method.getName() + (args != null && args.length > 1 ? " " + args[1] : ""));
                                return null;
                            }));
                }
                return services;
            }

            @Override
            public DeepLinkHandler isAppTaskOnTop() {
                return handler;
            }
        });
        // Runs after the module is registered, so the checkpoint and the services are both in
        // place.
        new UserModuleInitializer().onCreate(app);
        // Signed in so the login checkpoint lets the links through; 42 is also the id that user
        // links without one pick up.
        LocalServer.signIn(42);
    }

    @After
    public void tearDown() throws Exception {
        // Signing out keeps this session from carrying over into other tests.
        LocalServer.signOut();
    }

    @Test
    public void eachScreenLinkOpensItsScreen() {
        // LinkedHashMap keeps insertion order, so links are dispatched and reported in a fixed
        // sequence.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("bcyapp://settings", SettingActivity.class);
        screens.put("bcyapp://u/7/like", MyLikeActivity.class);
        screens.put("bcyapp://mine/collect", MyLikeActivity.class);
        screens.put("bcyapp://mine/visit/history", HistoryActivity.class);
        screens.put("bcyapp://mine/statistics", UserStatsActivity.class);
        screens.put("bcyapp://mine/play", GameActivity.class);
        screens.put("bcyapp://mine/follow", FollowingActivity.class);
        screens.put("bcyapp://mine/fans", FansActivity.class);
        screens.put("bcyapp://mine/blacklist", BlockListActivity.class);
        Map<String, Intent> opened = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            // A fresh host per link, so getNextStartedActivity sees only that link's start.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            // true means some handler took the link; the link itself is the failure message.
            assertTrue(screen.getKey(), CMC.dispatchDeepLink(activity, Uri.parse(screen.getKey())));

            Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(screen.getKey(), screen.getValue().getName(), started.getComponent().getClassName());
            opened.put(screen.getKey(), started);
        }
        // The collect link opens MyLikeActivity on tab 1; the default of 0 would make this check
        // fail if the extra were missing.
        assertEquals(1, opened.get("bcyapp://mine/collect").getIntExtra(MyLikeActivity.PARAM_TAB_POSITION, 0));
        // The follow link carries no id, so the signed-in user's 42 is filled in as a string.
        assertEquals("42", opened.get("bcyapp://mine/follow").getStringExtra("key_user_id"));
    }

    @Test
    public void linksOfOtherModulesReachTheirServices() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        for (String link : new String[]{"bcyapp://home/message", "bcyapp://mine/circle/9", "bcyapp://mine/collection",
                "bcyapp://feedback", "bcyapp://norecommend"}) {
            assertTrue(link, CMC.dispatchDeepLink(activity, Uri.parse(link)));
        }

        // Exact order and content: of these links, only the circle link passes a second argument,
        // 9.
        assertEquals(List.of("goMessage", "goUserCircle 9", "startList", "goFeedback", "goNoRecommendSetting"), calls);
    }
}
