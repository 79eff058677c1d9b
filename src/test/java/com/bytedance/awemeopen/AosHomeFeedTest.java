/*
 * Drives the SDK's home feed through its real activity against a LocalServer. The server's handler
 * records each request path and answers by how the path ends: digg, collect/item, dislike/item and
 * user/info get fixed success replies, and every other path gets a one-item feed. setUp registers
 * the host's services before each test. openSignedIn first signs in with the test login's token,
 * then opens the feed and waits for its like count. The tests click views found by id or by shown
 * text, then check the recorded paths, the counts on screen, and the activities, dialogs and
 * toasts the clicks start; tearDown clears the sign-in so the next test starts signed out.
 */
package com.bytedance.awemeopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bytedance.awemeopen.apps.framework.AosControllerImpl;
import com.bytedance.awemeopen.apps.framework.R;
import com.bytedance.awemeopen.apps.framework.feed.home.AosHomeFeedActivity;
import com.bytedance.awemeopen.apps.framework.player.layout.DefaultLayoutStrategy;
import com.bytedance.awemeopen.apps.framework.report.WebReportActivity;
import com.bytedance.awemeopen.export.api.pageconfig.feedhome.FeedsHomePageConfigBuilder;
import com.bytedance.awemeopen.infra.plugs.alog.AoLogServiceImpl;
import com.bytedance.awemeopen.infra.plugs.fresco.AoImageServiceImpl;
import com.bytedance.awemeopen.infra.plugs.npth.AoEnsureServiceImpl;
import com.bytedance.awemeopen.infra.plugs.settings.service.data.AoSDKSettingsServiceImpl;
import com.bytedance.awemeopen.infra.plugs.simplayer.AoSimPlayerServiceImpl;
import com.bytedance.awemeopen.infra.plugs.thread.AoThreadServiceImpl;
import com.bytedance.awemeopen.infra.plugs.ttnet.AoNetworkServiceTTNetImpl;
import com.bytedance.awemeopen.servicesapi.context.AoHostService;
import com.bytedance.awemeopen.servicesapi.device.AoBpeaDeviceInfoService;
import com.bytedance.awemeopen.servicesapi.event.AoEventService;
import com.bytedance.awemeopen.servicesapi.image.AoImageService;
import com.bytedance.awemeopen.servicesapi.log.AoLogService;
import com.bytedance.awemeopen.servicesapi.login.AoLoginService;
import com.bytedance.awemeopen.servicesapi.monitor.AoEnsureService;
import com.bytedance.awemeopen.servicesapi.network.AoNetworkService;
import com.bytedance.awemeopen.servicesapi.player.AoPlayerService;
import com.bytedance.awemeopen.servicesapi.setting.AoSDKSettingsService;
import com.bytedance.awemeopen.servicesapi.storage.AoKVStorageService;
import com.bytedance.awemeopen.servicesapi.thread.AoThreadService;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.awemeopen.appservice.ServiceRegistry;
import com.bytedance.awemeopen.awemesdk.lifecycle.Aos;
import com.bytedance.awemeopen.common.login.LoginService;
import com.bytedance.awemeopen.domain.login.LoginAuthStrategy;
import com.bytedance.awemeopen.infra.base.login.LoginManager;
import com.bytedance.awemeopen.servicesapi.login.AoAccessTokenResult;
import com.garnomex.app.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's home feed, opened by its controller as a host opens it, shows the items a server on this machine returns;
 * for a signed-in user its like and collect buttons and its long-press panel act on the shown item.
 */
@RunWith(RobolectricTestRunner.class)
public class AosHomeFeedTest {

    private LocalServer server;
    /**
     * Each request adds its path here, so a test can check which endpoints the SDK called and that
     * refused actions called none.
     */
    private final List<String> paths = new ArrayList<>();
    /**
     * Empty unless a test sets it before opening the feed. It is spliced in right after the author
     * object, so it must begin with a comma to keep the JSON valid, as in ,"video":{...}.
     */
    private String video = "";

