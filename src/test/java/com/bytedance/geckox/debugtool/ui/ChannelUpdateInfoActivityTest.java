/*
 * Writes debug info for channel "web" under access key "key1" with DebugInfoWriter.
 * ChannelUpdateInfoActivity then lists what was written as a tree of rows indented by depth.
 * Clicking the record-file row starts ChannelUpdateDetailActivity with that file's path. With no
 * records the list holds only the root row.
 */
package com.bytedance.geckox.debugtool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.geckox.GeckoConfig;
import com.bytedance.geckox.debugtool.R;
import com.bytedance.geckox.debugtool.data.ChannelInfo;
import com.bytedance.geckox.debugtool.data.DebugInfoStore;
import com.bytedance.geckox.debugtool.data.DebugInfoWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChannelUpdateInfoActivityTest {

    @Test
    public void listsTheWrittenRecordsAsATreeAndOpensAFile() {
        Application app = RuntimeEnvironment.getApplication();
        // getChannelInfo returns the info for "web" from the store for id 1, and its channel field
        // is set by hand before writing.
        ChannelInfo info = DebugInfoStore.getInstance(1L).getChannelInfo("web");
        info.channel = "web";
        // The GeckoConfig's access-key list supplies the key1 level of the tree.
        DebugInfoWriter.writeChannelInfos(new GeckoConfig(app, Arrays.asList("key1")),
                DebugInfoStore.getInstance(1L).getChannelInfos());

        ListView list = Robolectric.buildActivity(ChannelUpdateInfoActivity.class).setup().get().findViewById(R.id.listView);
        // root, process, access key, channel, record file: one row each, indented by depth
        assertEquals(5, list.getAdapter().getCount());
        TextView keyRow = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv);
        // Row 2 is the access key at depth 2, shown behind eight spaces, four per level.
        assertEquals("        key1", keyRow.getText().toString());

        android.view.View fileRow = list.getAdapter().getView(4, null, list);
        assertTrue(((TextView) fileRow.findViewById(R.id.tv)).getText().toString().endsWith(".txt"));
        // Clicking the file row starts the detail activity, which the application's shadow
        // records.
        fileRow.performClick();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        String path = started.getStringExtra(ChannelUpdateDetailActivity.fileExtra);
        // The record file sits in a directory named after its channel.
        assertTrue(new File(path).getParentFile().getName().equals("web"));
    }

    @Test
    public void noRecordsShowsOnlyTheRootRow() {
        ListView list = Robolectric.buildActivity(ChannelUpdateInfoActivity.class).setup().get().findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
    }
}
