/*
 * Robolectric test that opens the older recommended-users screen the way callers do: a host
 * activity calls startWithChannel, the test takes the intent that call fired, and builds the
 * screen from it, so the screen gets exactly the extras the launcher sets. A LocalApi stub answers
 * the recommend path with two users. The test waits for one request, checks the parameters it
 * carried, and counts the rows in the list.
 */
package com.calvito.bcywebview.biz.main.mineinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.biz.LocalApi;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The older recommended-users screen, started with its channel and the author whose page it came from: it asks the
 * server on this machine for recommended users around that author and lists them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AddFriendsActivityTest {

    @Test
    public void listsTheUsersRecommendedAroundTheAuthor() throws Exception {
        // The stub's answer is a bare array of two users, which is why the list must hold 2 items.
        // Try-with-resources closes the stub even if an assertion fails.
        try (LocalApi api = new LocalApi("/apiv2/user/recommend", path -> "[{\"uid\":\"11\",\"uname\":\"Kiri\"},{\"uid\":\"12\",\"uname\":\"Mao\"}]")) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            AddFriendsActivity.startWithChannel(host, "user_page", "7");
            Intent intent = shadowOf(host).getNextStartedActivity();
            AddFriendsActivity activity = Robolectric.buildActivity(AddFriendsActivity.class, intent).setup().get();
            // The request can come after setup returns, so the test waits for the first call
            // before it reads that call's parameters.
            api.waitFor(1);
            // The author id, passed to startWithChannel as the string "7", is checked as the
            // number 7 under uid. type must be 2 for the user_page channel.
            assertEquals(2, api.params.get(0).getInt("type"));
            assertEquals(7, api.params.get(0).getLong("uid"));

            // The list sits inside the refresh wrapper. Only the adapter count is checked, so the
            // list needs no measure or layout.
            RecyclerView list = ((SmartRefreshRecycleView) activity.findViewById(R.id.lv)).getRefreshableView();
            assertEquals(2, list.getAdapter().getItemCount());
        }
    }
}
