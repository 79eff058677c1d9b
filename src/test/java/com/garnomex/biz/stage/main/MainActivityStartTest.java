package com.garnomex.biz.stage.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvito.bcywebview.utils.image.ImageCacheManager;
import com.garnomex.biz.stage.R;
import com.garnomex.biz.stage.StageCmcModule;
import com.garnomex.biz.user.cmc.service.AccountServiceImpl;
import com.garnomex.biz.user.login.QuickLoginActivity;
import com.garnomex.commonbiz.permission.BcyPermissionKV;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.service.feed.event.FeedPlaceholder;
import com.garnomex.commonbiz.service.feed.service.IChannelService;
import com.garnomex.commonbiz.service.feed.service.IFeedService;
import com.garnomex.commonbiz.service.message.IMessageService;
import com.garnomex.commonbiz.service.payment.service.IPaymentService;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.service.web.IWebService;
import com.garnomex.commonbiz.widget.fragment.ContentFragment;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.applog.BcyAppLog;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.cmc.CmcModule;
import com.garnomex.lib.cmc.service.ICMCService;
import com.tencent.mmkv.ShadowMMKV;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The app's start as the launcher starts it: MainActivity shows the splash and, on a first start, the privacy
 * consent; agreeing lets the splash go and shows the bottom tabs, refusing twice closes it with no consent recorded.
 * Stage deep links (through CMC, as the deep-link activity hands them on) start MainActivity on the tab they name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MainActivityStartTest {
    private static final Class<?>[] SERVICES = {
            IUserService.class, IAccountService.class, IWebService.class, IFeedService.class, IChannelService.class,
            ICircleService.class, IPaymentService.class, IMessageService.class,
    };
    private Application app;
    private IAccountService accountService;
    private long lastImeiPrompt;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // as BaseApplication starts the image loader (Fresco) that the bottom bar's image views need; SoLoader
        // reads the app's native library folder, which Robolectric leaves unset
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        ImageCacheManager.getImageLoader().init(app);
        // a first start: no consent recorded yet (SPHelper and the KV store keep theirs for the process)
        SPHelper.remove(app, "privacy_permission", "privacy_version");
        KV.defaultKV().put("privacy_policy_agreed", false);
        // as BaseApplication registers the stage module; the other parts' services answer with their defaults
        // and empty pages
        CMC.registerModule(new StageCmcModule());
        CMC.registerModule(new CmcModule() {
            @Override
            public String launchStage() {
                return "host";
            }

            @Override
            public Map<Class, ICMCService> trackClick() {
                Map<Class, ICMCService> services = new HashMap<>();
                for (Class<?> type : SERVICES) {
                    services.put(type, (ICMCService) Proxy.newProxyInstance(type.getClassLoader(),
                            new Class<?>[]{type}, (proxy, method, args) -> defaultOf(method.getReturnType())));
                }
                return services;
            }
        });
        accountService = CMC.getService(IAccountService.class);
        lastImeiPrompt = BcyPermissionKV.INSTANCE.getLastRequestTime(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // the account service and the last IMEI prompt stay for the process (the other test classes)
        register(IAccountService.class, accountService);
        BcyPermissionKV.INSTANCE.setLastRequestTime(Manifest.permission.READ_PHONE_STATE, lastImeiPrompt);
    }

    private static void register(Class<? extends ICMCService> type, ICMCService service) {
        CMC.registerModule(new CmcModule() {
            @Override
            public String launchStage() {
                return "host";
            }

            @Override
            public Map<Class, ICMCService> trackClick() {
                return Collections.singletonMap(type, service);
            }
        });
    }

    private static Object defaultOf(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (Fragment.class.isAssignableFrom(type) || type.isAssignableFrom(ContentFragment.class) && type != Object.class) {
            return new ContentFragment();
        }
        return null;
    }

    private Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // launches, agrees, and has the follow feed's placeholder ask for the IMEI, last asked at the given time
    private Activity askForTheImei(long lastPrompt) {
        BcyPermissionKV.INSTANCE.setLastRequestTime(Manifest.permission.READ_PHONE_STATE, lastPrompt);
        Activity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.policy_btn_dismiss_btn).performClick();
        idleFor(1000);
        EventBus.getDefault().post(new FeedPlaceholder());
        idleFor(1000);
        return activity;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void agreeingToThePrivacyPolicyShowsTheTabs() {
        Activity activity = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull("the privacy consent is shown on a first start", consent);
        assertNotNull(activity.findViewById(R.id.splash_cover));

        consent.findViewById(R.id.policy_btn_dismiss_btn).performClick();
        idleFor(1000);

        assertEquals("v1", SPHelper.getString(app, "privacy_permission", "privacy_version", ""));
        assertNull("the splash is gone", activity.findViewById(R.id.splash_cover));
        List<String> tabs = texts(activity.findViewById(R.id.main_bottom_lly), new ArrayList<>());
        assertTrue(tabs.toString(), tabs.contains("Home") && tabs.contains("Discover") && tabs.contains("Mine"));
    }

    @Test
    public void refusingOffersASecondChanceThenCloses() {
        Activity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.policy_btn_deny).performClick();
        idleFor(100);

        // the second chance: agree, read the policy again, or browse in base mode; disagreeing again closes
        Dialog stay = ShadowDialog.getLatestDialog();
        assertNotNull(stay.findViewById(R.id.stay_button_agree));
        stay.findViewById(R.id.stay_disagree).performClick();
        idleFor(100);

        assertTrue(activity.isFinishing());
        assertEquals("", SPHelper.getString(app, "privacy_permission", "privacy_version", ""));
    }

    @Test
    public void stageDeepLinkStartsMainActivityOnItsTab() {
        // a bcyapp link without the web host, as a push or another app sends it: the dispatcher adds the host
        assertTrue(CMC.dispatchDeepLink(app, Uri.parse("bcyapp://tab/myself")));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("myself", started.getStringExtra("DEFAULT_TAB"));
        // consent not given yet: the splash (and with it the consent) comes first
        assertTrue(started.getBooleanExtra("PLAY_SPLASH", false));
    }

    @Test
    public void activationAfterTheImeiAnswerOpensTheLogin() {
        // the user module's account service: with no carrier sign-in here, its login is the code login
        register(IAccountService.class, new AccountServiceImpl());
        // asked a day ago: the answer comes at once, before the device has an id
        Activity activity = askForTheImei(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));

        // the device registers: the app log hands the ids to its activate listeners
        for (Object listener : (Iterable<?>) ReflectionHelpers.getStaticField(BcyAppLog.class, "LISTENERS")) {
            ((BcyAppLog.ActivateListener) listener).onActivate("did", "iid");
        }
        idleFor(100);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a screen starts", started);
        assertEquals(QuickLoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void anImeiCheckInsideTheIntervalKeepsTheLastPromptTime() {
        // asked 3 days ago, inside the 5-day interval: no prompt now
        long lastPrompt = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3);
        askForTheImei(lastPrompt);

        assertEquals(lastPrompt, BcyPermissionKV.INSTANCE.getLastRequestTime(Manifest.permission.READ_PHONE_STATE));
    }
}