    @Before
    public void setUp() throws Exception {
        // The specific endpoint suffixes are tested first, and any other path, the feed's
        // included, falls through to the feed list.
        server = LocalServer.start((path, body) -> {
            paths.add(path);
            if (path.endsWith("/digg")) {
                return "{\"err_no\":0,\"is_digg\":1}";
            }
            if (path.endsWith("/collect/item")) {
                return "{\"err_no\":0}";
            }
            if (path.endsWith("/dislike/item")) {
                return "{\"err_no\":0,\"data\":{\"saved\":true}}";
            }
            if (path.endsWith("/user/info")) {
                return "{\"err_no\":0,\"user\":{\"uid\":\"5\",\"sec_uid\":\"me-5\",\"nickname\":\"Me\"}}";
            }
            // The item carries digg_count 41 and collect_count 17; the like and collect tests
            // expect these to read 42 and 18 after a successful action.
            return "{\"status_code\":0,\"log_pb\":{\"impr_id\":\"imp-1\"},\"has_more\":false,\"aweme_list\":["
                    + "{\"aweme_id\":\"901\",\"aweme_type\":0,\"desc\":\"Noodles by the river\","
                    + "\"statistics\":{\"digg_count\":41,\"collect_count\":17},"
                    + "\"author\":{\"uid\":\"7\",\"sec_uid\":\"s7\",\"nickname\":\"Mei\"}" + video + "}]}";
        });
        Application app = RuntimeEnvironment.getApplication();
        // Each test registers a new instance of every service under the interface the SDK asks
        // for.
        BdpManager.getInstance().registerService(AoHostService.class, new AoNetFacadeTest.TestHost(app));
        BdpManager.getInstance().registerService(AoBpeaDeviceInfoService.class, context -> "wifi");
        BdpManager.getInstance().registerService(AoLogService.class, new AoLogServiceImpl());
        BdpManager.getInstance().registerService(AoEnsureService.class, new AoEnsureServiceImpl());
        BdpManager.getInstance().registerService(AoThreadService.class, new AoThreadServiceImpl());
        BdpManager.getInstance().registerService(AoEventService.class, new AoNetFacadeTest.TestEvents());
        BdpManager.getInstance().registerService(AoLoginService.class, new AoNetFacadeTest.TestLogin());
        BdpManager.getInstance().registerService(AoNetworkService.class, new AoNetworkServiceTTNetImpl());
        BdpManager.getInstance().registerService(AoPlayerService.class, new AoSimPlayerServiceImpl());
        BdpManager.getInstance().registerService(AoImageService.class, new AoImageServiceImpl());
        BdpManager.getInstance().registerService(AoSDKSettingsService.class, new AoSDKSettingsServiceImpl());
        BdpManager.getInstance().registerService(AoKVStorageService.class, (context, name) -> context.getSharedPreferences(name, 0));
    }

    @After
    public void tearDown() {
        // Clearing the test login's token and the SDK's stored login stops a signed-in test from
        // leaking into a signed-out one that runs after it.
        server.close();
        AoNetFacadeTest.TestLogin.signedIn = null;
        LoginManager.INSTANCE.clearLoginInfo();
    }

