/*
 * Each test gets a fresh in-process server whose handler answers from the answers map and records
 * the decoded body of every answered path in sent. A path is therefore waited on by its appearance
 * in sent and checked by substring or by parsed JSON. Paths without an answer get null and are not
 * recorded. The older people step replaces the server with one that splits recommendUsers by its
 * type parameter, keyed as path/type, and returns one user per type. Screen changes made after a
 * delay are reached by idling the main looper 600 ms after the last request.
 */
package com.calvito.bcywebview.biz.apprecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.stage.main.MainActivity;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.tencent.mmkv.ShadowMMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * The older onboarding: the tag step lists the recommended tags with their related tags after a pre-selected
 * parent and sends the tags tapped before moving on to the user step; the user step lists each group of
 * recommended users, sends the follows chosen and opens the main screen. Both talk to a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class RecommendOnboardingScreensTest {

    /**
     * Replaced by startPeopleStep, so tearDown closes whichever server is current.
     */
    private LocalServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Keyed by path, so a later request to the same path replaces the earlier body.
     */
    private final Map<String, String> sent = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (answers.containsKey(path)) {
                sent.put(path, URLDecoder.decode(body, "UTF-8"));
            }
            return answers.get(path);
        });
        App.onCreate(RuntimeEnvironment.getApplication());
        // The onboarding follows a sign-up: the user is signed in and each request carries the session token.
        LocalServer.signIn(42);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Polls for the request, runs settle, then asserts, so a timeout fails naming the path instead
     * of at a later view check.
     */
    private void waitFor(String path) throws InterruptedException {
        LocalServer.await(() -> sent.containsKey(path));
        LocalServer.settle();
        assertTrue("no request to " + path, sent.containsKey(path));
    }

    /**
     * Joins each child's text with commas and none at the end, e.g. Cos, Wig and Art as
     * "Cos,Wig,Art"; every child must be a TextView.
     */
    private static String texts(ViewGroup group) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            s.append(((TextView) group.getChildAt(i)).getText()).append(i + 1 < group.getChildCount() ? "," : "");
        }
        return s.toString();
    }

    @Test
    public void tagStepShowsRelatedTagsAfterTheirParentAndSendsTheTappedOnes() throws Exception {
        // Cos comes already followed (tf_status true) with one related tag, Wig; Art has an empty
        // related list.
        answers.put("/api/tag/recommendTags", "{\"status\":1,\"data\":["
                + "{\"tag_id\":\"1\",\"tag_name\":\"Cos\",\"tf_status\":true,"
                + "\"rela_tags\":[{\"tag_id\":\"3\",\"tag_name\":\"Wig\"}]},"
                + "{\"tag_id\":\"2\",\"tag_name\":\"Art\",\"rela_tags\":[]}]}");
        answers.put("/api/tag/followTags", "{\"status\":1,\"data\":null}");
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.start(app, RecommendNewTagActivity.class);
        Intent start = shadowOf(app).getNextStartedActivity();
        RecommendNewTagActivity activity = Robolectric.buildActivity(RecommendNewTagActivity.class, start).setup().get();
        waitFor("/api/tag/recommendTags");

        ViewGroup tags = activity.findViewById(R.id.tags_area);
        // Related tags sit right after their parent, and the followed Cos starts selected.
        assertEquals("Cos,Wig,Art", texts(tags));
        assertTrue(tags.getChildAt(0).isSelected());

        // Index 2 is Art; Cos, already followed, is not sent, so the body maps only id 2 to
        // follow.
        tags.getChildAt(2).performClick();
        activity.findViewById(R.id.tv_next_step).performClick();
        waitFor("/api/tag/followTags");
        assertTrue(sent.get("/api/tag/followTags"), sent.get("/api/tag/followTags").contains("data={\"2\":\"follow\"}"));

        // The move to the user step is delayed, so the looper runs 600 ms before the started
        // intent is read.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecommendPersonNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tagStepShowsSeveralRelatedTagsInOrderAndTagsWithoutRelatedOnes() throws Exception {
        // Two related tags kept in server order, and Art has no rela_tags key at all, which must
        // be handled like an empty list.
        answers.put("/api/tag/recommendTags", "{\"status\":1,\"data\":["
                + "{\"tag_id\":\"1\",\"tag_name\":\"Cos\",\"tf_status\":true,"
                + "\"rela_tags\":[{\"tag_id\":\"3\",\"tag_name\":\"Wig\"},{\"tag_id\":\"4\",\"tag_name\":\"Prop\"}]},"
                + "{\"tag_id\":\"2\",\"tag_name\":\"Art\"}]}");
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.start(app, RecommendNewTagActivity.class);
        Intent start = shadowOf(app).getNextStartedActivity();
        RecommendNewTagActivity activity = Robolectric.buildActivity(RecommendNewTagActivity.class, start).setup().get();
        waitFor("/api/tag/recommendTags");

        assertEquals("Cos,Wig,Prop,Art", texts(activity.findViewById(R.id.tags_area)));
    }

    @Test
    public void userStepFollowsAWholeGroupAndOpensTheMainScreen() throws Exception {
        // Kiri unfollowed and Mao followed: a mixed group, whose status button is shown.
        answers.put("/api/user/recommendUsers", "{\"status\":1,\"data\":[{\"name\":\"Painters\",\"users\":["
                + "{\"uid\":\"11\",\"uname\":\"Kiri\",\"followstate\":\"unfollow\"},"
                + "{\"uid\":\"12\",\"uname\":\"Mao\",\"followstate\":\"havefollow\"}]}]}");
        answers.put("/api/user/followUsers", "{\"status\":1,\"data\":null}");
        // Built without an intent; it fetches its groups on its own.
        RecommendPersonNewActivity activity = Robolectric.buildActivity(RecommendPersonNewActivity.class).setup().get();
        waitFor("/api/user/recommendUsers");
        assertEquals(ProgressState.DONE, ((BcyProgress) activity.findViewById(R.id.base_progressbar)).getState());

        ViewGroup group = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ll_persondata)).getChildAt(0);
        assertEquals("Painters", ((TextView) group.findViewById(R.id.tv_name)).getText().toString());
        ViewGroup users = group.findViewById(R.id.ll_person);
        assertEquals(2, users.getChildCount());
        assertEquals(View.INVISIBLE, users.getChildAt(0).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.VISIBLE, group.findViewById(R.id.tv_status).getVisibility());

        // The group button selects the whole group, so both uids go out as follow, Mao included.
        group.findViewById(R.id.tv_status).performClick();
        assertEquals(View.VISIBLE, users.getChildAt(0).findViewById(R.id.iv_selected).getVisibility());
        activity.findViewById(R.id.tv_next_step).performClick();
        waitFor("/api/user/followUsers");
        String data = sent.get("/api/user/followUsers");
        // Takes the data parameter up to the next & and parses it: data={"11":"follow"}&x=1 gives
        // {"11":"follow"}.
        JSONObject follows = new JSONObject(data.substring(data.indexOf("data=") + 5).split("&")[0]);
        assertEquals("follow", follows.getString("11"));
        assertEquals("follow", follows.getString("12"));

        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Reaching the main screen also sets the shown-recommend flag.
        assertTrue(SPHelper.getBoolean(activity, "bcy_showrecommend", false));
    }

    @Test
    public void userStepShowsItsFailedStateWhenTheServerRefuses() throws Exception {
        // Status 0 is a refusal: no group is added, the progress shows FAIL and no screen opens.
        answers.put("/api/user/recommendUsers", "{\"status\":0,\"message\":\"busy\",\"data\":null}");
        RecommendPersonNewActivity activity = Robolectric.buildActivity(RecommendPersonNewActivity.class).setup().get();
        waitFor("/api/user/recommendUsers");

        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ll_persondata)).getChildCount());
        assertEquals(ProgressState.FAIL, ((BcyProgress) activity.findViewById(R.id.base_progressbar)).getState());
        // A refusal must not move the user on.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Restarts the server because the older step asks recommendUsers once per type. Each type gets
     * one user, uid "<type>1" and name "<type> one", so writer gives writer1. Returns only after
     * all four types have been requested.
     */
    private RecommendPersonActivity startPeopleStep() throws Exception {
        server.close();
        server = LocalServer.start((path, body) -> {
            String decoded = URLDecoder.decode(body, "UTF-8");
            if (path.equals("/api/user/recommendUsers")) {
                // The type value runs from after type= to the next &, e.g. type=coser&p=1 gives
                // coser.
                String type = decoded.substring(decoded.indexOf("type=") + 5).split("&")[0];
                sent.put(path + "/" + type, decoded);
                return "{\"status\":1,\"data\":[{\"uid\":\"" + type + "1\",\"uname\":\"" + type
                        + " one\",\"followstate\":\"unfollow\"}]}";
            }
            if (answers.containsKey(path)) {
                sent.put(path, decoded);
            }
            return answers.get(path);
        });
        LocalServer.signIn(42);
        RecommendPersonActivity activity = Robolectric.buildActivity(RecommendPersonActivity.class).setup().get();
        // sent keys these as path/type, so each kind is awaited on its own.
        for (String type : new String[]{"writer", "illust", "editor", "coser"}) {
            waitFor("/api/user/recommendUsers/" + type);
        }
        return activity;
    }

    @Test
    public void olderPeopleStepShowsEachKindAndSendsTheFollowsChosen() throws Exception {
        answers.put("/api/user/followUsers", "{\"status\":1,\"data\":null}");
        RecommendPersonActivity activity = startPeopleStep();

        ViewGroup writers = activity.findViewById(R.id.ll_writer);
        assertEquals("writer one", ((TextView) writers.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.INVISIBLE, writers.getChildAt(0).findViewById(R.id.iv_selected).getVisibility());
        // The characters' row starts all followed, so its button offers to cancel them all.
        ViewGroup persons = activity.findViewById(R.id.ll_person);
        assertEquals(View.VISIBLE, persons.getChildAt(0).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(activity.getString(R.string.all_cancel), ((TextView) activity.findViewById(R.id.tv_person_status)).getText());

        // Tapping a head selects only that user, writer1.
        writers.getChildAt(0).findViewById(R.id.civ_head).performClick();
        assertEquals(View.VISIBLE, writers.getChildAt(0).findViewById(R.id.iv_selected).getVisibility());
        // The cos row button follows its row, so coser1 is sent; editor1 is expected as follow
        // with no tap, while illust1 must be missing or null.
        activity.findViewById(R.id.tv_cos_status).performClick();
        activity.findViewById(R.id.tv_next_step).performClick();
        waitFor("/api/user/followUsers");
        String data = sent.get("/api/user/followUsers");
        JSONObject follows = new JSONObject(data.substring(data.indexOf("data=") + 5).split("&")[0]);
        assertEquals("follow", follows.getString("writer1"));
        assertEquals("follow", follows.getString("coser1"));
        assertEquals("follow", follows.getString("editor1"));
        assertTrue(follows.isNull("illust1"));

        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(SPHelper.getBoolean(activity, "bcy_showrecommend", false));
    }

    @Test
    public void olderPeopleStepStillOpensTheMainScreenWhenTheFollowsFail() throws Exception {
        RecommendPersonActivity activity = startPeopleStep();
        // The characters' row is followed from the start, so the step sends it; nothing answers.
        server.close();
        // With the server closed the follow request fails: the step shows the network error toast
        // and still opens the main screen.
        activity.findViewById(R.id.tv_next_step).performClick();
        LocalServer.await(activity::isFinishing);
        LocalServer.settle();

        assertEquals(activity.getString(R.string.bcy_net_error), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void hotWorksStepListsTheWorksAndFollowsTheTappedOne() throws Exception {
        // One work (id 5) and one tag (id 6).
        answers.put("/apiv2/user/gethotsubfollow", "{\"status\":1,\"data\":["
                + "{\"id\":\"5\",\"name\":\"Sky\",\"type\":\"work\"},"
                + "{\"id\":\"6\",\"name\":\"Cos\",\"type\":\"tag\"}]}");
        answers.put("/apiv2/user/followhotsub", "{\"status\":1,\"data\":null}");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RecommendAcgActivity.class).putExtra("ut_ids", "3");
        RecommendAcgActivity activity = Robolectric.buildActivity(RecommendAcgActivity.class, start).setup().get();
        waitFor("/apiv2/user/gethotsubfollow");
        // The ut_ids extra is sent inside a JSON parameter as "ut_ids":"3".
        assertTrue(sent.get("/apiv2/user/gethotsubfollow"), sent.get("/apiv2/user/gethotsubfollow").contains("\"ut_ids\":\"3\""));
        assertEquals(ProgressState.DONE, ((BcyProgress) activity.findViewById(R.id.base_progressbar)).getState());

        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.lv);
        // Measured and laid out at 1080 by 1920 so the layout manager has views to find.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Four rows for two items, with Sky at position 1, so the adapter adds rows of its own
        // around the items.
        assertEquals(4, list.getAdapter().getItemCount());
        View work = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Sky", ((TextView) work.findViewById(R.id.tv_name)).getText().toString());
        work.performClick();
        // The tap marks Sky chosen; its id 5 is what the follow body must carry.
        assertEquals(View.VISIBLE, work.findViewById(R.id.iv_selected).getVisibility());
        activity.findViewById(R.id.tv_next_step).performClick();
        waitFor("/apiv2/user/followhotsub");
        // The item travels as escaped JSON inside the body, hence the backslashes in the match.
        assertTrue(sent.get("/apiv2/user/followhotsub"), sent.get("/apiv2/user/followhotsub").contains("\\\"id\\\":\\\"5\\\""));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // After the follow and a 600 ms idle the step has closed.
        assertTrue(activity.isFinishing());
    }
}
