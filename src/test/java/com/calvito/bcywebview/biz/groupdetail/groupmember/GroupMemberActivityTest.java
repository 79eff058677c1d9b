package com.calvito.bcywebview.biz.groupdetail.groupmember;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.biz.LocalApi;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The older member list of a group, opened as the group info screen opens it (group id and member count): the count
 * is in the title and the first page of members comes from the server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class GroupMemberActivityTest {

    @Test
    public void listsTheFirstPageOfMembers() throws Exception {
        AtomicInteger pages = new AtomicInteger();
        // The first page has two members; the next one (asked for as the short list's end shows) is empty.
        try (LocalApi api = new LocalApi("/apiv2/group/", path -> pages.getAndIncrement() == 0
                ? "[{\"uid\":\"11\",\"uname\":\"Kiri\"},{\"uid\":\"12\",\"uname\":\"Mao\"}]" : "[]")) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberActivity.class)
                    .putExtra("valueone", "g42").putExtra("valuetwo", "2");
            GroupMemberActivity activity = Robolectric.buildActivity(GroupMemberActivity.class, intent).setup().get();
            api.waitFor(1);
            assertEquals("/apiv2/group/members", api.paths.get(0));
            assertEquals("g42", api.params.get(0).getString("gid"));
            assertEquals("1", api.params.get(0).getString("p"));
            assertEquals(String.format(activity.getString(R.string.nums_focus_talk), "2"),
                    ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString());

            RecyclerView list = ((SmartRefreshRecycleView) activity.findViewById(R.id.question_followers_refreshView)).getRefreshableView();
            RecyclerView.Adapter adapter = list.getAdapter();
            // The two members and the load-more footer.
            assertEquals(3, adapter.getItemCount());
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
            adapter.bindViewHolder(row, 1);
            assertEquals("Mao", ((TextView) row.itemView).getText().toString());
        }
    }
}
