/*
 * Wraps a plain adapter of 100 px rows in LoadMoreManager on a 480 by 800 RecyclerView, and lays
 * the list out by hand. The callback given to setHeaderHolder counts load requests, and the one
 * given to setHeaderListener counts retry taps. The first test fills 30 rows and scrolls to the
 * end. It expects one load and the loading footer, then calls refreshHeader and expects error text
 * whose parent passes taps to the retry listener. The second checks that after refreshHeader, a
 * data change and a new layout do not ask for the page again.
 */
package com.garnomex.commonbiz.widget.recyclerview.loadmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.commbizwidget.R;

import com.garnomex.lib.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A list wrapped by the load-more manager: once the first page is in, reaching the bottom asks for the next page once while it
 * loads, a failed page shows the error footer, and tapping it goes to the retry listener.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreManagerTest {

    @Before
    public void setUp() {
        // App.onCreate runs with the Robolectric application before each test.
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @Test
    public void bottomLoadsOnceThenFailureOffersRetry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        Rows rows = new Rows();
        LoadMoreManager manager = new LoadMoreManager(activity, rows, list);
        // One-element arrays let the lambdas increment the counts.
        int[] loads = {0};
        int[] retries = {0};
        manager.setHeaderHolder(() -> loads[0]++);
        manager.setHeaderListener(() -> retries[0]++);

        // Thirty rows of 100 px make 3000 px, well past the 800 px list. The first layout
        // therefore stays away from the bottom, and no load is asked for.
        rows.count = 30;
        rows.notifyDataSetChanged();
        layout(list);
        assertEquals(0, loads[0]);

        // Scrolls to row 29, then to position 30, one past the last of the 30 rows. Only at that
        // end is one load asked for, with the loading footer on screen.
        list.scrollToPosition(29);
        layout(list);
        list.scrollToPosition(30);
        layout(list);
        assertEquals(1, loads[0]);
        assertNotNull(list.findViewById(R.id.footer_loading_iv));

        // After refreshHeader, the footer shows the error text.
        manager.refreshHeader();
        layout(list);
        // The tap goes to the error text's parent, which reaches the retry listener once. The
        // error footer stays shown after the tap.
        TextView error = list.findViewById(R.id.loading_error_text);
        assertEquals(View.VISIBLE, error.getVisibility());
        ((View) error.getParent()).performClick();
        assertEquals(1, retries[0]);
        assertEquals(true, manager.isErrorShown());
    }

    @Test
    public void aFailedPageWaitsForTheRetryTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        Rows rows = new Rows();
        LoadMoreManager manager = new LoadMoreManager(activity, rows, list);
        int[] loads = {0};
        manager.setHeaderHolder(() -> loads[0]++);

        rows.count = 30;
        rows.notifyDataSetChanged();
        layout(list);
        list.scrollToPosition(30);
        layout(list);
        assertEquals(1, loads[0]);

        // After refreshHeader, a data change and a new layout at the bottom must leave the load
        // count at 1.
        manager.refreshHeader();
        rows.notifyDataSetChanged();
        layout(list);
        assertEquals(1, loads[0]);
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * Adapter whose size is set through count. Each row is a TextView with a fixed 100 px height,
     * so the scroll positions above are predictable.
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
