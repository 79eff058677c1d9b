/*
 * Drives the bangumi module against a LocalServer. The server answers only paths under
 * /apiv2/bangumi/ and records each request body by its path: getalllist gets two groups holding
 * three bangumis, and any other such path gets the JSON in oneBangumi. setUp brings up the
 * app-level pieces the screens rely on (App, Fresco, toasts, the network caller) and registers the
 * module with CMC. Each test triggers a request, waits until the server has seen its path, then
 * drains the main looper before checking the views.
 */
package com.garnomex.biz.bangumi;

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
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.bangumi.api.IBangumiService;
import com.garnomex.biz.bangumi.detail.BangumiDetailActivity;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bangumi module as the app registers it: the home channels' bangumi page (made by the service) lists a local
 * server's bangumis under their groups and opens one's detail; a bangumi link opens the detail, which asks the
 * server for that bangumi and shows the failure state when it has no episodes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class BangumiModuleTest {
    private LocalServer server;
    /**
     * A concurrent map, because the server's handler thread writes it while waitFor reads it on
     * the test thread.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    /**
     * Written by a test before the request and read on the server's thread. When left unset, the
     * concatenation below yields "data":null.
     */
    private volatile String oneBangumi;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // Null makes LocalServer send its default status-1 reply with null data, so other
            // requests the screens make still get an answer.
            if (!path.startsWith("/apiv2/bangumi/")) {
                return null;
            }
            bodies.put(path, body);
            String data = path.endsWith("/getalllist")
                    ? "[{\"name\":\"Spring\",\"data\":[{\"id\":\"11\",\"name\":\"Blossom Road\",\"cover\":\"\"},"
                    + "{\"id\":\"12\",\"name\":\"Rain Garden\",\"cover\":\"\"}]},"
                    + "{\"name\":\"Summer\",\"data\":[{\"id\":\"21\",\"name\":\"Tide Line\",\"cover\":\"\"}]}]"
                    : oneBangumi;
            return "{\"status\":1,\"data\":" + data + "}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        // Fresco starts SoLoader, which reads nativeLibraryDir. The temp directory gives it a
        // folder that exists on the host.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        MyToast.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
        CMC.registerModule(new BangumiModule());
    }

    @After
    public void tearDown() {
        // close also puts back any signed-in account and clears ttnet.server, so the next test
        // starts without this server.
        server.close();
    }

    /**
     * Polls for up to 100 × 50 ms = 5 s until the server has recorded the path, then drains the
     * main looper 20 times, 50 ms apart (about 1 s), so a reply handled off the main thread
     * reaches the views. If the request never arrives, it still returns after the drain, and the
     * assertions that follow fail instead.
     */
    private void waitFor(String path) throws InterruptedException {
        for (int i = 0; i < 100 && !bodies.containsKey(path); i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first in child order, so texts come out in layout order. Empty texts are kept, and a
     * TextView's own children, if any, are not visited.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void theChannelPageListsTheServersBangumisAndOpensOne() throws Exception {
        // the home channels page asks the service for the bangumi page and shows it when its tab is selected
        Fragment fragment = CMC.getService(IBangumiService.class).createBangumiFragment(null, "stay_segment");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view exists before the visible hint is
        // set below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        waitFor("/apiv2/bangumi/getalllist");

        RecyclerView list = findList(fragment.requireView().findViewById(R.id.recleview));
        // the read-history row, then each group's title followed by its bangumis
        assertEquals(1 + 3 + 2, list.getAdapter().getItemCount());
        // RecyclerView binds no rows until it is measured and laid out. A 1080 × 4000 box is tall
        // enough for all six rows to be bound, so collectTexts sees every title.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        collectTexts(list, texts);
        // The read-history row adds no entry here, so the five texts are the two group titles,
        // each followed by its bangumis.
        assertEquals(List.of("Spring", "Blossom Road", "Rain Garden", "Summer", "Tide Line"), texts);
        assertEquals(ProgressState.DONE, ((BcyProgress) fragment.requireView().findViewById(R.id.common_progress)).getState());

        // a cover opens that bangumi's detail
        View cover = (View) list.findViewById(R.id.bangumi_text).getParent();
        // findViewById returns the first bangumi_text in depth-first order, Blossom Road, so the
        // click is expected to open id 11.
        cover.performClick();
        // Robolectric records the started intent instead of launching the activity, so the test
        // reads it back from the shadow.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BangumiDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("11", started.getStringExtra("bangumi_id"));
    }

    /**
     * Depth-first search for the first RecyclerView at or under the view; null when there is none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Dispatches the link through CMC from a plain host activity and checks that it started the
     * detail screen. Robolectric does not launch started activities, so this builds
     * BangumiDetailActivity from the recorded intent itself, then waits for the screen's
     * getonebangumi request.
     */
    private BangumiDetailActivity openLink(String link) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(CMC.dispatchDeepLink(host, Uri.parse(link)));
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(BangumiDetailActivity.class.getName(), started.getComponent().getClassName());
        BangumiDetailActivity activity = Robolectric.buildActivity(BangumiDetailActivity.class, started).setup().get();
        waitFor("/apiv2/bangumi/getonebangumi");
        return activity;
    }

    @Test
    public void aBangumiWithNoEpisodesShowsTheFailure() throws Exception {
        // A bangumi with the same id as the link, but with an empty episode list.
        oneBangumi = "{\"id\":\"43\",\"name\":\"Empty Shore\",\"episode\":[]}";
        BangumiDetailActivity activity = openLink("https://bcy.net/bangumi/list/43");

        // The detail's reply carries no episodes, so the progress view ends in FAIL and the video
        // area is hidden.
        assertEquals(ProgressState.FAIL, ((BcyProgress) activity.findViewById(R.id.common_progress)).getState());
        assertEquals(View.GONE, activity.findViewById(R.id.video_area).getVisibility());
    }
}
