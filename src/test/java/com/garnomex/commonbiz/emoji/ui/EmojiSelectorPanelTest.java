/*
 * Checks both emoji selector panels against one cached emoji list holding a single collection,
 * "a", with two emojis. setUp writes that list and an update time in the future into the emoji
 * prefs, then re-inits EmojiManager so the panels built afterwards see this list; it also creates
 * the hosting activity. The grid-panel test taps the text-page cover and the first cell of each
 * pager page, then checks what the emoji and text listeners received. The recycler-panel test
 * turns the pager between pages, lays out the collection's recycler and taps its second cell.
 */
package com.garnomex.commonbiz.emoji.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvito.bcywebview.biz.emoji.DefaultEmojiImageLoader;
import com.calvito.bcywebview.biz.emoji.EmojiListLoader;
import com.garnomex.commonbiz.emoji.EmojiManager;
import com.garnomex.commonbiz.emoji.R;
import com.garnomex.commonbiz.emoji.api.Emoji;
import com.garnomex.commonbiz.emoji.api.EmojiCollection;
import com.garnomex.lib.base.sp.SPHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The two emoji selectors as the comment and message screens show them: one cover per collection
 * plus the text page, a tap on a grid cell reaches the emoji or text listener, and turning to a
 * page tells the collection or text-page listener.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiSelectorPanelTest {

    private Activity activity;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The prefs must hold the list before init, because init reads it from the prefs. Both
        // emojis belong to collection a, in the order [smile], [cry].
        SPHelper.putString(context, "bcy_emojis", "emoji_list_data",
                "{\"groups\":[{\"name\":\"a\",\"cover\":\"http://127.0.0.1/c.png\",\"emojis\":[{\"key\":\"[smile]\",\"url\":\"http://127.0.0.1/s.png\"},{\"key\":\"[cry]\",\"url\":\"http://127.0.0.1/c.png\"}]}]}");
        // A newer update time than any earlier test's makes the manager parse this list.
        SPHelper.putLong(context, "bcy_emojis", "emoji_last_update_time", System.currentTimeMillis() + 60_000);
        // The loader and image loader are handed to the manager here. The later assertions depend
        // on the manager having taken its groups from the list written above.
        EmojiManager.getInstance().init(context, new EmojiListLoader(context), new DefaultEmojiImageLoader());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void gridPanelSendsTappedEmojiAndTextToTheirListeners() {
        BcyEmojiSelectorPanel panel = new BcyEmojiSelectorPanel(activity);
        List<Object> selected = new ArrayList<>();
        int[] textPageShown = {0};
        panel.setEmojiListener(selected::add).setTextListener(selected::add)
                .setCoverListener(() -> textPageShown[0]++);
        activity.setContentView(panel);

        ViewGroup covers = panel.findViewById(R.id.emoji_collection_cover_container);
        // One cover for collection a plus one for the text page. The tap on child 1 raises the
        // counter once, so that child is the text page's cover.
        assertEquals(2, covers.getChildCount());
        covers.getChildAt(1).performClick();
        assertEquals(1, textPageShown[0]);

        ViewPager pager = panel.findViewById(R.id.emoji_panel_pager);
        // Runs the work posted to the main looper so the pager holds both pages before they are
        // read.
        ShadowLooper.idleMainLooper();
        // the pager holds both pages; a tap on each page's first cell
        clickFirstCell(pager, 0);
        clickFirstCell(pager, 1);
        assertEquals(2, selected.size());
        // The test does not assume which page comes first. Whichever entry is an Emoji is the
        // emoji pick, and the other entry is the text.
        Object emoji = selected.get(0) instanceof Emoji ? selected.get(0) : selected.get(1);
        Object text = selected.get(0) instanceof Emoji ? selected.get(1) : selected.get(0);
        assertEquals("[smile]", ((Emoji) emoji).getKey());
        // The first cell of the text page is the first entry of the text_emojis string array.
        assertEquals(activity.getResources().getStringArray(R.array.text_emojis)[0], text);
    }

    @Test
    public void recyclerPanelSendsTappedEmojiAndSelectedPagesToItsListeners() {
        BcyEmojiSelectorRvPanel panel = new BcyEmojiSelectorRvPanel(activity);
        List<Emoji> selected = new ArrayList<>();
        List<Object> pages = new ArrayList<>();
        panel.setEmojiSelectListener(selected::add);
        panel.setCollectionSelectListener(pages::add);
        // The text page has its own listener, so a marker string stands in the same list as the
        // collections.
        panel.setRecentSelectListener(() -> pages.add("text page"));
        activity.setContentView(panel);
        ShadowLooper.idleMainLooper();

        ViewPager pager = panel.findViewById(R.id.emoji_panel_pager);
        // The pager starts on item 0. Moving to 1 and back to 0 fires a page change each time, so
        // pages becomes ["text page", collection a]: page 1 here is the text page and page 0 is
        // the collection.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        assertEquals("text page", pages.get(0));
        assertEquals("[smile]", ((EmojiCollection) pages.get(1)).getEmojis().get(0).getKey());

        // Measured and laid out by hand so the recycler binds its view holders before the tap.
        RecyclerView grid = pager.getChildAt(0).findViewById(R.id.emoji_collection_rv);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // two emojis and the bottom cell
        assertEquals(3, grid.getAdapter().getItemCount());
        // Position 1 is the second emoji, so the listener receives [cry].
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("[cry]", selected.get(0).getKey());
    }

    /**
     * Lays the page out at 1080 by 1920 so the grid creates its cells, then clicks position 0 with
     * id 0. The cast assumes the page view itself is a GridView.
     */
    private static void clickFirstCell(ViewPager pager, int page) {
        GridView grid = (GridView) pager.getChildAt(page);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
    }
}
