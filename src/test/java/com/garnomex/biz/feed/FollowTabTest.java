/*
 * Builds the follow tab through IFeedService after registering FeedModule and dispatching the
 * app's on-create to the modules. The tab is attached to a bare FragmentActivity and marked
 * user-visible, as the main screen shows a tab. The LocalServer answers each path from the answers
 * map and records only paths that have an answer, so paths.get(0) is the tab's own first request.
 * Tests sign in and put their answers before showing the tab. showFollowTab then lays the view out
 * on every poll until a predicate over its texts or progress state holds.
 */
package com.garnomex.biz.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.dataplatform.experiment.ExperimentFlags;
import com.bytedance.dataplatform.k;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.biz.feed.channel.single.SingleChannelActivity;
import com.garnomex.biz.feed.main.follow.FollowFeedFragment;
import com.garnomex.biz.feed.main.follow.FollowFragment;
import com.garnomex.commonbiz.abtest.AbTestManager;
import com.garnomex.commonbiz.model.Channel;
import com.garnomex.commonbiz.service.feed.service.IFeedService;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * The follow tab as the feed service builds it, shown the way the main screen shows a tab (added, then made visible):
 * a signed-in user's tab lists the followed users' posts from the local server, a signed-out user's tab lists the
 * recommended users, and a failed first page shows the failure state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class FollowTabTest {
    private LocalServer server;
    /**
     * Both collections are concurrent because the handler uses them on the server's thread while
     * tests fill and read them.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            String answer = answers.get(path);
            // The app's own start-up requests may reach this server too: only the tab's paths count.
            if (answer != null) {
                paths.add(path);
            }
            // Unanswered paths get a success with an empty data object, and the screens are
            // expected to go on past them.
            return answer != null ? answer : "{\"status\":1,\"data\":{}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
        // the cards' avatars are Fresco views; pooled buffers on the Java heap, as GalleryActivityTest starts it
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        // Initializes only when no earlier set-up in the process has done so.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        }
        // as the app's start registers the feed module and runs its start-up
        CMC.registerModule(new FeedModule());
        // Runs after registration, so the feed module's start-up is among those dispatched.
        CMC.dispatchAppLifeCycleOnCreate(app);
    }

    @After
    public void tearDown() {
        k.values = new JSONObject();
        server.close();
    }

    private View showFollowTab(Predicate<View> shown) throws Exception {
        return showFollowTab(FollowFeedFragment.class, shown);
    }

    /** Shows the tab and waits until it shows what the answer brings. */
    private View showFollowTab(Class<? extends Fragment> expected, Predicate<View> shown) throws Exception {
        // createFollowTab needs a track handler. This one drops every event and only keeps the
        // next link of the chain.
        Fragment tab = CMC.getService(IFeedService.class).createFollowTab(new ITrackHandler() {
            private ITrackHandler next;

            @Override
            public void handleTrackEvent(Event event) {
            }

            @Override
            public ITrackHandler getNextHandler() {
                return next;
            }

            @Override
            public void setNextHandler(ITrackHandler handler) {
                next = handler;
            }
        });
        // FollowFeedFragment is the default. The new-follow-channel test expects FollowFragment
        // once its experiment reads 1.
        assertEquals(expected, tab.getClass());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the tab synchronously, so requireView on the next lines already has a
        // view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        View view = tab.requireView();
        // Each poll measures and lays out again, so rows bound since the last poll become children
        // before the predicate reads them.
        LocalServer.await(() -> shown.test(laidOut(view)));
        return view;
    }

    private static View laidOut(View view) {
        // Exact 1080×1920 specs give the list room to lay out its rows; a zero-size list would
        // create none.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /**
     * Walks the tree depth-first and collects the text of each visible TextView with non-empty
     * text, in view order. Only each TextView's own visibility is checked, so texts inside a
     * hidden parent group are still collected.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void aSignedInUserSeesTheFollowedUsersPosts() throws Exception {
        // Signed in as uid 42 before the tab is created, so the tab asks for the friend feed.
        LocalServer.signIn(42);
        // Two notes with since values 9 and 8, in that order.
        answers.put("/apiv2/timeline/friendfeed", "{\"status\":1,\"data\":["
                + "{\"tl_type\":\"item\",\"since\":\"9\",\"item_detail\":{\"item_id\":\"101\",\"type\":\"note\",\"plain\":\"first followed note\"}},"
                + "{\"tl_type\":\"item\",\"since\":\"8\",\"item_detail\":{\"item_id\":\"102\",\"type\":\"note\",\"plain\":\"second followed note\"}}]}");
        // Waiting for the second note means both rows have been bound.
        View view = showFollowTab(tab -> texts(tab, new ArrayList<>()).contains("second followed note"));

        assertEquals("/apiv2/timeline/friendfeed", paths.get(0));
        List<String> shown = texts(view, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("first followed note"));
        assertTrue(shown.toString(), shown.contains("second followed note"));
    }

    @Test
    public void withTheNewFollowChannelOnTheTabIsTheNewFollowPage() throws Exception {
        LocalServer.signIn(42);
        // The /common answer sets new_follow_channel to 1 with vid "77".
        answers.put("/common", "{\"data\":{\"new_follow_channel\":{\"val\":1,\"vid\":\"77\"}}}");
        answers.put("/apiv2/timeline/friendfeed", "{\"status\":1,\"data\":["
                + "{\"tl_type\":\"item\",\"since\":\"9\",\"item_detail\":{\"item_id\":\"103\",\"type\":\"note\",\"plain\":\"a note on the new page\"}}]}");
        // the app's start fetches the experiments (AbTestManager.init); after it, a fetch again as on a sign-in
        if (EventBus.getDefault().isRegistered(AbTestManager.INSTANCE)) {
            k.f();
        } else {
            AbTestManager.init(RuntimeEnvironment.getApplication(), false);
        }
        // The tab may only be created once the flag reads 1, so createFollowTab picks the new
        // page.
        LocalServer.await(() -> ExperimentFlags.getNewFollowChannel(true) == 1);
        // /common has an answer and so was recorded. Clearing makes paths.get(0) the tab's
        // request.
        paths.clear();
        View view = showFollowTab(FollowFragment.class, tab -> texts(tab, new ArrayList<>()).contains("a note on the new page"));

        assertEquals("/apiv2/timeline/friendfeed", paths.get(0));
        List<String> shown = texts(view, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("a note on the new page"));
    }

    @Test
    public void theSelectedChannelLinkOpensTheFixedChannel() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // The host-less form of the link FeedModuleDeepLinkTest dispatches with bcy.net.
        assertTrue(CMC.dispatchDeepLink(host, Uri.parse("bcyapp://channel/selected?refer_item_id=55")));
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(SingleChannelActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("55", started.getStringExtra(SingleChannelActivity.EXTRA_REFER_ITEM_ID));
        assertEquals(Channel.CHANNEL_ID_SELECTED, ((Channel) started.getSerializableExtra(SingleChannelActivity.EXTRA_CHANNEL)).id);
    }

    @Test
    public void aSignedOutUserSeesTheRecommendedUsers() throws Exception {
        // No sign-in here, so the tab takes the signed-out path and asks for recommended users.
        answers.put("/apiv2/user/recommend", "{\"status\":1,\"data\":["
                + "{\"uid\":\"7\",\"uname\":\"Painter Seven\",\"followstate\":\"unfollow\"},"
                + "{\"uid\":\"8\",\"uname\":\"Cosplayer Eight\",\"followstate\":\"unfollow\"}]}");
        View view = showFollowTab(tab -> texts(tab, new ArrayList<>()).contains("Cosplayer Eight"));

        assertEquals("/apiv2/user/recommend", paths.get(0));
        List<String> shown = texts(view, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Painter Seven"));
        assertTrue(shown.toString(), shown.contains("Cosplayer Eight"));
    }

    @Test
    public void anEmptyFirstPageShowsTheFailure() throws Exception {
        LocalServer.signIn(42);
        // A successful but empty first page counts as a failure for the tab.
        answers.put("/apiv2/timeline/friendfeed", "{\"status\":1,\"data\":[]}");
        // This wait uses the progress state instead of texts, since a failed page shows no notes.
        View view = showFollowTab(tab -> ((BcyProgress) tab.findViewById(R.id.feed_progress)).getState() == ProgressState.FAIL);

        assertEquals("/apiv2/timeline/friendfeed", paths.get(0));
        assertEquals(ProgressState.FAIL, ((BcyProgress) view.findViewById(R.id.feed_progress)).getState());
    }
}
