/*
 * Checks TextCarouselView in two settings: inside the feed list, bound by FeedNoticeDelegate from
 * a notice Feed, and standing alone with texts set after startCarousel. Time moves on the main
 * looper by hand. The list is measured and laid out explicitly at 1080 by 1920, since nothing
 * draws it during the test. showing decides which text is in place by reading the carousel's two
 * text views, so the checks follow where the slide leaves the views, not a field of the carousel.
 * ShadowMMKV is installed through Config.
 */
package com.garnomex.commonbiz.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.feed.main.card.FeedNoticeDelegate;
import com.garnomex.biz.web.activity.WebActivity;
import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.Notice;
import com.garnomex.commonbiz.model.NoticeDetail;
import com.garnomex.lib.list.Delegate;
import com.garnomex.lib.list.ListAdapter;
import com.garnomex.lib.list.ListContext;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * The feed's notice card, bound by its delegate in the feed list: it shows the first notice, every few seconds the
 * next one slides in (back to the first after the last), and a tap opens the link of the notice that shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class TextCarouselViewTest {

    @Test
    public void theNoticesTakeTurnsAndATapOpensTheOneShowing() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter has only the notice delegate, so the single item added below is bound as the
        // notice card.
        ListAdapter adapter = new ListAdapter(new ListContext(home), Collections.<Delegate>singletonList(new FeedNoticeDelegate()));
        RecyclerView list = new RecyclerView(home);
        list.setLayoutManager(new LinearLayoutManager(home));
        list.setAdapter(adapter);
        home.setContentView(list);
        // The one feed item holds both notices. The layout pass then creates the card's view, so
        // getChildAt(0) finds it.
        adapter.getController().addItems(Collections.singletonList(notices("Lantern week", "Summer contest")));
        layout(list);

        TextCarouselView carousel = list.getChildAt(0).findViewById(R.id.feed_notice_carouse_view);
        assertEquals("Lantern week", showing(carousel));
        // One interval plus the slide, after which the second notice is in place.
        tick(list);
        assertEquals("Summer contest", showing(carousel));

        // The tap comes while the second notice shows, so the URL must end with the path from the
        // second notice's link (13, not 12). This proves the link opened is the one on display.
        carousel.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("param_url"), opened.getStringExtra("param_url").endsWith("/huodong/native/13"));

        // After the last notice, the carousel wraps back to the first.
        tick(list);
        assertEquals("Lantern week", showing(carousel));
    }

    @Test
    public void textsGivenAfterAnEmptyStartTakeTurns() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TextCarouselView carousel = new TextCarouselView(home);
        home.setContentView(carousel);
        // startCarousel runs while the text list is still empty, and texts set afterwards must
        // still take turns without a second start.
        carousel.startCarousel();
        carousel.setTextList(Arrays.asList("Lantern week", "Summer contest"));

        // 5700 ms covers one 3000 ms interval and a 700 ms slide but ends before a second interval
        // could pass, so exactly one turn has happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5700));
        assertEquals("Summer contest", showing(carousel));
    }

    /**
     * Builds a notice feed item from the first two texts. Its two links differ only in their last
     * number, so the opened URL tells which notice was tapped.
     */
    private static Feed notices(String... texts) {
        Notice first = new Notice();
        first.setContent(texts[0]);
        first.setLink("bcyapp://bcy.net/huodong/12");
        Notice second = new Notice();
        second.setContent(texts[1]);
        second.setLink("bcyapp://bcy.net/huodong/13");
        NoticeDetail detail = new NoticeDetail();
        detail.setNotices(Arrays.asList(first, second));
        Feed feed = new Feed();
        feed.setTl_type("notice");
        feed.noticeDetail = detail;
        return feed;
    }

    /** The notice's interval and slide go by, with the card laid out as the list shows it. */
    private static void tick(RecyclerView list) {
        // Splitting the time as 3000 then 700 ms puts a layout pass between the turn and the end
        // of the slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        layout(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The text in place: the incoming one waits below its place, the outgoing one has slid above it. */
    private static String showing(TextCarouselView carousel) {
        TextView one = carousel.findViewById(R.id.carouse_text_1);
        TextView two = carousel.findViewById(R.id.carouse_text_2);
        // Text one counts as showing only when it is visible with no vertical offset; otherwise
        // text two is taken.
        TextView shown = one.getTranslationY() == 0f && one.getVisibility() == View.VISIBLE ? one : two;
        return shown.getText().toString();
    }
}
