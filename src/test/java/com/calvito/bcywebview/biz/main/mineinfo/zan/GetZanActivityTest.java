/*
 * Opens the likes screen three times with different count and rank extras and checks the count and
 * ranking lines. open builds each activity and hands its controller back through a one-element
 * array, so the test can close each one before opening the next.
 */
package com.calvito.bcywebview.biz.main.mineinfo.zan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The likes-received screen, opened with the "count" and "rank" extras: it shows the count and how it ranks among
 * friends; with no likes the ranking line is hidden, and without a rank it shows the unlock hint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class GetZanActivityTest {

    /**
     * count goes in as an int extra; rank is added only when not null, so a null rank leaves the
     * extra absent.
     */
    private GetZanActivity open(ActivityController<GetZanActivity>[] holder, int count, String rank) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetZanActivity.class).putExtra("count", count);
        if (rank != null) {
            intent.putExtra("rank", rank);
        }
        holder[0] = Robolectric.buildActivity(GetZanActivity.class, intent).setup();
        return holder[0].get();
    }

    @Test
    public void showsCountAndRank() {
        App.onCreate(RuntimeEnvironment.getApplication());
        // A one-element array that each open call fills with its controller.
        @SuppressWarnings("unchecked") ActivityController<GetZanActivity>[] holder = new ActivityController[1];

        GetZanActivity activity = open(holder, 12, "85");
        assertEquals("12", ((TextView) activity.findViewById(R.id.zan_num)).getText().toString());
        TextView over = activity.findViewById(R.id.over_num);
        assertEquals(View.VISIBLE, over.getVisibility());
        // A rank of 85 shows in the ranking text followed by a percent sign.
        assertTrue(over.getText().toString(), over.getText().toString().contains("85%"));
        // Closed before the next open.
        holder[0].close();

        activity = open(holder, 3, null);
        // With no rank extra, the line shows the unlock hint.
        assertEquals(activity.getString(R.string.unlock_zan), ((TextView) activity.findViewById(R.id.over_num)).getText().toString());
        holder[0].close();

        activity = open(holder, 0, "85");
        assertEquals("0", ((TextView) activity.findViewById(R.id.zan_num)).getText().toString());
        // A count of 0 hides the ranking line even with a rank of 85.
        assertEquals(View.GONE, activity.findViewById(R.id.over_num).getVisibility());
        holder[0].close();
    }
}
