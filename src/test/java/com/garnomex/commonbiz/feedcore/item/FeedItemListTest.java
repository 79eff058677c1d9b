/*
 * Puts two note items through a ListAdapter holding the four item delegates inside a RecyclerView,
 * then checks the text each card shows. setUp starts the app and Fresco, which the card images
 * need, after pointing the native library folder at the temp directory. The test adds the items
 * through the adapter's controller, lays the list out at a fixed size so both rows are created,
 * and reads the intro, name and like views of each row.
 */
package com.garnomex.commonbiz.feedcore.item;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.commonbiz.feedcore.R;
import com.garnomex.commonbiz.feedcore.item.delegate.ArticleDelegate;
import com.garnomex.commonbiz.feedcore.item.delegate.GaskDelegate;
import com.garnomex.commonbiz.feedcore.item.delegate.NoteDelegate;
import com.garnomex.commonbiz.feedcore.item.delegate.VideoDelegate;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.lib.base.App;
import com.garnomex.lib.list.Delegate;
import com.garnomex.lib.list.ListAdapter;
import com.garnomex.lib.list.ListContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * A page of feed items bound through the two-column item delegates: each note card shows its text,
 * its author and its like count.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedItemListTest {

    @Before
    public void setUp() {
        App.onCreate(RuntimeEnvironment.getApplication());
        // SoLoader reads the app's native library folder, which Robolectric leaves unset.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                System.getProperty("java.io.tmpdir");
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void notesOfAPageShowTextAuthorAndLikes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter gets all four delegates. Both items here are notes.
        List<Delegate> delegates = Arrays.<Delegate>asList(new GaskDelegate(), new ArticleDelegate(),
                new NoteDelegate(), new VideoDelegate());
        ListAdapter adapter = new ListAdapter(new ListContext(activity), delegates);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);

        // Items added after the adapter is attached. The explicit measure and layout below then
        // create the rows.
        adapter.getController().addItems(Arrays.asList(note("1", "<b>first</b> note", "Ann", 12),
                note("2", "second", "Bob", 0)));
        // A tall 4000-pixel height leaves room for both cards, so the child count below is 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        // The bold tags in the plain text do not appear in the shown intro.
        assertEquals("first note", ((TextView) first.findViewById(R.id.feed_intro)).getText().toString());
        assertEquals("Ann", ((TextView) first.findViewById(R.id.feed_name)).getText().toString());
        // 12 likes show as a count with its unit, while 0 likes show the "Praise" label instead.
        assertEquals("Zan unit 12", ((TextView) first.findViewById(R.id.feed_twice_praise)).getText().toString());
        View second = list.getChildAt(1);
        assertEquals("Bob", ((TextView) second.findViewById(R.id.feed_name)).getText().toString());
        assertEquals("Praise", ((TextView) second.findViewById(R.id.feed_twice_praise)).getText().toString());
        // These notes carry no image. The second card keeps its image view INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.feed_content_img).getVisibility());
    }

    private static Feed note(String id, String plain, String author, int likes) {
        Feed.FeedDetail detail = new Feed.FeedDetail();
        detail.setType("note");
        detail.setItem_id(id);
        detail.setPlain(plain);
        detail.setUname(author);
        detail.setLike_count(likes);
        Feed feed = new Feed();
        // The tl_type "item" goes with an item_detail, which is the part the delegates read here.
        feed.setTl_type("item");
        feed.setItem_detail(detail);
        return feed;
    }
}
