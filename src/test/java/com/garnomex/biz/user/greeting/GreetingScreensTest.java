/*
 * Drives the question box screens against a local server that answers only /apiv2/ask/ paths and
 * records each with its decoded body. setUp starts that server and signs in user 7 before every
 * test. tearDown closes whichever server the field holds, so a test that replaces the server must
 * store the new one there. Each test opens a screen from a plain host activity and builds it from
 * the recorded intent. It then waits on a view condition and checks the shown text and the
 * recorded requests. One test swaps in its own handler so the second page of answers fails once.
 */
package com.garnomex.biz.user.greeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The question box screens as the user service and their own rows open them, against the ask API on this machine:
 * someone's box shows their header and answers and opens the ask screen, which sends the question; the waiting
 * questions open the reply screen, which sends the answer and reloads the list; the box settings save the option.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class GreetingScreensTest {
    /**
     * One question, id 9, from user 5. The reply test finds 9 in the answer request and this
     * content in the reply screen's heading, and the paging test reuses it with the text replaced
     * so the two pages differ.
     */
    private static final String ASK = "{\"ua_id\":\"9\",\"cuid\":\"5\",\"cuname\":\"Mo\",\"content\":\"Tea or coffee?\",\"anonymous\":0,\"ding_num\":\"2\"}";
    /**
     * Not final: the paging test replaces it, and tearDown closes the replacement.
     */
    private LocalServer server;
    /**
     * Entries are "path body" with the body decoded, read through count and the startsWith
     * filters.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // Other paths get null and are not recorded, so the app's own requests never enter the
            // list or the counts.
            if (!path.startsWith("/apiv2/ask/")) {
                return null;
            }
            requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            switch (path) {
                // The header's name and answer count, Lin and 3, make up the answers line asserted
                // in the first test.
                case "/apiv2/ask/index":
                    return "{\"status\":1,\"data\":{\"uname\":\"Lin\",\"answer_count\":\"3\",\"ask_count\":\"1\",\"anonymous\":1,\"is_author\":false}}";
                // The box list and the waiting list both get the single fixture question.
                case "/apiv2/ask/listAsk":
                case "/apiv2/ask/answer":
                    return "{\"status\":1,\"data\":[" + ASK + "]}";
                default:
                    // Every other ask path, doAsk, doAnswer and doSaveSet among them, succeeds
                    // with null data.
                    return "{\"status\":1,\"data\":null}";
            }
        });
        LocalServer.signIn(7);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Counts one endpoint's requests; the trailing space keeps a longer path with the same prefix
     * out.
     */
    private long count(String path) {
        return requests.stream().filter(r -> r.startsWith(path + " ")).count();
    }

    @Test
    public void someonesBoxShowsTheirAnswersAndSendsAQuestion() throws Exception {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        // 42 is the box owner's id, which the doAsk request must carry later.
        CMC.getService(IUserService.class).goGreeting(profile, "42", "profile");
        GreetActivity box = Robolectric.buildActivity(GreetActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        ListView list = ((com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshListView) box.findViewById(R.id.ask_refresh_lv)).getRefreshableView();
        TextView answers = box.findViewById(R.id.ask_header_anwser_tv);
        // The list and the header line are checked together, so the assertions below read neither
        // before it is filled.
        LocalServer.await(() -> list.getAdapter() != null && answers.getText().length() > 0);
        assertEquals(String.format(box.getString(R.string.response), "Lin", "3"), answers.getText().toString());
        // the answer and the footer
        assertEquals(2, list.getAdapter().getCount());

        // The ask screen is started for a result from the box, so its intent comes from the
        // for-result queue.
        box.findViewById(R.id.ask_othersask_tv).performClick();
        GreetToOtherActivity ask = Robolectric.buildActivity(GreetToOtherActivity.class,
                shadowOf(box).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) ask.findViewById(R.id.write_ask_content_et)).setText("Cats or dogs?");
        ask.findViewById(R.id.base_action_bar_right_text).performClick();
        // The ask screen finishes only after its doAsk request is answered.
        LocalServer.await(ask::isFinishing);
        String sent = requests.stream().filter(r -> r.startsWith("/apiv2/ask/doAsk ")).findFirst().orElse("");
        // The body must hold both the typed question and the owner id passed to goGreeting.
        assertTrue(sent, sent.contains("Cats or dogs?") && sent.contains("42"));
        assertEquals(ask.getString(R.string.question_succ), ShadowToast.getTextOfLatestToast());
    }

    /** A later page that fails is asked for again when the person scrolls to the end once more, and its answer shows. */
    @Test
    public void aFailedPageIsAskedForAgainAtTheNextScroll() throws Exception {
        // Closes the server setUp started, so only this handler answers. The field is reassigned
        // below so tearDown closes the new one.
        server.close();
        // Counts second-page requests: the first, at 0, fails and every later one succeeds.
        AtomicInteger secondPage = new AtomicInteger();
        server = LocalServer.start((path, body) -> {
            String params = URLDecoder.decode(body, "UTF-8");
            if (!path.equals("/apiv2/ask/listAsk")) {
                return null;
            }
            // The page number sits in the decoded body as a quoted JSON string, "1" for the first
            // page.
            if (params.contains("\"p\":\"1\"")) {
                return "{\"status\":1,\"data\":[" + ASK + "]}";
            }
            if (params.contains("\"p\":\"2\"")) {
                // The first page-2 request gets status 0. The retry gets a question whose text
                // differs, so the list can grow by one row.
                return secondPage.getAndIncrement() == 0 ? "{\"status\":0,\"message\":\"busy\"}"
                        : "{\"status\":1,\"data\":[" + ASK.replace("Tea or coffee?", "Rain or sun?") + "]}";
            }
            // Pages past 2 are empty, so no further scroll adds rows.
            return "{\"status\":1,\"data\":[]}";
        });
        // Signs in again, as setUp did before starting its server.
        LocalServer.signIn(7);
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        CMC.getService(IUserService.class).goGreeting(profile, "42", "profile");
        GreetActivity box = Robolectric.buildActivity(GreetActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        ListView list = ((com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshListView) box.findViewById(R.id.ask_refresh_lv)).getRefreshableView();
        LocalServer.await(() -> list.getAdapter() != null);

        // The first scroll to the end asks for page 2, which fails.
        scrollToTheEnd(list);
        // Waits until the handler has served the failing page once, so the next scroll is the
        // retry.
        LocalServer.await(() -> secondPage.get() == 1);
        LocalServer.settle();
        scrollToTheEnd(list);
        // the two answers and the footer
        LocalServer.await(() -> list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount());
    }

    /**
     * Calls the list's scroll listener directly with the first visible row 0 and as many visible
     * rows as the adapter holds. With 2 rows that is onScroll(list, 0, 2, 2), then the idle state,
     * which reports the end as reached without laying out rows.
     */
    private static void scrollToTheEnd(ListView list) {
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        int count = list.getAdapter().getCount();
        listener.onScroll(list, 0, count, count);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void aWaitingQuestionIsAnsweredAndTheListReloads() throws Exception {
        Activity messages = Robolectric.buildActivity(Activity.class).setup().get();
        CMC.getService(IUserService.class).goToBeGreetBack(messages);
        ToBeGreetBackActivity waiting = Robolectric.buildActivity(ToBeGreetBackActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        ListView list = ((com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshListView) waiting.findViewById(R.id.question_refresh_lv)).getRefreshableView();
        LocalServer.await(() -> list.getAdapter() != null);
        // Opening the waiting list asks for it exactly once.
        assertEquals(1, count("/apiv2/ask/answer"));

        // The first row is made straight from the adapter, and its accept view starts the reply
        // screen for a result.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.question_item_accept_view).performClick();
        ShadowActivity.IntentForResult started = shadowOf(waiting).getNextStartedActivityForResult();
        GreetBackActivity reply = Robolectric.buildActivity(GreetBackActivity.class, started.intent).setup().get();
        // The heading is the fixture question's content put into the question_unit format.
        assertEquals(String.format(reply.getString(R.string.question_unit), "Tea or coffee?"),
                ((TextView) reply.findViewById(R.id.write_question_question_tv)).getText().toString());
        ((EditText) reply.findViewById(R.id.et_comment)).setText("Tea");
        reply.findViewById(R.id.tv_finish).performClick();
        // The reply screen finishes only after its doAnswer request is answered.
        LocalServer.await(reply::isFinishing);
        String answer = requests.stream().filter(r -> r.startsWith("/apiv2/ask/doAnswer ")).findFirst().orElse("");
        // The body must hold the typed answer and the question's id 9.
        assertTrue(answer, answer.contains("Tea") && answer.contains("9"));

        // Hands RESULT_OK back to the waiting screen as if the reply screen returned. The waiting
        // screen then asks for the list again, taking the count to 2.
        shadowOf(waiting).receiveResult(started.intent, Activity.RESULT_OK, null);
        LocalServer.await(() -> count("/apiv2/ask/answer") == 2);
        assertEquals(2, count("/apiv2/ask/answer"));
    }

    @Test
    public void theBoxSettingsShowAndSaveTheOption() throws Exception {
        Activity notifications = Robolectric.buildActivity(Activity.class).setup().get();
        GreetSettingActivity.start(notifications);
        GreetSettingActivity settings = Robolectric.buildActivity(GreetSettingActivity.class,
                shadowOf(notifications).getNextStartedActivity()).setup().get();
        // every option's check shows until the server's setting comes in
        LocalServer.await(() -> settings.findViewById(R.id.all_iv).getVisibility() == View.GONE);
        // Once the setting loads, only the anonymous option's check stays shown.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.anonymous_iv).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.all_iv).getVisibility());

        settings.findViewById(R.id.rl_deny).performClick();
        // Tapping deny moves the check, and waiting for the anonymous check to hide makes sure the
        // change has shown.
        LocalServer.await(() -> settings.findViewById(R.id.anonymous_iv).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.deny_iv).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.anonymous_iv).getVisibility());
        String saved = requests.stream().filter(r -> r.startsWith("/apiv2/ask/doSaveSet ")).findFirst().orElse("");
        // The deny option is saved as anonymous "3" in the request body.
        assertTrue(saved, saved.contains("\"anonymous\":\"3\""));
    }
}
