/*
 * Tests the SDK's profile screen and profile feed under Robolectric, against a LocalServer whose
 * handler records each request path in `paths` and picks its JSON by path. A profile, follow,
 * favourite or user-info path gets its own fixed reply, and any other path gets a one-work list
 * whose type fields come from `work`. setUp registers network, player, image, settings and other
 * services with BdpManager. tearDown closes the server, clears the static signed-in token and
 * LoginManager's login info, and restores the animator scale, so one test's sign-in or animation
 * setting does not reach the next. Each test starts the profile with Companion.start, takes the
 * recorded Intent from the shadow application, builds that activity with Robolectric and waits
 * through LocalServer.await and settle until the decor view's shown texts match.
 */
package com.bytedance.awemeopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bytedance.awemeopen.apps.framework.R;
import com.bytedance.awemeopen.apps.framework.feed.profile.AosUserProfileFeedActivity;
import com.bytedance.awemeopen.apps.framework.feed.ui.overlay.FeedOverlayConfig;
import com.bytedance.awemeopen.apps.framework.profile.AosUserProfileActivity;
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
import com.bytedance.awemeopen.bizmodels.feed.Aweme;
import com.bytedance.awemeopen.common.login.LoginResultListener;
import com.bytedance.awemeopen.common.login.LoginService;
import com.bytedance.awemeopen.domain.login.LoginAuthStrategy;
import com.bytedance.awemeopen.infra.base.login.LoginInfo;
import com.bytedance.awemeopen.infra.base.login.LoginManager;
import com.bytedance.awemeopen.servicesapi.login.AoAccessTokenResult;
import com.garnomex.app.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.List;

/** The SDK's profile screen, started for an author as the feed starts it, shows the user a server on this machine returns; a tap on one of the user's works (a video or an album) opens the profile feed on it; following changes what it shows. */
@RunWith(RobolectricTestRunner.class)
public class AosUserProfileTest {

    /**
     * Holds the album picture files that picture writes; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Started in setUp with the path-based handler and closed in tearDown.
     */
    private LocalServer server;
    /**
     * Every request path in arrival order; assertion messages print it so a failure shows what was
     * asked.
     */
    private final List<String> paths = new ArrayList<>();
    /** The user's one work: a video, unless a test makes it an album. */
    private volatile String work = "\"aweme_type\":0";

    @Before
    public void setUp() throws Exception {
        // Checks run in order and the first match answers, so the published-video, feed and any
        // unmatched path fall through to the work list at the end.
        server = LocalServer.start((path, body) -> {
            paths.add(path);
            // Matched with contains, not endsWith. fan_count 100, follow_status 0 and
            // favoriting_count 12 are what the follow and likes tests wait on.
            if (path.contains("/user/profile")) {
                return "{\"err_no\":0,\"user\":{\"uid\":\"9\",\"sec_uid\":\"s9\",\"nickname\":\"Lin\",\"signature\":\"Tea and hills\","
                        + "\"fan_count\":100,\"follow_status\":0,\"show_favorite_list\":true,\"favoriting_count\":12}}";
            }
            // Answers a follow with is_follow 1, whatever the body holds.
            if (path.endsWith("/follow")) {
                return "{\"err_no\":0,\"is_follow\":1}";
            }
            // One liked work, id 953 with digg_count 77, the number the likes test waits for.
            if (path.endsWith("/user/favourite")) {
                return "{\"status_code\":0,\"has_more\":false,\"max_cursor\":\"0\",\"aweme_list\":["
                        + "{\"aweme_id\":\"953\",\"aweme_type\":0,\"desc\":\"Rain on the pier\","
                        + "\"statistics\":{\"digg_count\":77},\"author\":{\"uid\":\"3\",\"sec_uid\":\"s3\",\"nickname\":\"Bo\"}}]}";
            }
            // Gives sec_uid "me-5", the same value the sign-in tests hand in through TestLogin.
            if (path.endsWith("/user/info")) {
                return "{\"err_no\":0,\"user\":{\"uid\":\"5\",\"sec_uid\":\"me-5\",\"nickname\":\"Me\"}}";
            }
            // The single work is id 952 with desc "Morning market", the text each feed test waits
            // for; `work` is spliced in as raw JSON fields.
            return "{\"status_code\":0,\"has_more\":false,\"max_cursor\":\"0\",\"aweme_list\":["
                    + "{\"aweme_id\":\"952\"," + work + ",\"desc\":\"Morning market\","
                    + "\"author\":{\"uid\":\"9\",\"sec_uid\":\"s9\",\"nickname\":\"Lin\"}}]}";
        });
        Application app = RuntimeEnvironment.getApplication();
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
        server.close();
        // signedIn is static, so it is cleared here or the next test would start signed in.
        AoNetFacadeTest.TestLogin.signedIn = null;
        LoginManager.INSTANCE.clearLoginInfo();
        // Restores normal animation speed after the album tests set it to 0.
        ValueAnimator.setDurationScale(1f);
    }