    @Test
    public void homeFeedShowsTheServersItem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The controller is used directly here; the intent it started is read back and must target
        // AosHomeFeedActivity.
        AosControllerImpl.INSTANCE.openFeedActivity(app, FeedsHomePageConfigBuilder.Companion.newBuilder().build());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AosHomeFeedActivity.class.getName(), started.getComponent().getClassName());

        AosHomeFeedActivity activity = Robolectric.buildActivity(AosHomeFeedActivity.class, started).setup().get();
        View root = activity.getWindow().getDecorView();
        LocalServer.await(() -> texts(root).contains("Noodles by the river"));
        LocalServer.settle();

        List<String> shown = texts(root);
        // The failure messages carry the recorded paths and the shown texts, which tells a request
        // that never went out apart from a reply that was never shown.
        assertTrue(paths + " " + shown, shown.contains("Noodles by the river"));
        // Only containment is checked, so the author's name may be shown with other characters
        // around it.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("Mei")));
    }

    @Test
    public void tappingTheAuthorsNameTurnsToTheProfilePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AosControllerImpl.INSTANCE.openFeedActivity(app, FeedsHomePageConfigBuilder.Companion.newBuilder().build());
        AosHomeFeedActivity activity = Robolectric.buildActivity(AosHomeFeedActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View root = activity.getWindow().getDecorView();
        // The name is found by its shown text, not by id; the wait ends once a visible view
        // holding it exists.
        LocalServer.await(() -> find(root, "Mei") != null);
        // The pager starts on page 0, the feed; a click on the author's name must turn it to page
        // 1.
        ViewPager pager = activity.findViewById(R.id.feed_viewpage);
        assertEquals(0, pager.getCurrentItem());

        find(root, "Mei").performClick();
        LocalServer.settle();

        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void anItemWithAVideoShowsItsCoverOverThePlayer() throws Exception {
        // Gives the feed item a 720 x 1280 video before the feed loads, so that the player and its
        // cover are laid out.
        video = ",\"video\":{\"width\":720,\"height\":1280}";
        View root = openSignedIn();

        View player = root.findViewById(R.id.fullvideo_videoview);
        View cover = root.findViewById(R.id.fullvideo_play_foreground);
        assertTrue(player.getWidth() > 0);
        // The cover must be exactly as wide as the player, so it lies over it with no gap.
        assertEquals(player.getWidth(), cover.getWidth());
    }

    /** A 20:9 phone (1080 x 2400 px) keeps 50dp for the bottom bar: a video two thirds of the rest fits whole. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    public void aLongScreenKeepsTheBottomBarsRoomForTheVideo() {
        DefaultLayoutStrategy strategy = new DefaultLayoutStrategy(true, RuntimeEnvironment.getApplication(), null);

        // FIT_CENTER means the whole video is scaled to fit inside its area with its aspect ratio
        // kept, not cropped.
        assertEquals(ImageView.ScaleType.FIT_CENTER, strategy.calculate(1080, 1920, 1550, 1080).getScaleType());
    }

    @Test
    public void likingAsTheSignedInUserRaisesTheShownCount() throws Exception {
        View root = openSignedIn();

        // The click goes to the container, not to the icon inside it. The test expects the count
        // to become 42 and the digg icon to be selected.
        root.findViewById(R.id.digg_container).performClick();
        LocalServer.await(() -> texts(root).contains("42"));
        LocalServer.settle();

        // The endpoint path is matched in full, so any change to its prefix fails here.
        assertTrue(paths.toString(), paths.contains("/aweme/open/export_sdk/digg"));
        assertTrue(texts(root).toString(), texts(root).contains("42"));
        assertTrue(root.findViewById(R.id.digg).isSelected());
    }

    @Test
    public void likingSignedOutAsksToLogInAndARefusalSendsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a host opens the feed through Aos's controller, which starts the SDK first
        Aos.INSTANCE.getController().openFeedActivity(app, FeedsHomePageConfigBuilder.Companion.newBuilder().build());
        AosHomeFeedActivity activity = Robolectric.buildActivity(AosHomeFeedActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View root = activity.getWindow().getDecorView();
        // Waiting for 41 rather than for the description makes sure the counts row is bound before
        // it is clicked.
        LocalServer.await(() -> texts(root).contains("41"));
        LocalServer.settle();

        root.findViewById(R.id.digg_container).performClick();
        // Idling the main looper lets the click show its log-in dialog before the dialog is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(texts(asked.getWindow().getDecorView()).contains("Log in to continue"));
        // Cancelling is the refusal: afterwards the dialog must be closed, no digg path recorded
        // and the count still 41.
        asked.findViewById(R.id.tv_cancel).performClick();
        LocalServer.settle();

        assertFalse(asked.isShowing());
        assertFalse(paths.toString(), paths.contains("/aweme/open/export_sdk/digg"));
        assertTrue(texts(root).contains("41"));
    }

    @Test
    public void collectingAsTheSignedInUserRaisesTheShownCount() throws Exception {
        View root = openSignedIn();

        // The collect reply holds only err_no 0, yet the shown 17 must become 18 once the collect
        // succeeds.
        root.findViewById(R.id.collect_container).performClick();
        LocalServer.await(() -> texts(root).contains("18"));
        LocalServer.settle();

        assertTrue(paths.toString(), paths.contains("/aweme/open/export_sdk/collect/item"));
        assertTrue(texts(root).toString(), texts(root).contains("18"));
    }

    @Test
    public void notInterestedOnTheLongPressPanelSendsTheDislikeAndSaysSo() throws Exception {
        View root = openSignedIn();
        longPress(root);
        assertTrue(texts(root).toString(), texts(root).contains("Not interested"));

        // The dislike request is sent after the click returns, so the test waits for its path
        // before reading the toast.
        root.findViewById(R.id.not_interesting_ll).performClick();
        LocalServer.await(() -> paths.contains("/aweme/open/export_sdk/dislike/item"));
        LocalServer.settle();

        // The toast is compared with the string resource rather than a literal, so the check
        // follows whatever text the resources hold.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.aos_dislike_decrease_recommend_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportOnTheLongPressPanelOpensTheReportFormForTheVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        View root = openSignedIn();
        longPress(root);
        // Report starts a new activity rather than a dialog; its intent is read back and built the
        // same way as the feed.
        root.findViewById(R.id.report_ll).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebReportActivity.class.getName(), started.getComponent().getClassName());

        WebReportActivity activity = Robolectric.buildActivity(WebReportActivity.class, started).setup().get();
        // The page's views and web view are set up through the main looper, so it is idled before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(texts(activity.getWindow().getDecorView()).contains("举报"));
        ViewGroup container = activity.findViewById(R.id.webview_fl);
        // The web view is the container's first child. Robolectric's shadow records the last URL
        // it was asked to load, so the query can be checked with no network.
        String url = shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl();
        // The query ties the report to item 901: owner_id 7 and sec_owner_id s7 are the uid and
        // sec_uid of the author in the feed reply.
        assertTrue(url, url.contains("report_type=video&object_id=901&enter_from=ao_feed&owner_id=7&sec_owner_id=s7"));
    }

    /** A finger held on the video, as a person opens the feed's panel. */
    private static void longPress(View root) {
        // The down time and the event time are the same, and no ACTION_UP follows, so the finger
        // stays down.
        long now = SystemClock.uptimeMillis();
        root.findViewById(R.id.item_gesture_fl).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // A second on the main looper passes the platform's long-press timeout, which is shorter
        // than that, so the panel can open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The home feed, opened for the host's signed-in user: the SDK signs in with the host's token as Aos.init does. */
    private View openSignedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The test login is given this token result before the SDK signs in; me-5 matches the
        // sec_uid of the server's user/info reply.
        AoNetFacadeTest.TestLogin.signedIn = new AoAccessTokenResult("tok-5", "open-5", "me-5", "Me");
        // autoLogin runs with the strategy that takes the host's grant with no second
        // confirmation, and it runs before the feed opens, so the feed loads for a signed-in user.
        ServiceRegistry.INSTANCE.getService(LoginService.class).autoLogin(app, null,
                LoginAuthStrategy.HOST_GRANT_SDK_NO_NEED_SECONDARY_CONFIRM);
        AosControllerImpl.INSTANCE.openFeedActivity(app, FeedsHomePageConfigBuilder.Companion.newBuilder().build());
        View root = Robolectric.buildActivity(AosHomeFeedActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        // 41 appears once the item's counts are bound, so after the wait the page is ready for
        // clicks.
        LocalServer.await(() -> texts(root).contains("41"));
        LocalServer.settle();
        return root;
    }

    /** The first shown text view whose text holds the given text. */
    private static TextView find(View view, String text) {
        // Hidden views are skipped even when their text matches, so only what a user could see is
        // found.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth first: the first match in child order wins, and null travels back up when
                // no child holds the text.
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects the text of each shown TextView, depth first, with a view's own text before its
     * children's. The tests match whole entries against this list, for example "42", and
     * AosExample reuses it to print the screen.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
