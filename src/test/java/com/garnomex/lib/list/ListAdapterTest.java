/*
 * A RecyclerView in a started activity gets a ListAdapter built from two delegates, one typed for
 * String and one for Integer. A header and two items go in through the adapter's controller.
 * Measuring and laying out the list by hand makes it create and bind its rows. The test then reads
 * each row's text and the controller's header count. Both delegates share one holder class, so the
 * text shows how a row was bound.
 */
package com.garnomex.lib.list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.lib.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * A list as screens build it: a ListAdapter with one delegate per kind of item, filled through its
 * controller; each item is drawn by the first delegate that accepts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ListAdapterTest {

    /**
     * A plain TextView is the whole item view. bindData calls the base first, then writes the
     * text: the Integer 1 becomes "#1", and the String "Comments" stays as it is.
     */
    static class TextHolder<T> extends ListViewHolder<T> {
        TextHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(T data) {
            super.bindData(data);
            ((TextView) itemView).setText(data instanceof Integer ? "#" + data : String.valueOf(data));
        }
    }

    /**
     * Accepts every String at any seq and builds each holder around a new TextView from the
     * parent's context.
     */
    static class TitleDelegate extends SimpleDelegate<String, TextHolder<String>> {
        @Override
        public boolean accept(String data, long seq) {
            return true;
        }

        @Override
        public TextHolder<String> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new TextHolder<>(new TextView(parent.getContext()));
        }
    }

    /**
     * The Integer counterpart of TitleDelegate: accepts every value and builds the same kind of
     * holder.
     */
    static class NumberDelegate extends SimpleDelegate<Integer, TextHolder<Integer>> {
        @Override
        public boolean accept(Integer data, long seq) {
            return true;
        }

        @Override
        public TextHolder<Integer> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new TextHolder<>(new TextView(parent.getContext()));
        }
    }

    @Before
    public void setUp() {
        // The application hands itself to the base library at start.
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @Test
    public void headerAndItemsAreDrawnByTheirDelegates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The delegates are passed in this order, title first, then number.
        ListAdapter adapter = new ListAdapter(new ListContext(activity), Arrays.asList(new TitleDelegate(), new NumberDelegate()));
        list.setAdapter(adapter);
        activity.setContentView(list);

        // The header is added through the controller, apart from the items, so getHeaderCount
        // reports it while the list still shows it as the first row.
        adapter.getController().addHeader("Comments");
        adapter.getController().addItems(Arrays.asList(1, 2));
        // RecyclerView creates and binds rows only during layout; an exact 480 by 800 measure and
        // layout leaves room for all three rows, so getChildCount sees them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(3, list.getChildCount());
        assertEquals("Comments", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("#1", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("#2", ((TextView) list.getChildAt(2)).getText().toString());
        // The two items do not count as headers, so the count stays at 1.
        assertEquals(1, adapter.getController().getHeaderCount());
    }
}