    @Test
    public void profileShowsTheUserTheServerReturns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records the start instead of launching, and getNextStartedActivity then
        // takes that Intent off the queue.
        AosUserProfileActivity.Companion.start(app, "s9", "951", false);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AosUserProfileActivity.class.getName(), started.getComponent().getClassName());

        // Building from the recorded Intent gives the activity the extras that start put in it.
        AosUserProfileActivity activity = Robolectric.buildActivity(AosUserProfileActivity.class, started).setup().get();
        View root = activity.getWindow().getDecorView();
        // Waits for the nickname, then settle lets the remaining requests and posts finish before
        // the texts are read.
        LocalServer.await(() -> texts(root).contains("Lin"));
        LocalServer.settle();

        List<String> shown = texts(root);
        assertTrue(paths + " " + shown, shown.contains("Lin"));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("Tea and hills")));
        // The works grid is filled from this path, one of those that fall through to the work
        // list.
        assertTrue(paths.toString(), paths.contains("/aweme/open/export_sdk/user/published_video"));
    }

    @Test
    public void followingAsTheSignedInUserTurnsTheButtonAndRaisesTheFans() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the host hands in its user's token; the SDK signs in with it as Aos.init does
        AoNetFacadeTest.TestLogin.signedIn = new AoAccessTokenResult("tok-5", "open-5", "me-5", "Me");
        // A null listener: this test only needs to be signed in before the profile opens.
        ServiceRegistry.INSTANCE.getService(LoginService.class).autoLogin(app, null,
                LoginAuthStrategy.HOST_GRANT_SDK_NO_NEED_SECONDARY_CONFIRM);
        AosUserProfileActivity.Companion.start(app, "s9", "951", false);
        View root = Robolectric.buildActivity(AosUserProfileActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        // "100" is the fan_count from the profile reply.
        LocalServer.await(() -> texts(root).contains("100"));
        LocalServer.settle();
        // Before the tap the button reads "关注", as the reply's follow_status is 0.
        assertTrue(texts(root).toString(), texts(root).contains("关注"));

        // The click sends the follow request, which the server answers with is_follow 1.
        root.findViewById(R.id.profile_btn_follow_ll).performClick();
        LocalServer.await(() -> texts(root).contains("取消关注"));
        LocalServer.settle();

        assertTrue(paths.toString(), paths.contains("/aweme/open/export_sdk/follow"));
        List<String> shown = texts(root);
        // No reply carries 101, so the fan count going from 100 to 101 is done on the client along
        // with the button's new text.
        assertTrue(shown.toString(), shown.contains("取消关注") && shown.contains("101"));
    }

    /** The host resets the sign-in confirmations (LoginService.logout); the next sign-in still reads who signed in last. */
    @Test
    public void signingInAgainAfterTheConfirmationsAreResetSucceeds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AoNetFacadeTest.TestLogin.signedIn = new AoAccessTokenResult("tok-5", "open-5", "me-5", "Me");
        LoginService login = ServiceRegistry.INSTANCE.getService(LoginService.class);
        login.autoLogin(app, null, LoginAuthStrategy.HOST_GRANT_SDK_NO_NEED_SECONDARY_CONFIRM);
        // Runs between the two sign-ins, so the second must succeed after the reset.
        login.logout();

        List<String> signedIn = new ArrayList<>();
        // Records the open id on success or the message on failure, so a single list shows either
        // outcome.
        login.autoLogin(app, new LoginResultListener() {
            @Override public void onLoginSucceeded(LoginInfo info) { signedIn.add(info.getOpenId()); }
            @Override public void onLoginFailed(String message) { signedIn.add(message); }
        }, LoginAuthStrategy.HOST_GRANT_SDK_NO_NEED_SECONDARY_CONFIRM);
        // a started SDK preloads its feed on a sign-in: let that finish, as the screens' tests do
        LocalServer.await(() -> paths.contains("/aweme/open/export_sdk/feed"));
        LocalServer.settle();

        // Exactly one callback, a success with open id "open-5".
        assertEquals("[open-5]", signedIn.toString());
    }

    /** A tall screen, so the works pager gets room below the profile's header. */
    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void tappingAWorkOpensTheProfileFeed() throws Exception {
        View feedRoot = openTheWork();
        assertTrue(texts(feedRoot).toString(), texts(feedRoot).contains("Morning market"));
    }

    /** A host's overlay over the profile feed hears the work the feed shows, from its first bind on. */
    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void theHostsOverlayHearsTheWorkTheProfileFeedShows() throws Exception {
        List<String> heard = new ArrayList<>();
        // Registered before the feed opens; onItem records each work's id, or null when the work
        // is null.
        BdpManager.getInstance().registerService(FeedOverlayConfig.class, new FeedOverlayConfig() {
            @Override public View createView(Context context) { return new View(context); }
            @Override public void onItem(View view, Aweme aweme) { heard.add(aweme == null ? null : aweme.getAwemeId()); }
        });

        openTheWork();

        // Requires at least one call, and every recorded id, with no null among them, must be 952.
        assertTrue(heard.toString(), !heard.isEmpty() && heard.stream().allMatch("952"::equals));
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void tappingAnAlbumOpensTheProfileFeedOnItsPictures() throws Exception {
        // Type 68 with two pictures, 4 px and 6 px wide; the different widths let shownPicture
        // tell the first picture from the second.
        work = "\"aweme_type\":68,\"images\":[" + picture("a.png", 4) + "," + picture("b.png", 6) + "]";
        // the album's slides and the music cover animate without end: a test can't wait them out
        ValueAnimator.setDurationScale(0f);

        View feedRoot = openTheWork();
        ViewPager photos = feedRoot.findViewById(R.id.photos_viewpager);
        // Waits until a pager page shows the 4 px bitmap; the album's text is checked only after
        // that.
        LocalServer.await(() -> shownPicture(photos) != null);

        assertTrue(texts(feedRoot).toString(), texts(feedRoot).contains("Morning market"));
        assertNotNull("the album's first picture shows", shownPicture(photos));
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void tappingAnAlbumWithoutPicturesStillOpensTheProfileFeed() throws Exception {
        // Type 68 with no images field at all.
        work = "\"aweme_type\":68";
        ValueAnimator.setDurationScale(0f);

        View feedRoot = openTheWork();
        assertTrue(texts(feedRoot).toString(), texts(feedRoot).contains("Morning market"));
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void theLikesTabShowsTheWorksTheUserLiked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AosUserProfileActivity.Companion.start(app, "s9", "951", false);
        View root = Robolectric.buildActivity(AosUserProfileActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        // "喜欢 12" is the likes tab label, built from favoriting_count 12.
        LocalServer.await(() -> texts(root).contains("喜欢 12"));
        LocalServer.settle();

        // tab finds the shown TextView whose text is exactly this label.
        tab(root, "喜欢 12").performClick();
        // "77" is the digg count of the liked work in the favourite reply.
        LocalServer.await(() -> texts(root).contains("77"));
        LocalServer.settle();

        assertTrue(paths.toString(), paths.contains("/aweme/open/export_sdk/user/favourite"));
        assertTrue(texts(root).toString(), texts(root).contains("77"));
    }

    /** The shown tab whose text is the given text. */
    private static View tab(View view, String text) {
        // Matches only a view that is shown and whose whole text equals the given text; a partial
        // match does not count.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so the first match found wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tab(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no shown view has that text.
        return null;
    }

    /** The profile's one work, tapped in its grid: the profile feed it opens, once the work shows. */
    private View openTheWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AosUserProfileActivity.Companion.start(app, "s9", "951", false);
        View root = Robolectric.buildActivity(AosUserProfileActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        // item_container exists only once the grid has bound its work, so this waits for the list
        // reply.
        LocalServer.await(() -> root.findViewById(R.id.item_container) != null);
        LocalServer.settle();

        // findViewById returns the first item_container, which is the profile's only work.
        root.findViewById(R.id.item_container).performClick();
        // The tap only records an Intent, which must name the profile feed activity.
        Intent feed = shadowOf(app).getNextStartedActivity();
        assertEquals(AosUserProfileFeedActivity.class.getName(), feed.getComponent().getClassName());

        // Built from the recorded Intent so the feed gets the work the tap chose.
        View feedRoot = Robolectric.buildActivity(AosUserProfileFeedActivity.class, feed).setup().get().getWindow().getDecorView();
        LocalServer.await(() -> texts(feedRoot).contains("Morning market"));
        LocalServer.settle();
        return feedRoot;
    }

    /** A picture file of the given width, as the album's image JSON names it. */
    private String picture(String name, int width) throws Exception {
        File file = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each picture is `width` by 3 px; PNG is lossless, so the quality argument of 100
            // changes nothing.
            Bitmap.createBitmap(width, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // For example, picture("a.png", 4) gives uri "a.png", width 4, height 3 and the file's
        // file: URI as its only url.
        return "{\"uri\":\"" + name + "\",\"width\":" + width + ",\"height\":3,\"url_list\":[\"" + file.toURI() + "\"]}";
    }

    /** The album's first picture (4 px wide) as a page of its pager shows it, once it has loaded. */
    private static BitmapDrawable shownPicture(ViewPager photos) {
        // Only pages the pager has attached as children are checked.
        for (int i = 0; i < photos.getChildCount(); i++) {
            ImageView image = photos.getChildAt(i).findViewById(R.id.image_iv);
            // A 4 px BitmapDrawable can only be a.png; a placeholder or the 6 px b.png is skipped.
            if (image != null && image.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 4) {
                return (BitmapDrawable) image.getDrawable();
            }
        }
        return null;
    }

    /**
     * Collects the text of every shown TextView in depth-first order, buttons included because
     * Button extends TextView.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // isShown is false when this view or any ancestor is hidden, so text on hidden tabs or
        // pages is left out.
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
