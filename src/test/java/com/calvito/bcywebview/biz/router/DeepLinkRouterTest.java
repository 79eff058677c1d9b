package com.calvito.bcywebview.biz.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calvito.bcywebview.biz.main.mineinfo.collection.detail.view.NewCollectionDetailActivity;
import com.garnomex.biz.item.comment.view.ReplyDetailActivity;
import com.garnomex.biz.item.groupask.view.GroupAskDetailActivity;
import com.garnomex.biz.item.topwork.view.TopWorkActivity;
import com.garnomex.biz.user.login.DouYinOneKeyLoginActivity;
import com.garnomex.biz.user.login.QuickLoginActivity;

import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.cmc.CmcModule;
import com.garnomex.lib.cmc.service.ICMCService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main module's deep-link routes: a greeting link's path value reaches the user service the
 * user module registers with CMC; the screen links, through the app's router, open their screens with the link's
 * values.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {
    private final List<String> calls = new ArrayList<>();

    @Before
    public void registerUserService() {
        // the user module (part P07) registers its IUserService with CMC; this one records the calls
        IUserService service = (IUserService) Proxy.newProxyInstance(IUserService.class.getClassLoader(),
                new Class<?>[]{IUserService.class}, (proxy, method, args) -> {
                    // The app's own screens may ask the service's yes/no questions too: only the links' calls.
                    if (method.getReturnType() == boolean.class) {
                        return false;
                    }
                    calls.add(method.getName() + (args == null ? "" : Arrays.asList(args).subList(1, args.length)));
                    return null;
                });
        CMC.registerModule(new CmcModule() {
            @Override
            public String launchStage() {
                return "user";
            }

            @Override
            public Map<Class, ICMCService> trackClick() {
                Map<Class, ICMCService> services = new HashMap<>();
                services.put(IUserService.class, service);
                return services;
            }
        });
    }

    @Test
    public void greetingLinksReachTheUserService() {
        Context context = RuntimeEnvironment.getApplication();
        DeepLinkRouter router = new DeepLinkRouter();
        assertTrue(router.canHandle(Uri.parse("bcyapp://bcy.net/u/123/ask")));

        Map<String, String> values = new HashMap<>();
        values.put("user_id", "123");
        assertTrue(router.getRoutes().get("/u/{user_id}/ask")
                .handle(context, Uri.parse("bcyapp://bcy.net/u/123/ask"), values));
        assertTrue(router.getRoutes().get("/u/{user_id}/answer")
                .handle(context, Uri.parse("bcyapp://bcy.net/u/123/answer"), Collections.emptyMap()));

        assertEquals(Arrays.asList("goGreeting[123, message_alert]", "goToBeGreetBack[]"), calls);
    }
    private static Intent open(Activity host, String link, Class<?> screen) {
        assertTrue(link, CMC.dispatchDeepLink(host, Uri.parse(link)));
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(link, screen.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void screenLinksOpenTheirScreens() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the link's "coser" rank is the page's "cos"; a video rank gets the site-wide weekly list
        assertEquals("cos", open(host, "bcyapp://bcy.net/coser/toppost100", TopWorkActivity.class).getStringExtra("type"));
        Intent video = open(host, "bcyapp://bcy.net/video/toppost100", TopWorkActivity.class);
        assertEquals("sitetop", video.getStringExtra("subtype"));
        assertEquals("week", video.getStringExtra("duration_type"));

        Intent collection = open(host, "bcyapp://bcy.net/collection/41?uid=3", NewCollectionDetailActivity.class);
        assertEquals("41", collection.getStringExtra("id"));
        assertEquals("3", collection.getStringExtra("uid"));
        assertEquals("51", open(host, "bcyapp://bcy.net/group/list/51", GroupAskDetailActivity.class).getStringExtra("gid"));
        Intent replies = open(host, "bcyapp://bcy.net/item/commentList?item_id=61&item_type=note&reply_id=62",
                ReplyDetailActivity.class);
        assertEquals("61", replies.getStringExtra("item_id"));
        assertEquals("note", replies.getStringExtra("type"));
        assertEquals("62", replies.getStringExtra("comment_id"));

        open(host, "bcyapp://bcy.net/login", QuickLoginActivity.class);
        open(host, "bcyapp://bcy.net/douyinLogin", DouYinOneKeyLoginActivity.class);
    }
}
