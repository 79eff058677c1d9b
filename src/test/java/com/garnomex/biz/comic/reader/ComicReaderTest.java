/*
 * Robolectric tests that open the comic reader the way the comic service does and check what it
 * shows and what it sends. A LocalServer answers the reader's requests with canned JSON: a
 * two-chapter catalog, two comments, and, for any other path, a three-page chapter. Each test
 * starts the reader with ComicReaderActivity.start on the application, takes the intent that start
 * fired from the shadow application, and builds the activity from that intent. The handler records
 * reader paths in requests so tests can check the order and content of calls. The access text is
 * spliced into every chapter reply, so a test can lock the chapter before the reader opens.
 */
package com.garnomex.biz.comic.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.comic.R;
import com.garnomex.biz.payment.coin.recharge.RechargeCenterActivity;
import com.garnomex.comic.adapter.ScreenUtils;
import com.garnomex.comic.widget.ComicRecyclerView;
import com.garnomex.comic.widget.ScaleListener;
import com.garnomex.commonbiz.service.comic.service.ComicViewState;
import com.garnomex.commonbiz.service.comic.service.IComicService;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.base.App;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The comic reader, started as the comic service starts it, shows the pages of the chapter that a local server hands back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ComicReaderTest {
    /**
     * Started fresh in setUp and closed in tearDown, so no test sees another test's server.
     */
    private LocalServer server;
    /**
     * Each entry is the path, a space, then the body as sent, kept in arrival order; tests rely on
     * the first entry being the reader's own first request.
     */
    private final List<String> requests = new ArrayList<>();
    /** The reading chapter's access and charge: readable unless a test says otherwise. */
    private volatile String access = "\"user_related_info\":{\"read_access\":1},";

    /**
     * The server starts before App, Fresco and BCYCaller are set up, so the reader's first chapter
     * request already has a server to answer it.
     */
    @Before
    public void setUp() throws Exception {
        // Every path gets a reply; the branches below pick the JSON by path.
        server = LocalServer.start((path, sent) -> {
            // The app's own start-up requests (its quick replies among them) may reach this server too: only the
            // reader's count.
            if (path.startsWith("/app/comic/") || path.startsWith("/app/history/") || path.startsWith("/app/user/virtual_account/purchase") || path.equals("/apiv2/item/reply/getreply")) {
                // Only the prefixes above are kept, which is why tests can expect the purchase,
                // history and comment calls in this list.
                requests.add(path + " " + sent);
            }
            // The catalog lists chapter 700 before 701, and the catalog test expects the titles in
            // that same order.
            if (path.equals("/app/comic/chapter/listlite")) {
                return "{\"status\":1,\"data\":{\"item_list\":[{\"item_id\":\"700\",\"title\":\"Chapter 0\"},"
                        + "{\"item_id\":\"701\",\"title\":\"Chapter 1\"}]}}";
            }
            // Two comments; with the chapter's three pages, its header and the chapter-switch and
            // count rows, they make the eight adapter items the tests wait for.
            if (path.equals("/apiv2/item/reply/getreply")) {
                return "{\"status\":1,\"data\":[{\"reply_id\":\"1\",\"content\":\"Nice chapter\"},{\"reply_id\":\"2\",\"content\":\"More please\"}]}";
            }
            // Read on every reply, so the page image paths point at whatever base the ttnet.server
            // property holds at that moment.
            String base = System.getProperty("ttnet.server");
            // Only auto_purchase gets chapter 700; every other chapter call, latest_reading
            // included, gets 701. The reader therefore opens on 701, whose previous chapter is
            // 700.
            String id = path.equals("/app/comic/chapter/auto_purchase") ? "700" : "701";
            // The title digit is taken from the id: "701".charAt(2) is '1', so the title is
            // "Chapter 1". The like and reply counts (12 and 3) are what the comment panel test
            // reads back, and the first page's 800 x 1200 size is what the strip-mode height check
            // uses.
            return "{\"status\":1,\"data\":{" + access + "\"item_id\":\"" + id + "\",\"comic_work_id\":\"5001\",\"prev_chapter_id\":\"700\","
                    + "\"title\":\"Chapter " + id.charAt(2) + "\",\"like_count\":12,\"reply_comment_count\":3,\"comic_work_info\":{\"title\":\"The comic\",\"intro\":\"A comic\"},\"multi_list\":["
                    + "{\"path\":\"" + base + "/p1.png\",\"w\":800,\"h\":1200},"
                    + "{\"path\":\"" + base + "/p2.png\",\"w\":800,\"h\":1100},"
                    + "{\"path\":\"" + base + "/p3.png\",\"w\":800,\"h\":900}]}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        // SoLoader reads the app's native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        // The second argument passes each text through unchanged.
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
    }

    @After
    public void tearDown() {
        // Closing the server here keeps a leftover server from answering the next test.
        server.close();
    }

    @Test
    public void readerShowsTheFetchedChapterPagesInOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // On an Application context nothing is launched under Robolectric, so the next line picks
        // the fired intent off the shadow application.
        ComicReaderActivity.start(app, "5001", new ComicViewState());
        Intent started = shadowOf(app).getNextStartedActivity();
        // setup() runs the activity through create, start and resume, and the reader starts
        // loading at that point.
        ComicReaderActivity activity = Robolectric.buildActivity(ComicReaderActivity.class, started).setup().get();
        RecyclerView pages = activity.findViewById(R.id.comic_image_list);
        // Eight items means three pages, one header, and a four-row comment panel.
        LocalServer.await(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 8);
        // The message argument prints the recorded request if the check fails.
        assertTrue(requests.get(0), requests.get(0).startsWith("/app/comic/chapter/latest_reading "));
        assertTrue(requests.get(0), requests.get(0).contains("5001"));
        // the three pages, the comic's header, then the comment panel: chapter switch, comment count, two comments
        assertEquals(8, pages.getAdapter().getItemCount());
        // Measuring and laying out at 1080 x 1920 creates the view holders, which do not exist
        // before a layout pass.
        pages.measure(0, 0);
        pages.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = pages.findViewHolderForAdapterPosition(0);
        // strip mode: each page is as wide as the screen, its height in the page's proportions (800 x 1200)
        int screenWidth = ScreenUtils.getRealScreenWidth(activity);
        // The expected height scales the page's 1200/800 ratio to the screen width and rounds half
        // up. For a 1080-wide screen: 1.5 x 1080 + 0.5 = 1620.5, which truncates to 1620.
        assertEquals((int) (1200f / 800 * screenWidth + 0.5f), first.itemView.findViewById(R.id.comic_image).getLayoutParams().height);
    }

    @Test
    public void zoomingInStripModeHoldsTheSwipeBackUntilThePageIsBackAtScaleOne() {
        Application app = RuntimeEnvironment.getApplication();
        // A null view state must still open the reader.
        ComicReaderActivity.start(app, "5001", null);
        ComicReaderActivity activity = Robolectric.buildActivity(ComicReaderActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ComicRecyclerView pages = activity.findViewById(R.id.comic_image_list);
        ScaleListener listener = pages.getOnScaleListener();
        // Swipe-back is switched on first, so the next step shows that the scale start turns it
        // off.
        activity.setSlideable(true);
        listener.onScaleStateChanged(1, 1000);
        assertFalse(activity.isSlideable());
        // Finishing at scale 2 keeps swipe-back off; only the return to scale 1 in the step after
        // restores it.
        listener.onScaleFinished(1, 2f);
        assertFalse(activity.isSlideable());
        listener.onScaleFinished(1, 1f);
        assertTrue(activity.isSlideable());
    }

    @Test
    public void aLockedChapterOffersItsPurchaseAndTooFewCoinsGoToTheRechargeCenter() throws Exception {
        // Set before the reader starts, so the first chapter reply already says: no read access, a
        // price of 20, and a balance of 5 coins.
        access = "\"user_related_info\":{\"read_access\":0},\"item_charge\":{\"charge_type\":1},\"price\":{\"ConsumerPrice\":20},"
                + "\"virtual_account_balance\":{\"avail_coin_sum\":5,\"avail_ticket_sum\":0},";
        LocalServer.signIn(5);
        Application app = RuntimeEnvironment.getApplication();
        ComicReaderActivity.start(app, "5001", new ComicViewState());
        ComicReaderActivity activity = Robolectric.buildActivity(ComicReaderActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The wait ends once the purchase panel has been inflated.
        LocalServer.await(() -> activity.findViewById(R.id.comic_pay_confirm) != null);

        // "Chapter 1" comes from the 701 chapter that the server hands back for the first request.
        assertEquals(activity.getString(R.string.comic_buy_chapter, "Chapter 1"), text(activity, R.id.comic_buy_chapter));
        assertEquals(activity.getString(R.string.comic_actual_price, 20), text(activity, R.id.comic_actual_price));
        assertEquals(activity.getString(R.string.comic_my_coin, 5), text(activity, R.id.comic_my_coin));
        // 5 coins for a price of 20: the confirm button recharges, and the recharge pays through the payment client
        assertEquals(activity.getString(R.string.comic_balance_not_enough), text(activity, R.id.comic_pay_confirm));
        // The click goes to the confirm view's container, not to the text view checked above.
        activity.findViewById(R.id.comic_pay_confirm_view).performClick();
        assertEquals(RechargeCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Purchase paths are recorded by the handler, so an empty match here shows the reader went
        // to recharge without trying to buy.
        assertTrue(requests.stream().noneMatch(r -> r.startsWith("/app/user/virtual_account/purchase_item")));
    }

    /**
     * Casts the found view, so the id must name a TextView in the activity's current layout.
     */
    private static String text(ComicReaderActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the reader as the comic service does and waits for the chapter's pages and the parked HUD. */
    private ActivityController<ComicReaderActivity> open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the reader the same way the first test does, but returns the controller so
        // callers can pause the activity.
        ComicReaderActivity.start(app, "5001", new ComicViewState());
        ActivityController<ComicReaderActivity> controller =
                Robolectric.buildActivity(ComicReaderActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        RecyclerView pages = controller.get().findViewById(R.id.comic_image_list);
        LocalServer.await(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 8);
        // Called only after all eight items are present.
        LocalServer.settle();
        return controller;
    }

    @Test
    public void theCommentPanelShowsTheChaptersPraiseAndCommentsUnderItsPages() throws Exception {
        ComicReaderActivity activity = open().get();
        // 12 and 3 are the chapter reply's like_count and reply_comment_count.
        assertEquals("12", ((TextView) activity.findViewById(R.id.comic_praise_count)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.comic_comment_btn)).getText().toString());
        // The comment fetch carries 701, the id of the chapter that opened.
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("/apiv2/item/reply/getreply ") && r.contains("701")));
        RecyclerView pages = activity.findViewById(R.id.comic_image_list);
        // Position 7 is the last of the eight items, the second comment. Layout then creates its
        // view so the text search can find it.
        pages.scrollToPosition(7);
        pages.measure(0, 0);
        pages.layout(0, 0, 1080, 1920);
        ArrayList<View> comments = new ArrayList<>();
        pages.findViewsWithText(comments, "More please", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, comments.size());
    }

    /** A tap in the middle of the page, as a person reading makes it. */
    private static void tapMiddle(ComicReaderActivity activity) throws Exception {
        ComicRecyclerView pages = activity.findViewById(R.id.comic_image_list);
        // The tap lands at the exact centre of the page list's current size.
        pages.handleClick(pages.getWidth() / 2f, pages.getHeight() / 2f);
        // Idling the main looper for a second lets the posted work and HUD animations finish
        // before the caller checks translations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aTapShowsTheHudWithTheChapterTitleAndAnotherHidesIt() throws Exception {
        ComicReaderActivity activity = open().get();
        View actionBar = activity.findViewById(R.id.comic_reader_action_bar);
        View navigation = activity.findViewById(R.id.comic_reader_navigation);
        // Before any tap the action bar sits shifted up and the navigation bar shifted down, which
        // is how the hidden HUD is checked.
        assertTrue(actionBar.getTranslationY() < 0);
        assertTrue(navigation.getTranslationY() > 0);
        tapMiddle(activity);
        assertEquals(0f, actionBar.getTranslationY(), 0f);
        assertEquals(0f, navigation.getTranslationY(), 0f);
        // The title comes from the 701 chapter reply.
        assertEquals("Chapter 1", ((TextView) activity.findViewById(R.id.comic_reader_title)).getText().toString());
        tapMiddle(activity);
        assertTrue(actionBar.getTranslationY() < 0);
        assertTrue(navigation.getTranslationY() > 0);
    }

    @Test
    public void theHudsSettingOpensTheSettingDialogWhoseModeTurnsThePagesRightToLeft() throws Exception {
        ComicReaderActivity activity = open().get();
        // The tap shows the HUD, which holds the setting button clicked next.
        tapMiddle(activity);
        activity.findViewById(R.id.comic_reader_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RadioButton strip = dialog.findViewById(R.id.comic_flip_strip_btn);
        // Strip is the checked mode when the dialog first opens.
        assertTrue(strip.isChecked());
        dialog.findViewById(R.id.comic_flip_jp_btn).performClick();
        LinearLayoutManager layout = (LinearLayoutManager) ((RecyclerView) activity.findViewById(R.id.comic_image_list)).getLayoutManager();
        // Right-to-left reading shows up as a horizontal layout manager that lays its items out in
        // reverse.
        assertEquals(RecyclerView.HORIZONTAL, layout.getOrientation());
        assertTrue(layout.getReverseLayout());
    }

    @Test
    public void leavingSavesTheReadRecordAndTheComicCountsAsRead() throws Exception {
        ActivityController<ComicReaderActivity> controller = open();
        IComicService comics = CMC.getService(IComicService.class);
        // Checked before leaving so the later true result can only come from the pause.
        assertFalse(comics.isReadComic("5001"));
        // Pausing is what sends the read record; the next line waits for it to reach the server.
        controller.pause();
        LocalServer.await(() -> requests.stream().anyMatch(r -> r.startsWith("/app/history/read_comic ")));
        // The body is URL-encoded, so it is decoded before searching for the JSON fields.
        String record = URLDecoder.decode(requests.stream().filter(r -> r.startsWith("/app/history/read_comic ")).findFirst().get(),
                StandardCharsets.UTF_8);
        assertTrue(record, record.contains("\"item_id\":\"701\""));
        assertTrue(record, record.contains("\"comic_work_id\":\"5001\""));
        assertTrue(comics.isReadComic("5001"));
    }

    @Test
    public void theHudsCatalogListsTheChaptersAndATappedOneIsRead() throws Exception {
        ComicReaderActivity activity = open().get();
        tapMiddle(activity);
        activity.findViewById(R.id.comic_reader_catalog).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.comic_reader_drawer);
        // No frames are drawn, so the drawer's opening slide must be stepped by hand.
        slide(drawer);
        RecyclerView chapters = activity.findViewById(R.id.comic_catalog_content);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Scrolling to the top and laying out at 800 x 1600 creates the rows that the loop reads.
        chapters.scrollToPosition(0);
        chapters.measure(0, 0);
        chapters.layout(0, 0, 800, 1600);
        List<String> titles = new ArrayList<>();
        // Children without a chapter_title view are skipped, so only chapter rows add titles.
        for (int i = 0; i < chapters.getChildCount(); i++) {
            TextView title = chapters.getChildAt(i).findViewById(R.id.chapter_title);
            if (title != null) titles.add(title.getText().toString());
        }
        assertEquals(Arrays.asList("Chapter 0", "Chapter 1"), titles);
        findRow(chapters, "Chapter 0").performClick();
        LocalServer.await(() -> "Chapter 0".contentEquals(((TextView) activity.findViewById(R.id.comic_reader_title)).getText()));
        // The reader fetches a tapped chapter through auto_purchase with its id, the one path the
        // server answers with chapter 700.
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("/app/comic/chapter/auto_purchase ") && r.contains("700")));
        // The drawer is stepped again so its closing after the chapter switch can finish.
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Robolectric draws no frames: the drawer's slide is stepped as each drawn frame would step it. */
    private static void slide(DrawerLayout drawer) {
        // Sixty 16 ms steps cover about 960 ms; after each step computeScroll moves the drawer one
        // frame further.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private static View findRow(RecyclerView list, String text) {
        // Only rows that are laid out can match, so callers lay out the list first.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.chapter_title);
            if (title != null && text.contentEquals(title.getText())) return list.getChildAt(i);
        }
        // A missing title fails the test with the text it looked for.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void backOnAnUnfollowedComicShowsTheFollowGuideOncePerChapter() throws Exception {
        ActivityController<ComicReaderActivity> controller = open();
        ComicReaderActivity activity = controller.get();
        // On a comic that is not followed, back shows the follow guide instead of finishing.
        activity.onBackPressed();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertFalse(activity.isFinishing());
        guide.findViewById(R.id.comic_no_thx_btn).performClick();
        assertTrue(activity.isFinishing());
        // A second reader on the same chapter 701 finishes straight away on back, so the guide is
        // shown at most once for that chapter.
        ComicReaderActivity again = open().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void aFirstReadPastTheFirstChapterShowsTheGuideToItAndAReadComicDoesNot() throws Exception {
        ActivityController<ComicReaderActivity> controller = open();
        ComicReaderActivity activity = controller.get();
        // The guide names the previous chapter, 700, since the reader opened on 701.
        TextView guideTitle = activity.findViewById(R.id.comic_guide_title);
        assertTrue(guideTitle.isShown());
        assertEquals("Chapter 0", guideTitle.getText().toString());
        View guide = guideTitle;
        while (!guide.hasOnClickListeners()) guide = (View) guide.getParent();
        guide.performClick();
        LocalServer.await(() -> "Chapter 0".contentEquals(((TextView) activity.findViewById(R.id.comic_reader_title)).getText()));
        assertEquals("Chapter 0", ((TextView) activity.findViewById(R.id.comic_reader_title)).getText().toString());
        // The pause saves the read record, so the reader opened next treats the comic as read.
        controller.pause();
        ArrayList<View> guides = new ArrayList<>();
        open().get().getWindow().getDecorView().findViewsWithText(guides, "Chapter 0", View.FIND_VIEWS_WITH_TEXT);
        // Only shown guide titles count; other views with the text "Chapter 0" are dropped.
        guides.removeIf(v -> v.getId() != R.id.comic_guide_title || !v.isShown());
        assertEquals(0, guides.size());
    }
}
